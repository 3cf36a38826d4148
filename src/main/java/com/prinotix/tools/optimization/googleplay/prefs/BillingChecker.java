package com.prinotix.tools.optimization.googleplay.prefs;

import android.content.Context;

/**
 * Gives the purchase store's helper of a product.
 */
public class BillingChecker {

	public static BillingHelper getHelper(Context context, String productId) {
		return new BillingHelper(context, productId);
	}
}
