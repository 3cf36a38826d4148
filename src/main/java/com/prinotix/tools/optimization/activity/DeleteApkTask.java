/*
 * Deletes each APK file in the given list on a worker thread and reports every result through the
 * activity's uiHandler. A successful delete posts message 3 with the ApkInfo as obj; a failed one
 * sets sdCardScanned and posts 2. Afterwards it posts 1, posts 5 only while sdCardScanned is still
 * false, and broadcasts a refresh action.
 */
package com.prinotix.tools.optimization.activity;

import android.content.Intent;
import android.os.Message;

import com.prinotix.tools.optimization.model.ApkInfo;

import java.io.File;
import java.util.ArrayList;

//删除安装包文件并更新UI
final class DeleteApkTask implements Runnable {
  
    private ArrayList apkList;
    private SystemTrashActivity activity;
    
    DeleteApkTask(SystemTrashActivity activity, ArrayList apkList){
        this.activity = activity;
        this.apkList = apkList;
    }
    
		@Override
		public void run() {
			for(ApkInfo info:(ArrayList<ApkInfo>)apkList){
				// An exception on one entry is printed and the loop goes on with the next.
				try{
					File f = new File(info.path);
					boolean rst = f.delete();
					if(rst){
						Message msg = activity.uiHandler.obtainMessage();
						msg.obj = info;
						msg.what = 3;
						activity.uiHandler.sendMessage(msg);
					}else{
						activity.sdCardScanned = true;
						activity.uiHandler.sendEmptyMessage(2);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			//删除删除的apk后 给出提示
			Message msg = activity.uiHandler.obtainMessage();
			msg.what = 1;
			activity.uiHandler.sendMessage(msg);

			if(!activity.sdCardScanned){
				msg = activity.uiHandler.obtainMessage();
				msg.what = 5;
				activity.uiHandler.sendMessage(msg);
			}

			Intent intent = new Intent("action_refresh_exmination_apk");
			activity.sendBroadcast(intent);

		}
	}
