/*
 * Cancel button of the plain system uninstall dialog, so clicking only closes it.
 */
package com.prinotix.tools.optimization.activity;

import android.content.DialogInterface;

final class SysCancelListener implements DialogInterface.OnClickListener {
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        return;
    }
}
