/*
 * Listens for two broadcasts on behalf of the system app fragment. A root result stores the
 * granted flag in the fragment. If root was granted, it also runs the a_2 remount, passes the
 * remount result to updateRootList and starts the system app loader. A refresh broadcast after a
 * revert or delete only restarts the loader.
 */
package com.prinotix.tools.optimization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.support.a.a_2;

final class RootStatusReceiver extends BroadcastReceiver {
	
	private SysAppSlimmingFragment fragment;
	
	RootStatusReceiver(SysAppSlimmingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if ("com.prinotix.tools.optimization.action.root_optain".equals(action)) {
            // A missing extra counts as no root, so rootGranted stays false.
            boolean rootPermission = intent.getBooleanExtra("isRoot", false);
            fragment.rootGranted = rootPermission;
            
            // Without root nothing is loaded here, and rootGranted left false is the only effect.
            if (fragment.rootGranted) {
                boolean remountSuccess = a_2.remountSystemWritable(fragment.context.getApplicationContext());
                
                SysAppSlimmingFragment.updateRootList(fragment, remountSuccess);
                SysAppSlimmingFragment.startSystemAppsLoader(fragment);
            }
        } else if ("ACTION_REVERT_OR_DELETE_REFRESH_PROGRESS".equals(action)){
        	// The refresh reloads the list whatever the current root state.
        	SysAppSlimmingFragment.startSystemAppsLoader(fragment);
        }
    }
}
