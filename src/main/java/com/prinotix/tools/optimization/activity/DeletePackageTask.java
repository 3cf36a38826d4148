/*
 * Runnable that hands a row's trimmed package name and the fragment's content resolver to
 * a_2.addToWhitelist. It then reloads the AutoKillManager whitelist and posts message 11 to the
 * fragment's handler.
 */
package com.prinotix.tools.optimization.activity;

import android.content.ContentResolver;
import android.support.a.a_2;

import com.prinotix.tools.optimization.manager.AutoKillManager;
import com.prinotix.tools.optimization.model.ProcessInfo;

final class DeletePackageTask implements Runnable {
	private ProcessManagerFragment fragment;
	private ProcessInfo info;
	
	DeletePackageTask(final ProcessManagerFragment fragment, final ProcessInfo processInfo) {
		this.fragment = fragment;
		this.info = processInfo;
	}
	@Override
	public final void run() {
		// A name made only of spaces passes this test and is handed on as an empty string after
		// trim.
		if (info.getPackageName() != null && !"".equals(info.getPackageName())) {
			final ContentResolver resolver = fragment.appContext.getContentResolver();
			a_2.addToWhitelist(resolver, info.getPackageName().trim());
		}
		// The reload always runs, whether or not anything was added; then a rescan, as in
		// DeleteInfoTask.
		AutoKillManager.getInstance(fragment.appContext).reloadWhitelist();
		fragment.messageHandler.sendEmptyMessage(11);
	}
}
