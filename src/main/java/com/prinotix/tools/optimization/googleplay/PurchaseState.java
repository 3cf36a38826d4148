package com.prinotix.tools.optimization.googleplay;

/**
 * This enumeration represents the purchase state of a product.
 * 
 */
public enum PurchaseState {
	/** The user has purchased the product */
	PURCHASED,
	/** The user's purchase was cancelled */
	CANCELED,
	/** The user's purchase was refunded */
	REFUNDED,
	UNBUY;

	/**
	 * Creates a copy of the {@link PurchaseState} values.
	 * 
	 * @return copy of the {@link PurchaseState} values.
	 */
	public static PurchaseState[] copyOfValues() {
		// Each caller gets its own array, so changing it cannot affect other callers.
		return (PurchaseState[])values().clone();
	}

	/**
	 * Maps an index to declaration order: 0 PURCHASED, 1 CANCELED, 2 REFUNDED, 3 UNBUY. Out of
	 * range, e.g. -1 or 4, gives CANCELED.
	 */
	public static PurchaseState fromIndex(int state) {
		PurchaseState[] values = copyOfValues();
		if (state < 0 || state >= values.length) {
			return CANCELED;
		}
		return values[state];
	}
}
