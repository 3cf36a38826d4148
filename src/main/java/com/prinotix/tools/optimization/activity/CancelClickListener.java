/*
 * Click listener with an empty body, used here as a dialog's cancel button.
 */
package com.prinotix.tools.optimization.activity;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
