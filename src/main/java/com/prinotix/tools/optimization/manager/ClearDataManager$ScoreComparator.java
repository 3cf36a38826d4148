/*
 * Orders AppCacheInfo items by size, largest first, with equal sizes comparing as 0.
 */
package com.prinotix.tools.optimization.manager;

import com.prinotix.tools.optimization.model.AppCacheInfo;

import java.util.Comparator;

import unnamed.ClearDataManager;

public class ClearDataManager$ScoreComparator implements Comparator {
	final ClearDataManager manager;
	
	public ClearDataManager$ScoreComparator(final ClearDataManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(final Object item1, final Object item2) {
		final AppCacheInfo info1 = (AppCacheInfo) item1;
		final AppCacheInfo info2 = (AppCacheInfo) item2;
		// Plain comparisons rather than subtraction cannot overflow; sizes 10 and 4 give -1,
		// placing 10 first.
		return info1.size > info2.size ? -1 : info1.size == info2.size ? 0 : 1;
	}
}
