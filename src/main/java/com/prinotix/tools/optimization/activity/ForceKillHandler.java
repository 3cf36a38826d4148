package com.prinotix.tools.optimization.activity;

import android.os.Handler;
import android.os.Message;


/**
 * Runs on the UI thread. what 1 arrives before a package is ended and what 0 after it; both move
 * the bar and the "n/N" text, and the screen closes after the last package.
 */
final class ForceKillHandler extends Handler {
	
	private ForceKillProgressActivity activity;
	
	ForceKillHandler(ForceKillProgressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		
		case 0:
		case 1:
			// The default of 1 matches the one-based counter the task sends (index + 1).
			int killNumber = msg.getData().getInt("kill_number", 1);
			int total = ForceKillProgressActivity.getPackageNames(activity).size();
			
			ForceKillProgressActivity.getProgressBar(activity).setProgress(killNumber);
			ForceKillProgressActivity.getEndTextView(activity).setText(killNumber + "/" + total);
			
			if (msg.what == 0 && killNumber == total) {
				// The last package is done, close the screen
				activity.finish();
			}
			break;

		default:
			break;
		}
		
		super.handleMessage(msg);
	}

}
