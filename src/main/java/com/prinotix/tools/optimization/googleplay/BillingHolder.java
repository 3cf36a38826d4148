package com.prinotix.tools.optimization.googleplay;

/**
 * The app's billing service and whether the Market answered that billing is supported.
 */
public class BillingHolder {
	public static BillingService billingService;
	public static boolean billingSupported = false;
}
