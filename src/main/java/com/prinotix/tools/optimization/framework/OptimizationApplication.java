/*
 * Wires up billing when the process starts. onCreate starts the analytics reporter and builds the
 * AppBillingObserver. It creates a BillingService, publishes it in BillingHolder, gives it this
 * context and registers the observer with BillingManager. It then hands marker-file and storage
 * work to a StartupTask thread and initializes mobile ads.
 */
package com.prinotix.tools.optimization.framework;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.prinotix.tools.optimization.googleplay.BillingService;
import com.prinotix.tools.optimization.googleplay.BillingHolder;
import com.prinotix.tools.optimization.googleplay.BillingManager;
import com.prinotix.tools.optimization.report.AnalyticsReporter;
import com.prinotix.tools.optimization.util.ConfigHolder;

import java.util.HashMap;

/**
 * Application class for this program. 
 * 
 */
public class OptimizationApplication extends Application {
	private ConfigHolder config = null;

	private AppBillingObserver billingObserver;
	
	public OptimizationApplication() {
	}

	/**
	 * Static so observers and other callers can unbind the shared service, passed as both context
	 * and connection. IllegalArgumentException, which Android throws when the connection is not
	 * bound, is swallowed, so repeated calls do nothing.
	 */
	public static void disposeBilling() {
		BillingService service = BillingHolder.billingService;
		try {
			service.unbindService(service);
		} catch (IllegalArgumentException e) {
		}
	}
	
	/**
	 * Converts milliseconds to whole seconds, e.g. 1500000000123 becomes "1500000000".
	 */
	public static void reportRunningTime(long curTime) {
		HashMap params = new HashMap();
		params.put("RunningTime", String.valueOf(curTime / 1000l));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AnalyticsReporter reporter = new AnalyticsReporter();
		reporter.start(this);
        billingObserver = new AppBillingObserver(this);

		BillingService billingService = new BillingService();
		// The holder is filled before the observer is registered, because the observer's callbacks
		// reach the service through BillingHolder.
		BillingHolder.billingService = billingService;
		billingService.setContext(this);		
		BillingManager.register(billingObserver);
		// execute time consuming tasks asyncronously
		new Thread(new StartupTask(this)).start();
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
	}

}
