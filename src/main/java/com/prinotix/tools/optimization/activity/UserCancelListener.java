/*
 * Cancel button of the user app uninstall dialog, so clicking only closes it.
 */
package com.prinotix.tools.optimization.activity;

import android.content.DialogInterface;

final class UserCancelListener implements DialogInterface.OnClickListener {
    
    public final void onClick(DialogInterface dialog, int which) {
            return;
    }
}
