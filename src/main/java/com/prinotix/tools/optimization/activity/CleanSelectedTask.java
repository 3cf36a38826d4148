/*
 * Runs the cleanup of the scanned trash off the UI thread and reports progress through the
 * activity's scanHandler. It sends 3 first, deletes each residue path that still exists and each
 * trash category list, and clears those lists. It then asks CacheSizeScanner to free storage and
 * restarts the cache scan. It ends with 5, 1 and 4 in that order, so the handler shows the result
 * and zeroes the totals before 1 and 4 recount them.
 */
package com.prinotix.tools.optimization.activity;

import android.support.a.a_2;

import com.prinotix.tools.optimization.manager.CacheSizeScanner;
import com.prinotix.tools.optimization.model.ResidueInfo;

import java.io.File;
import java.util.List;

final class CleanSelectedTask implements Runnable {
       
    private SystemTrashActivity activity;

    CleanSelectedTask(SystemTrashActivity activity){
        this.activity = activity;
    }
        
		@Override
		public void run() {
			//删除拿到的废文件
			//启动清理消息
			activity.scanHandler.sendEmptyMessage(3);
			// A null or empty residueList skips this block, so nothing is cleared there.
			if(activity.residueList != null && activity.residueList.size() > 0){
				//清理残余文件
				List<ResidueInfo> residues = activity.residueList;
				int size = residues.size();
				if(size > 0){
					for(int i = 0; i < size; i += 1){
						// Paths that no longer exist are skipped, so only existing ones reach
						// a_2.deletePath.
						File f = new File((residues.get(i)).getPath());
						if(f.exists()){
							a_2.deletePath((residues.get(i)).getPath());
						}
					}
				}
				//清理数组
				activity.residueList.clear();
			}

			// Each category list goes to a_2.deleteTrashItems and is then emptied, so messages 1 and 4 below find
			// nothing left to count.
			if(activity.thumbTrashList != null && activity.thumbTrashList.size() > 0){
				a_2.deleteTrashItems(activity.thumbTrashList);
				activity.thumbTrashList.clear();
			}

			if(activity.logTrashList != null && activity.logTrashList.size() > 0){
				a_2.deleteTrashItems(activity.logTrashList);
				activity.logTrashList.clear();
			}

			if(activity.lostTrashList != null && activity.lostTrashList.size() > 0){
				a_2.deleteTrashItems(activity.lostTrashList);
				activity.lostTrashList.clear();
			}

			if(activity.nullTrashList != null && activity.nullTrashList.size() > 0){
				a_2.deleteTrashItems(activity.nullTrashList);
				activity.nullTrashList.clear();
			}

			if(activity.tmpTrashList != null && activity.tmpTrashList.size() > 0){
				a_2.deleteTrashItems(activity.tmpTrashList);
				activity.tmpTrashList.clear();
			}
			CacheSizeScanner.requestFreeStorage(activity.getApplicationContext());

			//重置垃圾集合
			activity.startCacheScan();
			//将显示标记设置为true
			activity.residueUpdated = true;

			//删除文件结束
			activity.scanHandler.sendEmptyMessage(5);
			//更新任务完成UI
			activity.scanHandler.sendEmptyMessage(1);
			activity.scanHandler.sendEmptyMessage(4);
		}
	}
