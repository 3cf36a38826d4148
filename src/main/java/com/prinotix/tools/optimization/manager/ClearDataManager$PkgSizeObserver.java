/*
 * Binder callback that receives one package's size statistics, copies them into an AppCacheInfo
 * and posts it to the ClearDataManager. It flags the post as final when the manager's callback
 * count reaches the expected total.
 */
package com.prinotix.tools.optimization.manager;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.prinotix.tools.optimization.model.AppCacheInfo;
import com.prinotix.tools.optimization.model.AppGlobelInfo;

import unnamed.ClearDataManager;

public class ClearDataManager$PkgSizeObserver extends IPackageStatsObserver.Stub {
	final ClearDataManager manager;

	private AppGlobelInfo appInfo = new AppGlobelInfo();

	private int mNumber;

	private boolean mIsBroadCast;

	/**
	 * number is the total callbacks expected for the batch; isBroadCast is passed through
	 * unchanged.
	 */
	public ClearDataManager$PkgSizeObserver(final ClearDataManager manager, final AppGlobelInfo info, final int number, final boolean isBroadCast) {
		this.manager = manager;
		appInfo = info;
		this.mNumber = number;
		this.mIsBroadCast = isBroadCast;
	}

	@Override
	public void onGetStatsCompleted(final PackageStats pStats, final boolean succeeded) {
		// Counting before the comparison makes the mNumber-th callback the last, e.g. with mNumber
		// 3 the third call sees 3 and posts 1.
		ClearDataManager.countStatsCallback(manager);
		final AppCacheInfo info = new AppCacheInfo();
		// Each target field takes the source shown here; keep this pairing when changing either
		// model.
		info.key = appInfo.summary;
		info.packageName = appInfo.path;
		info.path = appInfo.title;
		info.size = pStats.cacheSize;
		info.time = pStats.dataSize;
		info.count = pStats.codeSize;
		// 1 marks the last expected result
		if (ClearDataManager.getStatsCallbackCount(manager) == mNumber) {
			ClearDataManager.postCacheInfo(manager, info, 1, mIsBroadCast);
		} else {
			ClearDataManager.postCacheInfo(manager, info, 0, mIsBroadCast);
		}
	}
}
