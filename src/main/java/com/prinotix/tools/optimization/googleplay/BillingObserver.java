/*
 * Base class the app extends to receive billing answers. Its handler is bound to the main looper
 * of the given context, so BillingManager's posts run there whatever thread sent them.
 */
package com.prinotix.tools.optimization.googleplay;

import android.content.Context;
import android.os.Handler;

/**
 * Gets the Market's billing answers, always on the main thread.
 */
public abstract class BillingObserver {
	private final Handler handler;

	public BillingObserver(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState state, String productId);

	public abstract void onRequestResponse(BillingRequest request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(ResponseCode responseCode);

	void post(Runnable runnable) {
		handler.post(runnable);
	}
}
