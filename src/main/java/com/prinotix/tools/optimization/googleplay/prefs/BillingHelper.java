/*
 * Reads and writes one product's purchased flag in the shared billing_info preferences file, keyed
 * by product id. A product never written reads as not purchased.
 */
package com.prinotix.tools.optimization.googleplay.prefs;

import android.content.Context;

/**
 * Purchased flag of one product, kept in the one purchase store.
 */
public class BillingHelper {
	static final String PREFS_NAME = "billing_info";

	private NamedPreferences preferences;
	private String productId;

	BillingHelper(Context context, String productId) {
		this.preferences = new NamedPreferences(context, PREFS_NAME);
		this.productId = productId;
	}

	public boolean isPurchased() {
		return preferences.getBoolean(productId, false);
	}

	public void setPurchased(boolean purchased) {
		preferences.putBoolean(productId, purchased);
	}
}
