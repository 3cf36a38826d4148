/*
 * Runs on a background thread started from OptimizationApplication.onCreate. If either marker file
 * exists in the log directory, it sets the iappay purchased flag and broadcasts
 * PRODUCT_PURCHASE_STATE_CHANGE_ACTION, so the unlock does not depend on preferences alone. It
 * then makes sure an empty .nomedia file exists under /Optimization on mounted external storage.
 */
package com.prinotix.tools.optimization.framework;

import android.content.Intent;
import android.os.Environment;

import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import com.prinotix.tools.optimization.googleplay.prefs.BillingHelper;
import com.prinotix.tools.optimization.util.CommonUtils;

import java.io.File;
import java.io.IOException;

/**
 * asyncronously executed tasks doing expensive IO works 
 * 
 */
final class StartupTask implements Runnable {
	private OptimizationApplication application;
	
	StartupTask(OptimizationApplication application) {
		this.application = application;
	}
	
	@Override
	public final void run() {
		File iapStackFile = new File(CommonUtils.getLogDir() + "stack-1374836IAP_stk.txt");
		File getJarStackFile = new File(CommonUtils.getLogDir() + "stack_1374836GETJAR_stk.txt");		
		// Either marker is enough. With neither present the stored flag is left as it is, because
		// this code never sets it to false.
		if (iapStackFile.exists() || getJarStackFile.exists()) {
			BillingHelper temp = BillingChecker.getHelper(application.getApplicationContext(), "com.prinotix.tools.optimization.iappay");
			temp.setPurchased(true);
			Intent intent = new Intent("PRODUCT_PURCHASE_STATE_CHANGE_ACTION");
			application.sendBroadcast(intent);
		}

        com.google.a.a.a.b.a().b();
        
        //create an empty file /Optimization/.nomedia on the external storage
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
        	// A .nomedia file tells the Android media scanner not to index the folder's contents.
        	File storageDir = Environment.getExternalStorageDirectory();
        	File dir = new File(storageDir, "/Optimization");
        	if (!dir.exists())
        		dir.mkdirs();
        	File file = new File(dir, ".nomedia");
        	// Created only once. An IOException is printed and the task still finishes normally.
        	if (!file.exists()) {
	            try {
	                file.createNewFile();
	            } catch (IOException e) {
	                e.printStackTrace();        
	            }
        	}
        }
	}

}
