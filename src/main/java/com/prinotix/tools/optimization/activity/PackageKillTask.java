/*
 * Runnable that passes a process's trimmed package name to RootUtils.startCoreService, asks the
 * fragment's process manager for an async rescan and posts message 12 to the fragment's handler.
 * It does the same work as SingleKillTask, but takes the row holder directly instead of going
 * through a dialog listener.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Bundle;
import android.os.Message;

import com.prinotix.tools.optimization.model.ProcessInfo;
import com.prinotix.tools.optimization.util.RootUtils;

final class PackageKillTask implements Runnable {
	private ProcessInfo info;
	private ProcessManagerFragment fragment;
	private ItemHolder holder;
	
	PackageKillTask(final ProcessManagerFragment fragment, final ProcessInfo processInfo, final ItemHolder itemHolder) {
		this.fragment = fragment;
		this.info = processInfo;
		this.holder = itemHolder;
	}
	@Override
	public final void run() {
		if (info != null && !"".equals(info.getPackageName())) {
			RootUtils.startCoreService(info.getPackageName().trim(),
					fragment.appContext.getApplicationContext());
			fragment.needRefresh = true;
			// needRefresh is raised and pendingRefresh lowered before refreshAsync(true) starts.
			fragment.pendingRefresh = false;
			fragment.processManager.refreshAsync(true);
			final Message message = fragment.messageHandler.obtainMessage();
			final Bundle bundle = new Bundle();
			// The bundle carries the untrimmed name, while the service call above got the trimmed
			// one. obj is the row's layout view.
			bundle.putString("infoPkg", info.getPackageName());
			message.setData(bundle);
			message.obj = holder.layout;
			message.what = 12;
			fragment.messageHandler.sendMessage(message);
		}
	}
}
