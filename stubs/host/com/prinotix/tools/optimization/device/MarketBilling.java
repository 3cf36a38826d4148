/*
 * Device stand-in: the Market's (Google Play's) in-app billing service, bound by the action
 * com.android.vending.billing.MarketBillingService.BIND. It answers billing supported, refuses every
 * purchase as canceled by the user and restores nothing. Only a test's own call (addOrder) lets a
 * purchase through or sends a refund; the start and the device set-up never do.
 */
package com.prinotix.tools.optimization.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import com.android.vending.billing.IMarketBillingService;
import com.prinotix.tools.optimization.googleplay.PurchaseState;
import com.prinotix.tools.optimization.googleplay.ResponseCode;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MarketBilling extends IMarketBillingService.Stub {
  public static MarketBilling instance;
  public boolean billingSupported = true;
  public final List<Bundle> requests = new ArrayList<>();
  private final List<JSONObject> orders = new ArrayList<>();

  static void register(Application app) {
    instance = new MarketBilling();
    Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
        new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"), instance);
  }

  /** A test's own call: the Market will report this purchase state for the product with its next answer. */
  public void addOrder(String productId, PurchaseState state) {
    try {
      orders.add(new JSONObject().put("productId", productId).put("purchaseState", state.ordinal()));
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public Bundle sendBillingRequest(Bundle request) {
    requests.add(request);
    String method = request.getString("BILLING_REQUEST");
    ResponseCode code = ResponseCode.RESULT_OK;
    if ("CHECK_BILLING_SUPPORTED".equals(method)) {
      code = billingSupported ? ResponseCode.RESULT_OK : ResponseCode.RESULT_BILLING_UNAVAILABLE;
    } else if ("REQUEST_PURCHASE".equals(method) && !hasOrderFor(request.getString("ITEM_ID"))) {
      code = ResponseCode.RESULT_USER_CANCELED;
    }
    Bundle response = new Bundle();
    response.putInt("RESPONSE_CODE", code.ordinal());
    if (!orders.isEmpty() && !"CHECK_BILLING_SUPPORTED".equals(method)) {
      try {
        response.putString("inapp_signed_data", new JSONObject().put("orders", new JSONArray(orders)).toString());
      } catch (JSONException e) {
        throw new IllegalStateException(e);
      }
      orders.clear();
    }
    return response;
  }

  private boolean hasOrderFor(String productId) {
    for (JSONObject order : orders) {
      if (order.optString("productId").equals(productId)) {
        return true;
      }
    }
    return false;
  }
}
