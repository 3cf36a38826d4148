/*
 * Dialog button handler that starts SysCompletelyDeletingActivity with the package names given at
 * construction as a string-list extra; which button was pressed is not checked. The list reference
 * is kept, so its contents at click time are what get sent.
 */
package com.prinotix.tools.optimization.activity;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Opens SysCompletelyDeletingActivity with the package names. The extra key "tips_send_sign" must
 * match what that activity reads.
 */
final class RestoreBoxDeleteClickListener implements
    DialogInterface.OnClickListener {
  private RestoreBoxActivity activity;
  private ArrayList<String> packageNames;

  RestoreBoxDeleteClickListener(RestoreBoxActivity activity,
      ArrayList<String> packageNames) {
    this.activity = activity;
    this.packageNames = packageNames;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putStringArrayListExtra("tips_send_sign", packageNames);
    intent.setClass(activity, SysCompletelyDeletingActivity.class);
    activity.startActivity(intent);
  }
}
