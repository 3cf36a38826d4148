/*
 * Finishes the help activity when its dialog is cancelled, so no blank activity remains behind it.
 */
package com.prinotix.tools.optimization.activity;

import android.content.DialogInterface;

final class ResidueHelpCancelListener implements DialogInterface.OnCancelListener {
  private ResidueHelpActivity activity;

  ResidueHelpCancelListener(ResidueHelpActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    activity.finish();
  }

}
