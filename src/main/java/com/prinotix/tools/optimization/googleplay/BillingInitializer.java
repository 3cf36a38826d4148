package com.prinotix.tools.optimization.googleplay;

/**
 * Asks the Market whether in-app billing is supported (CHECK_BILLING_SUPPORTED).
 */
public class BillingInitializer {
	private final BillingService service;

	public BillingInitializer(BillingService service) {
		this.service = service;
	}

	/** False when the request cannot be sent. */
	public boolean runRequest() {
		return service.runRequest(service.makeRequestBundle("CHECK_BILLING_SUPPORTED"), null);
	}
}
