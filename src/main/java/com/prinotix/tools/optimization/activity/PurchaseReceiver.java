/*
 * Dispatches the activity's broadcasts on action. A purchase-state change rechecks the in-app
 * product and, if it is bought, removes the pay button and ad views and rebuilds the menu. A
 * tool-update action hides the new-tool flag.
 */
package com.prinotix.tools.optimization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import com.prinotix.tools.optimization.googleplay.prefs.BillingHelper;

final class PurchaseReceiver extends BroadcastReceiver {
	final FragmentManagerActivity activity;

	PurchaseReceiver(FragmentManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("PRODUCT_PURCHASE_STATE_CHANGE_ACTION".equals(action)) {
			BillingHelper instance = BillingChecker.getHelper(
					activity.getApplicationContext(), "com.prinotix.tools.optimization.iappay");
			if (instance.isPurchased()) {
				activity.payButton.setVisibility(View.GONE);
				// The ad views are hidden 500 ms later by a HideAdViewsRunnable posted on adView,
				// while initMenu runs right away, before that delayed hide.
				activity.adView.postDelayed(new HideAdViewsRunnable(PurchaseReceiver.this), 500);
				activity.initMenu();
			}
		} else if ("UPDATE_TOOL_IS_NEW".equals(action)) {
			activity.toolNewFlag.setVisibility(View.GONE);
		} else if ("UPDATE_PLUGIN_DOWNLOAD_NEW".equals(action)) {
		}
	}
}
