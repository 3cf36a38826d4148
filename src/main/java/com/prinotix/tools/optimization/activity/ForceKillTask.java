package com.prinotix.tools.optimization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.prinotix.tools.optimization.util.RootUtils;

import java.util.ArrayList;

/**
 * Ends the listed packages one at a time as PackageKillTask does, until the list ends or the
 * screen is finishing, then broadcasts multi_force_kill_action so the process list reloads.
 */
final class ForceKillTask implements Runnable {
	
	private ForceKillProgressActivity activity;
	
	ForceKillTask(ForceKillProgressActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ArrayList packageNames = ForceKillProgressActivity.getPackageNames(activity);
		Handler handler = ForceKillProgressActivity.getHandler(activity);
		// The finishing state is checked only between packages, so a package already started
		// still ends.
		for (int index = 0; (index < packageNames.size()) && !activity.isFinishing(); index++) {
			String pkgName = (String) packageNames.get(index);
			// Null or empty entries send no messages, but they still count toward the total shown.
			if ((pkgName == null) || ("".equals(pkgName))) {
				continue;
			}
			// One-based for display: the first package shows as 1/n.
			int killNumber = index + 1;
			
			// what 1 before the package is ended, what 0 after it, with the same number and package
			send(handler, 1, killNumber, pkgName);
			RootUtils.startCoreService(pkgName.trim(), activity.getApplicationContext());
			send(handler, 0, killNumber, pkgName);
		}
		activity.sendBroadcast(new Intent("com.prinotix.tools.optimization.multi_force_kill_action"));
	}

	private static void send(Handler handler, int what, int killNumber, String pkgName) {
		handler.removeMessages(what);
		Message message = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt("kill_number", killNumber);
		data.putString("kill_pkgname", pkgName);
		message.setData(data);
		handler.sendMessage(message);
	}
}
