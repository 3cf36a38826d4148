package com.prinotix.tools.optimization.googleplay;

/**
 * Asks the Market for the products bought before (RESTORE_TRANSACTIONS).
 */
public class ProductRestorer {
	private final BillingService service;

	public ProductRestorer(BillingService service) {
		this.service = service;
	}

	/** False when the request cannot be sent. */
	public boolean restore() {
		return service.runRequest(service.makeRequestBundle("RESTORE_TRANSACTIONS"), null);
	}
}
