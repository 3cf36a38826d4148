/*
 * Receives the billing callbacks for request responses, purchase state changes, restore results
 * and support checks, and keeps the local purchased flag for the single iappay product in step
 * with them. A purchase sets the flag through BillingChecker's helper, broadcasts
 * PRODUCT_PURCHASE_STATE_CHANGE_ACTION and writes an IAP marker file in the log directory, which
 * StartupTask reads at launch to restore the flag. Refund and unbuy clear the flag and delete that
 * marker. Cancel, refund and unbuy are all ignored while the GETJAR marker file exists. The
 * "product_initialized" preferences record whether a restore has succeeded, and error paths and
 * every purchase state change end by unbinding the shared billing service through disposeBilling.
 */
package com.prinotix.tools.optimization.framework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.googleplay.BillingService;
import com.prinotix.tools.optimization.googleplay.BillingHolder;
import com.prinotix.tools.optimization.googleplay.BillingObserver;
import com.prinotix.tools.optimization.googleplay.BillingRequest;
import com.prinotix.tools.optimization.googleplay.ProductRestorer;
import com.prinotix.tools.optimization.googleplay.PurchaseState;
import com.prinotix.tools.optimization.googleplay.ResponseCode;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import com.prinotix.tools.optimization.googleplay.prefs.BillingHelper;
import com.prinotix.tools.optimization.googleplay.prefs.NamedPreferences;
import com.prinotix.tools.optimization.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;

final class AppBillingObserver extends BillingObserver {
	/**
	 * Held so callbacks can reach preferences, broadcasts, strings and the static disposeBilling.
	 */
	private OptimizationApplication application;

	public AppBillingObserver(OptimizationApplication application) {
		super(application);
		this.application = application;
	}

	@Override
	public final void onRequestResponse(BillingRequest request, ResponseCode responseCode) {
		// Only codes other than OK and user cancel unbind the service; the first two branches only
		// log and leave the binding in place.
		if (responseCode == ResponseCode.RESULT_OK) {
			SpannableStringBuilder message = new SpannableStringBuilder();
			// Html.fromHtml bolds the product id, but Log.e receives toString(), so only the plain
			// characters are logged.
			message.append(android.text.Html.fromHtml("<b>" + request.productId + "</b>: "));
			message.append("message success");
			Log.e("OptimizationApplication", message.toString());
		} else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
			SpannableStringBuilder message = new SpannableStringBuilder();
			message.append(android.text.Html.fromHtml("<b>" + request.productId + "</b>: "));
			message.append("message cancel");
			Log.e("OptimizationApplication", message.toString());
		} else {
			SpannableStringBuilder message = new SpannableStringBuilder();
			message.append(android.text.Html.fromHtml("<b>" + request.productId + "</b>: "));
			message.append("responseCode:" + responseCode);
			Log.e("OptimizationApplication", message.toString());
			application.disposeBilling();
		}
	}
	
	@Override
	public final void onPurchaseStateChange(PurchaseState state, String productId) {
		// Only the iappay product id changes state; any other id skips every branch and reaches
		// only the final disposeBilling.
		if (state == PurchaseState.PURCHASED) {
			if ("com.prinotix.tools.optimization.iappay".equals(productId)) {
				BillingHelper helper = BillingChecker.getHelper(application.getApplicationContext(), productId);
				helper.setPurchased(true);
				Intent intent = new Intent("PRODUCT_PURCHASE_STATE_CHANGE_ACTION");
				application.sendBroadcast(intent);
				Log.e("OptimizationApplication", application.getString(R.string.success_for_pay));
				Toast.makeText(application, application.getString(R.string.success_for_pay), Toast.LENGTH_LONG).show();
				//marker file that restores the purchased state on startup
				File stackFile = new File(CommonUtils.getLogDir() + "stack-1374836IAP_stk.txt");
				// Written only when absent, so a repeat purchase keeps the first timestamp.
				// Content is "#" followed by Date.toString(), in append mode.
				if (!stackFile.exists()) {
					OutputStreamWriter out = null;
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(stackFile, true);
						StringBuilder i_content = new StringBuilder(200);
						// Uses the ISO8859_1 charset name, which is why
						// UnsupportedEncodingException has its own catch.
						out = new OutputStreamWriter(fos, "ISO8859_1");
						out.write("#");
						out.write(new Date().toString());
						out.flush();								
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// The writer is closed first so its buffered characters are flushed. fos
						// is closed on its own in case the writer was never built.
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				SpannableStringBuilder message = new SpannableStringBuilder();
				message.append(android.text.Html.fromHtml("<b>" + productId + "</b>: "));
				message.append("purchased");
				Log.e("OptimizationApplication", message.toString());

				// The key defaults to true, so the first purchase flips it to false and calls
				// reportRunningTime once; later purchases skip the report.
				SharedPreferences sharedInfos = application.getSharedPreferences("product_initialized", Context.MODE_PRIVATE);
		 		boolean product_initialized_iap = sharedInfos.getBoolean("PRODUCT_INFO_INITIALIZED_IAP", true);
		 		if (product_initialized_iap) {
		 			Editor editor = sharedInfos.edit();
		 			editor.putBoolean("PRODUCT_INFO_INITIALIZED_IAP", false);
		 			editor.commit();
		 			OptimizationApplication.reportRunningTime(System.currentTimeMillis());
		 		}
			}
		} else if (state == PurchaseState.CANCELED) {
			// While the GETJAR marker exists, a cancellation leaves the purchased flag untouched.
			File stackFile = new File(CommonUtils.getLogDir() + "stack_1374836GETJAR_stk.txt");
			if ("com.prinotix.tools.optimization.iappay".equals(productId) && (!stackFile.exists())) {
				BillingHelper helper = BillingChecker.getHelper(application.getApplicationContext(), productId);
				helper.setPurchased(false);
				//message
				SpannableStringBuilder message = new SpannableStringBuilder();
				message.append(android.text.Html.fromHtml("<b>" + productId + "</b>: "));
				message.append("canceled");
				Log.e("OptimizationApplication", message.toString());
			}
		} else if (state == PurchaseState.REFUNDED) {
			File stackFile = new File(CommonUtils.getLogDir() + "stack_1374836GETJAR_stk.txt");
			if ("com.prinotix.tools.optimization.iappay".equals(productId) && (!stackFile.exists())) {
				BillingHelper helper = BillingChecker.getHelper(application.getApplicationContext(), productId);
				helper.setPurchased(false);
				Intent intent = new Intent("PRODUCT_PURCHASE_STATE_CHANGE_ACTION");
				application.sendBroadcast(intent);
				//message
				SpannableStringBuilder message = new SpannableStringBuilder();
				message.append(android.text.Html.fromHtml("<b>" + productId + "</b>: "));
				message.append("refunded");
				Log.e("OptimizationApplication", message.toString());
				//remove the purchase marker file
				File stackFile1 = new File(CommonUtils.getLogDir() + "stack-1374836IAP_stk.txt");
				if (stackFile1.exists()) {
					try {
						stackFile1.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
			}
		} else if (state == PurchaseState.UNBUY) {
			File stackFile = new File(CommonUtils.getLogDir() + "stack_1374836GETJAR_stk.txt");
			if ("com.prinotix.tools.optimization.iappay".equals(productId) && (!stackFile.exists())) {
				BillingHelper helper = BillingChecker.getHelper(application.getApplicationContext(), productId);
				// If the helper still reports purchased when the store says unbuy, "forge" is set
				// true in the forge_info preferences before the flag is cleared.
				if (helper.isPurchased()) {
					new NamedPreferences(application.getApplicationContext(), "forge_info").putBoolean("forge", true);
				}
				helper.setPurchased(false);
				Intent intent = new Intent("PRODUCT_PURCHASE_STATE_CHANGE_ACTION");
				application.sendBroadcast(intent);
				//message
				SpannableStringBuilder message = new SpannableStringBuilder();
				message.append(android.text.Html.fromHtml("<b>" + productId + "</b>: "));
				message.append("unbuy");
				Log.e("OptimizationApplication", message.toString());
				//remove the purchase marker file
				File stackFile1 = new File(CommonUtils.getLogDir() + "stack-1374836IAP_stk.txt");
				if (stackFile1.exists()) {
					try {
						stackFile1.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		//release binding at last step
		application.disposeBilling();
	}

	@Override
	public final void onRestoreTransactionsResponse(ResponseCode responseCode) {
		// A successful restore stores "initialized" true, and onBillingSupported reads it to skip
		// any further restores.
		if (responseCode == ResponseCode.RESULT_OK) {
			SharedPreferences initializePref = application.getSharedPreferences("product_initialized", Context.MODE_PRIVATE);
			Editor edit = initializePref.edit();
			edit.putBoolean("initialized", true);
			edit.commit();
		} else {
			Log.e("OptimizationApplication", "RestoreTransactions error: " + responseCode);
			application.disposeBilling();
		}
	}

	@Override
	public final void onBillingSupported(boolean supported) {
		if (supported) {
			// Static flag in BillingHolder, shared with the rest of the app.
			BillingHolder.billingSupported = true;
			SharedPreferences initializePref = application.getSharedPreferences("product_initialized", Context.MODE_PRIVATE);
			boolean initialized = initializePref.getBoolean("initialized", false);
			// A restore is started on each supported check until some restore response returns
			// RESULT_OK.
			if (!initialized) {
				BillingService service = BillingHolder.billingService;
				ProductRestorer restorer;
				restorer = new ProductRestorer(service);
				restorer.restore();
			}
		} else {
			BillingHolder.billingSupported = false;
			application.disposeBilling();
		}
	}
	
}
