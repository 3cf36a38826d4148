/*
 * Runs off the UI thread. It calls a_2.disablePackage for the item's package, then posts what 1 to
 * the fragment's handler.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Message;

import android.support.a.a_2;

final class RiskUninstallTask implements Runnable {
    private RiskConfirmListener parent;
	
	RiskUninstallTask(RiskConfirmListener parent) {
		this.parent = parent;
	}
	
	@Override
    public final void run() {
        boolean success = a_2.disablePackage(parent.parent.adapter.fragment.context, parent.parent.item.packageName);
        Message msg = parent.parent.adapter.fragment.handler.obtainMessage();
        
        // obj is left null when disabling fails, so the receiver can tell the two outcomes apart
        // by obj alone.
        if (success) {
            msg.obj = parent.parent.item;
        }
        
        msg.what = 1;
        
        parent.parent.adapter.fragment.handler.sendMessage(msg);
    }
}
