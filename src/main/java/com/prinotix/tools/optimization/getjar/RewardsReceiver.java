/*
 * Receives GetJar SDK results through Android's ResultReceiver and reacts to each response type
 * found in the result bundle. onReceiveResult walks the bundle's values in order and forwards a
 * successful purchase to the optional RewardsListener. A close response clears the stored reward
 * preferences, and other types are only logged. Processing stops at the first success or close
 * response.
 */
package com.prinotix.tools.optimization.getjar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.util.Log;

import com.getjar.sdk.response.BlacklistedResponse;
import com.getjar.sdk.response.CloseResponse;
import com.getjar.sdk.response.DeviceUnsupportedResponse;
import com.getjar.sdk.response.PurchaseResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;

import java.util.Map;
import java.util.Set;

import unnamed.RewardsListener;

public class RewardsReceiver extends ResultReceiver {
	private final static String TAG = "RewardsReceiver";
	/**
	 * Used by clearPrefs, so it must be set before a CloseResponse arrives.
	 */
	private Context context;

	protected RewardsReceiver() {
		super((Parcel) null);
	}

	/**
	 * Optional; when null, successful purchases are only logged.
	 */
	private RewardsListener callback;

	/**
	 * Removes just these three keys from the "SHAREPREFERENCE_GET_JAR" file; commit() writes
	 * synchronously and its boolean result is ignored.
	 */
	public void clearPrefs() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("SHAREPREFERENCE_GET_JAR",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sharedPreferences.edit();
		editor.remove("FLAG_KEY_SHOW_REWARDS");
		editor.remove("GET_JAR_PRODUCTID");
		editor.remove("GET_JAR_PRICE");
		editor.commit();
	}

	/**
	 * Handles the responses sent back by the GetJar SDK.
	 * 
	 * @param resultCode
	 *            As defined in ResultReceiver class
	 * @param bundle
	 */
	@Override
	protected void onReceiveResult(int resultCode, Bundle bundle) {
		// The bundle must be non-null, and its key order is not defined, so the entry that
		// triggers a break can vary.
		Set<String> fields = bundle.keySet();

		for (String field : fields) {
			Object payload = bundle.get(field);

			// Branches are tested in order, so a payload caught by an earlier check never reaches
			// the later PurchaseResponse branch.
			if (payload instanceof PurchaseSucceededResponse) {
				PurchaseSucceededResponse purchaseSucceeded = (PurchaseSucceededResponse) payload;

				String productId = purchaseSucceeded.getProductId();
				String productName = purchaseSucceeded.getProductName();
				long amount = purchaseSucceeded.getAmount();

				String transactionId = purchaseSucceeded.getTransactionId();

				Log.d(TAG, "onReceiveResult() -- OK: PurchaseSucceededResponse success" + " (productName="
						+ productName + ", amount=" + amount + ", transactionId=" + transactionId + ")");
						if (callback != null) {
							callback.onPurchaseSucceeded(productId, productName, amount);
						}
						// Ends the loop, so entries after the first successful purchase are not
						// examined.
						break;
			} else if (payload instanceof BlacklistedResponse) {
				BlacklistedResponse blacklistedReason = (BlacklistedResponse) payload;

				Log.d(TAG, String.format("Callback from the GetJar SDK [%1$s] [%2$s]", payload.getClass().getName(),
						blacklistedReason.getBlacklistType().name()));
			} else if (payload instanceof CloseResponse) {
				Log.d(TAG, String.format("Callback from the GetJar SDK [%1$s]", payload.getClass().getName()));
				// Clear the stored reward state
				clearPrefs();
				// Also ends the loop once the reward state is cleared.
				break;

			} else if (PurchaseResponse.class.isAssignableFrom(payload.getClass())) {
				Log.d(TAG,
						String.format(
								"Callback from the GetJar SDK [%1$s] [itemCost:%2$d itemId:%3$s itemName:%4$s transactionId:%5$s]",
								payload.getClass().getName(), ((PurchaseResponse) payload).getAmount(),
								((PurchaseResponse) payload).getProductId(), ((PurchaseResponse) payload)
										.getProductName(), ((PurchaseResponse) payload).getTransactionId()));
			} else if (payload instanceof DeviceUnsupportedResponse) {
				StringBuilder deviceAttributes = new StringBuilder();

				Map<String, String> deviceMetadata = ((DeviceUnsupportedResponse) payload).getDeviceMetadata();

				// Builds one key=value line per entry, e.g. {os=9} gives
				// "\r\ndeviceMetadata:\r\nos=9".
				if (deviceMetadata != null) {
					deviceAttributes.append("\r\ndeviceMetadata:");
					for (String deviceAttributeKey : deviceMetadata.keySet()) {
						deviceAttributes.append("\r\n");
						deviceAttributes.append(deviceAttributeKey);
						deviceAttributes.append("=");
						deviceAttributes.append(deviceMetadata.get(deviceAttributeKey));
					}
				}
				Log.d(TAG, String.format("Callback from the GetJar SDK [%1$s] [%2$s]", payload.getClass().getName(),
						deviceAttributes.toString()));
			} else {
				Log.d(TAG, String.format("Callback from the GetJar SDK received unrecognized type [%1$s]", payload
						.getClass().getName()));
			}
		}
	}
}
