/*
 * Requests are built by makeRequestBundle and passed to runRequest, which sends them to the bound
 * Market service at once or queues them and starts a bind; onServiceConnected drains the queue.
 * Each response is turned into a ResponseCode and routed by answer to BillingManager according to
 * the request's BILLING_REQUEST method. setContext must run before any request, because
 * getPackageName and bindService use the attached base context.
 */
package com.prinotix.tools.optimization.googleplay;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Talks to the Market's billing service: binds it on demand, sends each request through it and hands
 * the answers to BillingManager. It is its own ServiceConnection, so disposeBilling() unbinds it.
 */
public class BillingService extends Service implements ServiceConnection {
	private static final String TAG = "BillingService";
	private static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	private static final String MARKET_PACKAGE = "com.android.vending";

	/**
	 * Null while unbound, after a disconnect or after a RemoteException; runRequest treats null as
	 * the signal to bind.
	 */
	private IMarketBillingService marketService;
	/**
	 * Requests waiting for the binding, answered in arrival order once it connects.
	 */
	private final LinkedList<PendingRequest> pendingRequests = new LinkedList<PendingRequest>();

	public BillingService() {
	}

	/**
	 * ContextWrapper accepts a single base context, so calling this a second time throws.
	 */
	public void setContext(Context context) {
		attachBaseContext(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	Bundle makeRequestBundle(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 2);
		request.putString("PACKAGE_NAME", getPackageName());
		return request;
	}

	/**
	 * Sends the request at once when bound, else binds and sends it on connection. False when it
	 * cannot be sent.
	 */
	boolean runRequest(Bundle request, BillingRequest purchaseRequest) {
		PendingRequest pending = new PendingRequest(request, purchaseRequest);
		// When send hits a RemoteException it clears marketService and returns false, so the
		// request falls through to a fresh bind instead of failing.
		if (marketService != null && send(pending)) {
			return true;
		}
		// True here only means the bind started; the answer arrives later through
		// onServiceConnected.
		if (bindToMarketBillingService()) {
			pendingRequests.add(pending);
			return true;
		}
		return false;
	}

	private boolean bindToMarketBillingService() {
		try {
			Intent intent = new Intent(MARKET_BILLING_SERVICE_ACTION).setPackage(MARKET_PACKAGE);
			if (bindService(intent, this, Context.BIND_AUTO_CREATE)) {
				return true;
			}
			Log.e(TAG, "Could not bind to service.");
		} catch (SecurityException e) {
			Log.e(TAG, "Security exception: " + e);
		}
		return false;
	}

	private boolean send(PendingRequest pending) {
		try {
			Bundle response = marketService.sendBillingRequest(pending.request);
			// A response without RESPONSE_CODE is read as RESULT_ERROR's index, 6, so it maps to
			// RESULT_ERROR.
			answer(pending, ResponseCode.fromIndex(response.getInt("RESPONSE_CODE",
					ResponseCode.RESULT_ERROR.ordinal())), response);
			return true;
		} catch (RemoteException e) {
			Log.w(TAG, "remote billing service crashed");
			marketService = null;
			return false;
		}
	}

	private void answer(PendingRequest pending, ResponseCode responseCode, Bundle response) {
		// CHECK_BILLING_SUPPORTED only reports whether the code is RESULT_OK. Other methods first
		// report any order states in the signed data, then go to requestResponse for
		// REQUEST_PURCHASE and to restoreTransactionsResponse for every other method.
		String method = pending.request.getString("BILLING_REQUEST");
		if ("CHECK_BILLING_SUPPORTED".equals(method)) {
			BillingManager.billingSupported(responseCode == ResponseCode.RESULT_OK);
			return;
		}
		if (response != null) {
			purchaseStatesChanged(response.getString("inapp_signed_data"));
		}
		if ("REQUEST_PURCHASE".equals(method)) {
			BillingManager.requestResponse(pending.purchaseRequest, responseCode);
		} else {
			BillingManager.restoreTransactionsResponse(responseCode);
		}
	}

	/** The Market's purchase data: {"orders":[{"productId":..., "purchaseState":0..3}, ...]}. */
	private void purchaseStatesChanged(String signedData) {
		if (signedData == null) {
			return;
		}
		try {
			JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				// A purchaseState outside 0 to 3 becomes CANCELED through fromIndex. A missing
				// productId or purchaseState throws JSONException, which ends the loop, so orders
				// after it are not reported.
				BillingManager.purchaseStateChanged(PurchaseState.fromIndex(order.getInt("purchaseState")),
						order.getString("productId"));
			}
		} catch (JSONException e) {
			Log.e(TAG, "bad purchase data: " + e);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		marketService = IMarketBillingService.Stub.asInterface(service);
		// a null binder means no billing service: each waiting request is answered unavailable
		while (!pendingRequests.isEmpty()) {
			PendingRequest pending = pendingRequests.removeFirst();
			if (marketService == null) {
				answer(pending, ResponseCode.RESULT_BILLING_UNAVAILABLE, null);
			} else if (!send(pending)) {
				answer(pending, ResponseCode.RESULT_SERVICE_UNAVAILABLE, null);
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		marketService = null;
	}

	@Override
	public void unbindService(ServiceConnection connection) {
		// the next request binds again
		marketService = null;
		super.unbindService(connection);
	}

	/**
	 * Carries the purchase request so answer can hand it back with REQUEST_PURCHASE responses; it
	 * is null for the other methods.
	 */
	private static final class PendingRequest {
		final Bundle request;
		final BillingRequest purchaseRequest;

		PendingRequest(Bundle request, BillingRequest purchaseRequest) {
			this.request = request;
			this.purchaseRequest = purchaseRequest;
		}
	}
}
