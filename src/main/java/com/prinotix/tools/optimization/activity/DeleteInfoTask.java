package com.prinotix.tools.optimization.activity;

import android.content.ContentResolver;

import com.prinotix.tools.optimization.manager.AutoKillManager;
import com.prinotix.tools.optimization.model.ProcessInfo;
import com.prinotix.tools.optimization.provider.OptimizationProvider;

final class DeleteInfoTask implements Runnable {
	private ProcessManagerFragment fragment;
	private ProcessInfo info;
	
	DeleteInfoTask(final ProcessManagerFragment fragment, final ProcessInfo processInfo) {
		this.fragment = fragment;
		this.info = processInfo;
	}
	@Override
	public final void run() {
		// info must not be null. With a name such as com.example.app, the selection becomes
		// package_name = 'com.example.app', with no selection arguments.
		if (info.getPackageName() != null && !"".equals(info.getPackageName())) {
			final ContentResolver resolver = fragment.appContext.getContentResolver();
			StringBuilder selection = new StringBuilder("package_name = '");
			selection = selection.append(info.getPackageName().trim());
			selection = selection.append("'");
			resolver.delete(OptimizationProvider.CONTENT_URI, selection.toString(), (String[]) null);
		}
		// The whitelist is reloaded even when nothing was deleted, so the in-memory list follows
		// the provider. The rescan after it replaces rows that a scan begun before the tap marked.
		AutoKillManager.getInstance(fragment.appContext).reloadWhitelist();
		fragment.messageHandler.sendEmptyMessage(11);
	}
}
