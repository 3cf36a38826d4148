package com.prinotix.tools.optimization.manager;

import com.prinotix.tools.optimization.model.AppSizeInfo;

import java.util.Comparator;

final class SizeComparator implements Comparator {


    /**
     * The scanner argument is not kept.
     */
    SizeComparator(CacheSizeScanner scanner){
        
    }

    @Override
    public final int compare(Object o1, Object o2)
    {
        AppSizeInfo appdata_ = (AppSizeInfo)o1;
        AppSizeInfo appdata_1 = (AppSizeInfo)o2;
        int i;
        // Larger cache sorts first: 500 against 200 gives -1, so 500 comes ahead; ties give 0.
        if(appdata_.cacheSize > appdata_1.cacheSize)
            i = -1;
        else
        if(appdata_.cacheSize == appdata_1.cacheSize)
            i = 0;
        else
            i = 1;
        return i;
    }
}
