/*
 * Handles the refresh broadcast by toasting how many apps were deleted or restored, then reloading
 * the list on a new thread through RestoreBoxRefreshTask. That task reads the activity field kept
 * here.
 */
package com.prinotix.tools.optimization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;

final class RestoreBoxProgressReceiver extends BroadcastReceiver {
  /**
   * Package-visible field read by RestoreBoxRefreshTask to run the reload.
   */
  final RestoreBoxActivity activity;

  RestoreBoxProgressReceiver(RestoreBoxActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if ("ACTION_REVERT_OR_DELETE_REFRESH_PROGRESS".equals(action)) {
      int count = intent.getIntExtra("NUMBER_DELETED_FROM_PROGRESS", 0);
      boolean isDelete = intent.getBooleanExtra("DELETED_FROM_PROGRESS", false);
      // A count of 0, also the default when the extra is missing, skips the toast but still
      // reloads; a count of 3 with isDelete true fills the delete string with 3.
      if (count > 0) {
        String format = "";
        if (isDelete) {
          format = activity.getResources().getString(
              R.string.success_how_toast_delete);
        } else {
          format = activity.getResources().getString(
              R.string.success_how_toast_restore);
        }
        Toast
            .makeText(activity.getApplicationContext(),
                String.format(format, count), Toast.LENGTH_SHORT).show();
      }
      new Thread(new RestoreBoxRefreshTask(this)).start();
    }
  }
}
