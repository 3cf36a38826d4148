package com.prinotix.tools.optimization.activity;

import android.os.Bundle;
import android.os.Message;

import android.support.a.a_2;

/**
 * Background worker that calls a_2.enablePackage for each name in packageNames, in list order, and
 * reports progress to the activity's handler. Around each call it sends what 1 first and what 0
 * after a one second pause, each with the 1 based position and the package name. restoreDone is
 * read before every package, so stopping takes effect after the current one.
 */
final class SysRestoreTask implements Runnable {
	
	private SysRestoreingActivity activity;
	
	SysRestoreTask(SysRestoreingActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void run() {
            for (int index = 0; (index < activity.packageNames.size()) && !activity.restoreDone; index++) {
            	String pkgName = (String) activity.packageNames.get(index);
                // Skipped names still count as positions, so later kill_number values match their
                // index plus one.
                if ((pkgName == null) || ("".equals(pkgName))) {
                    continue;
                }
                
                // Clears a queued start message so the display jumps straight to this position.
                activity.handler.removeMessages(1);
                
                // Message appears before the restore progress
                Message startMsg = activity.handler.obtainMessage();
                Bundle data = new Bundle();
                int killNumber = index + 1;
                data.putInt("kill_number", killNumber);
                data.putString("kill_pkgname", pkgName);
                startMsg.setData(data);
                startMsg.what = 1;
                activity.handler.sendMessage(startMsg);
                
                activity.pendingList.add(pkgName);
                a_2.enablePackage(activity.getApplicationContext(), pkgName);
                
                activity.restoredCount++;
                try {
                        // Gives the start message about a second on screen. If interrupted, the
                        // pause ends early and the loop goes on.
                        Thread.sleep(1000L);
                } catch (InterruptedException e) {
                        e.printStackTrace();
                }
            
                //Create a done message after restoring
                activity.handler.removeMessages(0);
                Message endMsg = activity.handler.obtainMessage();
                Bundle endBundle = new Bundle();
                endBundle.putInt("kill_number", killNumber);
                endBundle.putString("kill_pkgname", pkgName);
                endMsg.setData(endBundle);
                endMsg.what = 0;
                activity.handler.sendMessage(endMsg);
            }
    }
}
