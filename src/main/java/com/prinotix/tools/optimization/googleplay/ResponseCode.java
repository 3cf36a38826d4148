package com.prinotix.tools.optimization.googleplay;

/**
 * This enumeration represents the billing response codes.
 * 
 */
public enum ResponseCode {
	/**
	 * Declaration order defines the numeric codes, 0 through 6, so reordering changes every
	 * mapping.
	 */
	RESULT_OK,
	RESULT_USER_CANCELED,
	RESULT_SERVICE_UNAVAILABLE,
	RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR,
	RESULT_ERROR;

	/**
	 * Creates a copy of the {@link ResponseCode} values.
	 * 
	 * @return copy of the {@link ResponseCode} values.
	 */
	public static ResponseCode[] copyOfValues() {
		return (ResponseCode[])values().clone();
	}

	/**
	 * Indices 0 to 6 map in declaration order; anything else, e.g. 7 or -1, gives RESULT_ERROR.
	 */
	public static ResponseCode fromIndex(int state) {
		ResponseCode[] values = copyOfValues();
		if (state < 0 || state >= values.length) {
			return RESULT_ERROR;
		}
		return values[state];
	}

}
