/*
 * Confirm button for uninstalling a user app with root. It shows the row's progress bar, hides its
 * uninstall button, and runs RootUninstallTask on a new thread.
 */
package com.prinotix.tools.optimization.activity;

import android.content.DialogInterface;
import android.view.View;

import com.prinotix.tools.optimization.R;

final class UserConfirmListener implements DialogInterface.OnClickListener {
    
	private View view;
	/**
	 * Package private so RootUninstallTask can reach the item and the fragment through it.
	 */
	final UninstallClickListener parent;
    
	UserConfirmListener(UninstallClickListener parent, View view) {
		this.parent = parent;
		this.view = view;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
            view.findViewById(R.id.add_processbar).setVisibility(View.VISIBLE);
            view.findViewById(R.id.un_sys_button).setVisibility(View.GONE);
            new Thread(new RootUninstallTask(this)).start();
    }
}
