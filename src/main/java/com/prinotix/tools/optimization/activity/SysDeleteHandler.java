/*
 * Turns progress messages from SysDeleteTask into updates of SysCompletelyDeletingActivity, on the
 * looper of the thread that created it. what 1 arrives before a package is handled and what 0
 * after it. Both set the progress bar and an "n/total" counter, and show the app's label with the
 * complete_delete prefix. The label comes from the activity's labels map first, then from the
 * package manager. A what 0 for the last list position closes the screen, and what 3 closes it at
 * once.
 */
package com.prinotix.tools.optimization.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.prinotix.tools.optimization.R;

final class SysDeleteHandler extends Handler {
	
	private SysCompletelyDeletingActivity activity;
	
	SysDeleteHandler(SysCompletelyDeletingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		ApplicationInfo info;
		Bundle data;
		String pkgName;
		String appName = null;
		
		switch (msg.what) {
		
		case 0:
			
			data = msg.getData();
			// kill_number is 1 based, so list index 0 shows as 1. The default of 1 is used only
			// when the bundle lacks the key.
			int killNumber = data.getInt("kill_number", 1);
			pkgName = data.getString("kill_pkgname");
			
			activity.progressBar.setProgress(killNumber);
            // Example: the third of five packages shows "3/5".
            activity.endText.setText(killNumber+"/"+activity.packageNames.size());
            
			if (activity.labels != null) {
				// labels is read as a map from package name to label. A missing or empty label
				// falls through to the package manager lookup.
				appName = (String) activity.labels.get(pkgName);
			}
			if ((appName != null) && (!"".equals(appName))) {
				appName = activity.getResources().getText(R.string.complete_delete)+" '" + appName +"'";
				activity.alertText.setText(appName);
			}else {
				// If the package is no longer installed, the lookup throws and the status text
				// keeps its previous value.
				try {
					info = activity.getPackageManager().getApplicationInfo(pkgName, 
							PackageManager.GET_META_DATA);
				
					appName = activity.getPackageManager().getApplicationLabel(info).toString();
					
					 appName = activity.getResources().getText(R.string.complete_delete)+"'" + appName +"'";
		             activity.alertText.setText(appName);
				
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
			}
			
			// Only the end message for the last list position closes the screen. If the last entry
			// is null or empty, the task sends no message for it and the screen stays open.
			if (killNumber == activity.packageNames.size()) {
				// The last package is done, close the screen
				activity.finish();
			}
			
			break;
			
		case 1:
			
			// Sent before a package is processed
			data = msg.getData();
			// Same 1 based position as in case 0, sent just before the delete call.
			int killNum = data.getInt("kill_number", 1);
			pkgName = data.getString("kill_pkgname");
			
			activity.progressBar.setProgress(killNum);
            activity.endText.setText(killNum+"/"+activity.packageNames.size());
            
			if (activity.labels != null) {
				appName = (String) activity.labels.get(pkgName);
			}
			if ((appName != null) && (!"".equals(appName))) {
				appName = activity.getResources().getText(R.string.complete_delete)+" '" + appName +"'";
				activity.alertText.setText(appName);
			}else {
				try {
					info = activity.getPackageManager().getApplicationInfo(pkgName, 
							PackageManager.GET_META_DATA);
				
					appName = activity.getPackageManager().getApplicationLabel(info).toString();
					appName = activity.getResources().getText(R.string.complete_delete)+" '" + appName +"'";
					activity.alertText.setText(appName);
				
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
			}
			
			break;
			
		// what 3 closes the screen regardless of progress.
		case 3 :activity.finish();break;

		default:
			break;
		}
		
		super.handleMessage(msg);
	}

}
