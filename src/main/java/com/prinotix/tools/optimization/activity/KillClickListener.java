/*
 * Dialog button listener for one process row: it puts the row into its busy state, flags the
 * fragment for refresh and starts a SingleKillTask on a new thread.
 */
package com.prinotix.tools.optimization.activity;

import android.content.DialogInterface;
import android.view.View;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.ProcessInfo;

final class KillClickListener implements DialogInterface.OnClickListener {
	/**
	 * These are package-private so SingleKillTask can read the fragment, row and process through
	 * its owner reference.
	 */
	final ProcessManagerFragment fragment;
	final ItemHolder holder;
	final ProcessInfo info;
	
	KillClickListener(final ProcessManagerFragment fragment, final ItemHolder itemHolder,final ProcessInfo processInfo) {
		this.fragment = fragment;
		this.holder = itemHolder;
		this.info = processInfo;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The row's kill button is swapped for its progress bar while the kill runs.
		holder.layout.findViewById(R.id.kill_single_button).setVisibility(View.GONE);
		holder.layout.findViewById(R.id.add_processbar).setVisibility(View.VISIBLE);
		fragment.needRefresh = true;
		Thread thread = new Thread(new SingleKillTask(this));
		thread.start();
	}
}
