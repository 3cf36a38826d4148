/*
 * Static relay between BillingService and the app. One observer is registered, and each billing
 * answer is wrapped in a Runnable and posted to that observer's main-thread handler, so the
 * service's caller thread never runs observer code.
 */
package com.prinotix.tools.optimization.googleplay;

/**
 * Hands the billing service's answers to the registered observer on the main thread.
 */
public class BillingManager {
	/**
	 * Only one observer is held; register replaces the previous one, and registering null makes
	 * every later answer be dropped.
	 */
	private static BillingObserver observer;

	public static void register(BillingObserver billingObserver) {
		observer = billingObserver;
	}

	static void billingSupported(final boolean supported) {
		// The field is read once into a local, so the null check and the posted target are the
		// same object even if register runs in between.
		final BillingObserver target = observer;
		// With no observer registered the answer is discarded, not queued for a later observer.
		if (target != null) {
			target.post(new Runnable() {
				@Override
				public void run() {
					target.onBillingSupported(supported);
				}
			});
		}
	}

	static void purchaseStateChanged(final PurchaseState state, final String productId) {
		final BillingObserver target = observer;
		if (target != null) {
			target.post(new Runnable() {
				@Override
				public void run() {
					target.onPurchaseStateChange(state, productId);
				}
			});
		}
	}

	static void requestResponse(final BillingRequest request, final ResponseCode responseCode) {
		final BillingObserver target = observer;
		if (target != null) {
			target.post(new Runnable() {
				@Override
				public void run() {
					target.onRequestResponse(request, responseCode);
				}
			});
		}
	}

	static void restoreTransactionsResponse(final ResponseCode responseCode) {
		final BillingObserver target = observer;
		if (target != null) {
			target.post(new Runnable() {
				@Override
				public void run() {
					target.onRestoreTransactionsResponse(responseCode);
				}
			});
		}
	}
}
