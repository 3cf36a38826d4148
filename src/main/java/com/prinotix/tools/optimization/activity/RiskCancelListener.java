/*
 * Does nothing on click, so the risk dialog only closes.
 */
package com.prinotix.tools.optimization.activity;

import android.content.DialogInterface;

final class RiskCancelListener implements DialogInterface.OnClickListener {
    
    public final void onClick(DialogInterface dialog, int which) {
        return;
    }
}
