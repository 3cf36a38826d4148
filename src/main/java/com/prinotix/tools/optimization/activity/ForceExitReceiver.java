/*
 * Closes the activity it was given when a broadcast with one exact action string arrives. Any
 * other action is ignored.
 */
package com.prinotix.tools.optimization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ForceExitReceiver extends BroadcastReceiver {
	
	private EnterPointActivity activity;
	
	ForceExitReceiver(EnterPointActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onReceive(Context context, Intent intent) {
    	
            String action = intent.getAction();
            // The constant is compared first, so a null action just fails the test.
            if ("force_kill_forecommendActivity_destory".equals(action)) {
                    activity.finish();
            }
    }
}
