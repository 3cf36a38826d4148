/*
 * Worker started by KillClickListener. It sends the chosen process's trimmed package name to
 * RootUtils.startCoreService and requests an async process rescan. It then posts message 12,
 * carrying the name and the row layout, to the fragment's handler.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Bundle;
import android.os.Message;

import com.prinotix.tools.optimization.util.RootUtils;

final class SingleKillTask implements Runnable {
	private KillClickListener owner;
	
	SingleKillTask(final KillClickListener listener) {
		this.owner = listener;
	}
	@Override
	public final void run() {
		// A null info or an empty name skips everything, including message 12.
		if (owner.info != null && !"".equals(owner.info.getPackageName())) {
			RootUtils.startCoreService(owner.info.getPackageName().trim(),owner.fragment.appContext.getApplicationContext());
			owner.fragment.needRefresh = true;
			owner.fragment.pendingRefresh = false;
			owner.fragment.processManager.refreshAsync(true);
			final Message message = owner.fragment.messageHandler.obtainMessage();
			final Bundle bundle = new Bundle();
			bundle.putString("infoPkg", owner.info.getPackageName());
			message.setData(bundle);
			message.obj = owner.holder.layout;
			message.what = 12;
			owner.fragment.messageHandler.sendMessage(message);
		}
	}
	
	
}
