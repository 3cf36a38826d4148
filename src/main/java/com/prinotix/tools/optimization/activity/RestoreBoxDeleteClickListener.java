package com.prinotix.tools.optimization.activity;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Opens SysCompletelyDeletingActivity with the tips list. The extra key "tips_send_sign" must
 * match what that activity reads.
 */
final class RestoreBoxDeleteClickListener implements
    DialogInterface.OnClickListener {
  private RestoreBoxActivity activity;
  private ArrayList<String> tipsList;

  RestoreBoxDeleteClickListener(RestoreBoxActivity activity,
      ArrayList<String> tipsList) {
    this.activity = activity;
    this.tipsList = tipsList;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putStringArrayListExtra("tips_send_sign", tipsList);
    intent.setClass(activity, SysCompletelyDeletingActivity.class);
    activity.startActivity(intent);
  }
}
