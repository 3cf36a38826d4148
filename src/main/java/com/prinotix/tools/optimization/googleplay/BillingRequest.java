package com.prinotix.tools.optimization.googleplay;

import android.os.Bundle;

/**
 * Asks the Market to buy a product (REQUEST_PURCHASE).
 */
public class BillingRequest {
	public final String productId;
	private final String developerPayload;
	private final BillingService service;

	public BillingRequest(BillingService service, String productId, String developerPayload) {
		this.service = service;
		this.productId = productId;
		this.developerPayload = developerPayload;
	}

	/** False when the request cannot be sent. */
	public boolean runRequest() {
		Bundle request = service.makeRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", productId);
		if (developerPayload != null) {
			request.putString("DEVELOPER_PAYLOAD", developerPayload);
		}
		return service.runRequest(request, this);
	}
}
