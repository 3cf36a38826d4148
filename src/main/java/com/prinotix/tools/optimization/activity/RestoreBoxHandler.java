/*
 * Switches the restore-box screen between a loading state and a loaded state on the handler's
 * thread. Message 151 shows the loading bar, hides the list and greys out and disables all three
 * buttons. Message 152 hides the bar, gives the adapter a copy of recycledApps and re-enables the
 * buttons; when there are items, purchase state picks which revert button shows. Any other code is
 * ignored.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import com.prinotix.tools.optimization.googleplay.prefs.BillingHelper;
import com.prinotix.tools.optimization.model.AppItem;

import java.util.ArrayList;

final class RestoreBoxHandler extends Handler {
  private RestoreBoxActivity activity;

  RestoreBoxHandler(RestoreBoxActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case 151:
      // Only loadingBar is null-checked; the list, buttons and empty text are used directly.
      if (activity.loadingBar != null) {
        activity.loadingBar.setVisibility(View.VISIBLE);
      }
      activity.appListView.setVisibility(View.GONE);
      activity.revertButton.setVisibility(View.VISIBLE);
      // During loading the plain revert button is shown and the pro one hidden, whatever the
      // purchase state.
      activity.revertProButton.setVisibility(View.GONE);
      activity.revertButton.setClickable(false);
      activity.revertButton.setTextColor(activity.getResources().getColor(
          R.color.disable));
      activity.revertProButton.setClickable(false);
      activity.revertProButton.setTextColor(activity.getResources().getColor(
          R.color.disable));
      activity.deleteButton.setClickable(false);
      activity.deleteButton.setTextColor(activity.getResources().getColor(
          R.color.disable));
      break;
    case 152:
      if (activity.loadingBar != null) {
        activity.loadingBar.setVisibility(View.GONE);
      }
      activity.appListView.setVisibility(View.VISIBLE);
      // ArrayList.clone is shallow. The adapter gets its own list while the loader keeps
      // recycledApps, but the AppItem objects are shared.
      activity.appInfos = (ArrayList<AppItem>) activity.recycledApps.clone();
      // The adapter is notified right after appInfos is swapped, so its next getCount and getView
      // read the new list.
      activity.appAdapter.notifyDataSetChanged();
      if (null != activity.appInfos && activity.appInfos.size() > 0) {
        activity.emptyText.setVisibility(View.GONE);
        activity.appListView.setVisibility(View.VISIBLE);
        activity.revertButton.setClickable(true);
        activity.deleteButton.setClickable(true);
        activity.revertProButton.setClickable(true);
        activity.revertButton.setTextColor(activity.getResources().getColor(
            R.color.enable));
        activity.deleteButton.setTextColor(activity.getResources().getColor(
            R.color.enable));
        activity.revertProButton.setTextColor(activity.getResources()
            .getColor(R.color.red_enable));

        // The plain revert button is shown only after the in-app purchase.
        BillingHelper helper = BillingChecker.getHelper(
            activity.getApplicationContext(),
            "com.prinotix.tools.optimization.iappay");
        // A null helper counts as not purchased, so without billing data the pro button is shown.
        if (null == helper || !helper.isPurchased()) {
          activity.revertButton.setVisibility(View.GONE);
          activity.revertProButton.setVisibility(View.VISIBLE);
        } else {
          activity.revertButton.setVisibility(View.VISIBLE);
          activity.revertProButton.setVisibility(View.GONE);
        }
      } else {
        // With no items the empty text shows, the plain revert button is visible whatever the
        // purchase state, and all buttons are re-enabled; delete takes red_enable and revertPro
        // takes enable, the reverse of the non-empty colours.
        activity.emptyText.setVisibility(View.VISIBLE);
        activity.appListView.setVisibility(View.GONE);
        activity.revertButton.setVisibility(View.VISIBLE);
        activity.revertProButton.setVisibility(View.GONE);
        activity.revertButton.setClickable(true);
        activity.deleteButton.setClickable(true);
        activity.revertProButton.setClickable(true);
        activity.revertButton.setTextColor(activity.getResources().getColor(
            R.color.enable));
        activity.deleteButton.setTextColor(activity.getResources().getColor(
            R.color.red_enable));
        activity.revertProButton.setTextColor(activity.getResources()
            .getColor(R.color.enable));
      }
      break;
    default:
      break;
    }
  }

}
