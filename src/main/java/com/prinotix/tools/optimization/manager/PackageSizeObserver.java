/*
 * Receives the size result for one package during a CacheSizeScanner scan and records it in the
 * scanner's shared fields. Every call raises owner.completedCount. The call that makes it equal
 * expectedCount sorts owner.results by cache size, largest first, and hands a copy to the
 * callback. If a handler is set, that call then sends message 12, while earlier calls send 11. The
 * scanner passes the package count as expectedCount, so the completion branch runs once per scan
 * when each package reports once.
 */
package com.prinotix.tools.optimization.manager;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.prinotix.tools.optimization.model.AppSizeInfo;
import com.prinotix.tools.optimization.model.PackageEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public final class PackageSizeObserver extends IPackageStatsObserver.Stub {


    private boolean forceSort;
	private PackageEntry packageEntry = new PackageEntry();
	private CacheSizeScanner owner;
	/**
	 * Compared with == against the running count, so completion fires only on the call that
	 * reaches it exactly.
	 */
	private int expectedCount;
	
	
	/**
	 * 包的大小观察者
	 */
    public PackageSizeObserver(CacheSizeScanner scanner,PackageEntry entry,int expectedCount,boolean forceSort){
        super();
        this.owner = scanner;
        this.packageEntry =entry;
        this.expectedCount = expectedCount;
        this.forceSort = forceSort;
    }
    
    
	@Override
	public final void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
		
        this.owner.completedCount+=1;
        final AppSizeInfo appSizeInfo = new AppSizeInfo();
       
        appSizeInfo.packageName = (this.packageEntry.packageName);
        appSizeInfo.cacheSize = (stats.cacheSize);
        appSizeInfo.dataSize = (stats.dataSize);
        appSizeInfo.codeSize = (stats.codeSize);
        boolean complete;
        if(this.owner.completedCount == this.expectedCount){
        	complete = true;
        }else{
        	complete = false;
        }
        // A package whose trimmed name is already in results is added to neither list; with
        // results empty there is nothing to check against.
        if(this.owner.results.size() >0){
        	boolean alreadyListed = false;
        	Iterator iterator = this.owner.results
                    .iterator();
        	while(iterator.hasNext()){
        		AppSizeInfo listed = (AppSizeInfo) iterator
                        .next();

                if (appSizeInfo != null
                        && (appSizeInfo.packageName
                                .trim().equals(listed.packageName
                                .trim())))
                    alreadyListed = true;
        	}
        	if ((!alreadyListed) && (appSizeInfo != null)) {
                // The summary is the name, a slash and code+cache+data, e.g. sizes 1000, 200 and
                // 300 give "pkg/1500".
                this.owner.summaries
                        .add(appSizeInfo.packageName.trim()
                                + "/"
                                + (appSizeInfo.codeSize
                                        + appSizeInfo.cacheSize + appSizeInfo.dataSize));
                
                // Only a positive cache size puts a package into results, so summaries can hold
                // more entries than results.
                if (appSizeInfo.cacheSize <= 0L)
                    ;
                else
                    this.owner.results.add(appSizeInfo);
            }
        }else{
        	if (appSizeInfo == null)
                ;
            else {
                this.owner.summaries
                        .add(appSizeInfo.packageName.trim()
                                + "/"
                                + (appSizeInfo.codeSize
                                        + appSizeInfo.cacheSize + appSizeInfo.dataSize));
                
                if (appSizeInfo.cacheSize <= 0L)
                    ;
                else
                    this.owner.results.add(appSizeInfo);
            }
        }
        
        if (complete) {
            SizeComparator sizeComparator = new SizeComparator();
            Collections.sort(this.owner.results, (Comparator)sizeComparator);
            
            // The callback gets a shallow copy, so later changes to results do not change the list
            // it holds.
            if(this.owner.callback != null){
            	this.owner.callback.onSizesCollected((ArrayList) this.owner.results
                        .clone());
            }
            
            // No message is sent without a handler or when no packages were expected.
            if (this.owner.totalCount != 0
                    && this.owner.handler != null) {
            	this.owner.handler.sendEmptyMessage(12);
            }

        } else if (this.owner.totalCount != 0
                && this.owner.handler != null){
            this.owner.handler.sendEmptyMessage(11);
        }
	}

}
