/*
 * Orders AppSizeInfo objects by cacheSize, largest first: compare returns -1 when the first is
 * larger, 1 when smaller and 0 when equal, so sorting yields descending cache size.
 */
package com.prinotix.tools.optimization.manager;

import com.prinotix.tools.optimization.model.AppSizeInfo;

import java.util.Comparator;

final class SizeComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2)
    {
        AppSizeInfo first = (AppSizeInfo)o1;
        AppSizeInfo second = (AppSizeInfo)o2;
        int order;
        if(first.cacheSize > second.cacheSize)
            order = -1;
        else
        if(first.cacheSize == second.cacheSize)
            order = 0;
        else
            order = 1;
        return order;
    }
}
