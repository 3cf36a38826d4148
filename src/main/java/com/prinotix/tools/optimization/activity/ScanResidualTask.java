/*
 * Finds leftover files on external storage that belong to no installed package and reports with
 * message 4 when done. It loads the residue database before querying, then passes the listed
 * external files and the installed package names to findResidueFiles.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Message;

import com.prinotix.tools.optimization.manager.ResidueCleaner;

import java.io.File;
import java.util.List;

/**残留*/
final	class ScanResidualTask implements Runnable {

    private SystemTrashActivity activity;
    
    ScanResidualTask(SystemTrashActivity activity){
        this.activity = activity;
    }
    
		//扫描残留文件
		@Override
		public void run() {
			// Starts the cache scan before the residue lookup.
			activity.startCacheScan();
			activity.trashHelper.initResidueDatabase();
			List<String> installedPkgs = activity.trashHelper
					.getInstalledPackageNames();
			File[] externalFiles = ResidueCleaner.listExternalFiles();
			// When no external files are listed, residueList keeps its earlier value and message 4
			// still goes out.
			if (externalFiles != null) {
				activity.residueList = activity.trashHelper.findResidueFiles(
						externalFiles, installedPkgs);
			}

			Message msg = activity.scanHandler.obtainMessage();
			msg.what = 4;
			activity.scanHandler.sendMessage(msg);
		}
	}
