/*
 * Dialog button handler that does nothing on click; any dismissal is left to the dialog.
 */
package com.prinotix.tools.optimization.activity;

import android.content.DialogInterface;

final class RestoreBoxEmptyClickListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
