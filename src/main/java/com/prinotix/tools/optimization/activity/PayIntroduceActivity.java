/*
 * A pay screen that shows the purchase controls only while the product is not purchased. It starts
 * billing setup through BillingInitializer on the service held by BillingHolder. A tap on the
 * store frame runs checks in a fixed order before sending a purchase request. FinishReceiver
 * listens for purchase-state broadcasts from onCreate until onDestroy. When billing is unsupported
 * or the request fails, a dialog offers OK or a help option.
 */
package com.prinotix.tools.optimization.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.googleplay.BillingHolder;
import com.prinotix.tools.optimization.googleplay.BillingInitializer;
import com.prinotix.tools.optimization.googleplay.BillingRequest;
import com.prinotix.tools.optimization.googleplay.BillingService;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import com.prinotix.tools.optimization.util.CommonUtils;

import java.util.Locale;

public class PayIntroduceActivity extends Activity implements View.OnClickListener {
  private FrameLayout billingFrame;
  private LinearLayout purchaseButtonsLayout;
  private FinishReceiver purchaseReceiver = null;

  // fills the %lang% and %region% placeholders with the default locale
  String replaceLanguageAndRegion(String url) {
    // Example: with the default locale en_US, "a?hl=%lang%&gl=%region%" becomes "a?hl=en&gl=us". A
    // url with neither placeholder is returned unchanged, and a null url throws at contains.
    if (url.contains("%lang%") || url.contains("%region%")) {
      Locale locale = Locale.getDefault();
      url = url.replace("%lang%", locale.getLanguage().toLowerCase())
          .replace("%region%", locale.getCountry().toLowerCase());
    }
    return url;
  }

  /**
   * Plays the same left_in and right_out pair on exit that onCreate uses on entry.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.left_in, R.anim.right_out);
  }

  /**
   * Only the store frame is handled. Each failed check shows a message and stops: clearDnsCache
   * returning true shows pay_hack, and no Google Play shows pay_no_market. A false
   * billingSupported, or a runRequest that returns false, shows the not-supported dialog.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.father_go_to_GooglePlay_btn : {
        boolean isDnsHack = CommonUtils.clearDnsCache();
        if (isDnsHack) {
          Toast.makeText(
              getApplicationContext(),
              getString(R.string.pay_hack),
              Toast.LENGTH_LONG).show();
          return;
        }
        if (!CommonUtils.isGooglePlayAvailable(this)) {
          Toast.makeText(this, getString(R.string.pay_no_market),
              Toast.LENGTH_LONG).show();
          return;
        }
        // billingSupported and billingService are static fields of BillingHolder, so their values
        // are whatever was last assigned to them anywhere in the app.
        if (BillingHolder.billingSupported) {
          BillingService billingService = BillingHolder.billingService;
          if (!new BillingRequest(billingService,
              "com.prinotix.tools.optimization.iappay", null).runRequest()) {
            getString(R.string.billing_not_supported_message);
            showBillingNotSupportedDialog(false);
          }
        } else {
          getString(R.string.billing_not_supported_message);
          showBillingNotSupportedDialog(false);
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.entrance_fee);
    overridePendingTransition(R.anim.left_in, R.anim.right_out);
    billingFrame = findViewById(R.id.father_go_to_GooglePlay_btn);
    billingFrame.setOnClickListener(this);
    billingFrame.setVisibility(View.VISIBLE);
    purchaseButtonsLayout = findViewById(R.id.father_purchase_btns_layout);
    // A purchased product hides both the purchase buttons and the store frame; otherwise both are
    // shown.
    if (BillingChecker.getHelper(getApplicationContext(), "com.prinotix.tools.optimization.iappay")
        .isPurchased()) {
      purchaseButtonsLayout.setVisibility(View.GONE);
      billingFrame.setVisibility(View.GONE);
    } else {
      purchaseButtonsLayout.setVisibility(View.VISIBLE);
      billingFrame.setVisibility(View.VISIBLE);
    }
    BillingService billingService = BillingHolder.billingService;
    BillingInitializer billingInitializer = new BillingInitializer(
        billingService);
    // Runs on every create, using the same shared service that later purchase requests use.
    billingInitializer.runRequest();
    purchaseReceiver = new FinishReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("PRODUCT_PURCHASE_STATE_CHANGE_ACTION");
    registerReceiver(purchaseReceiver, filter);
  }

  @Override
  protected void onDestroy() {
    // Setting the field to null after unregistering makes a repeated onDestroy skip the second
    // unregister, which would throw.
    if (purchaseReceiver != null) {
      unregisterReceiver(purchaseReceiver);
      purchaseReceiver = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * The message is fixed. OK goes to FinishClickListener with false, and learn_more goes to
   * HelpClickListener.
   */
  private void showBillingNotSupportedDialog(final boolean isPlay) {
    new AlertDialog.Builder(PayIntroduceActivity.this).setCancelable(true)
        .setTitle(R.string.system_notify)
        .setMessage(R.string.billing_not_supported_message)
        .setIcon(android.R.drawable.stat_sys_warning)
        .setPositiveButton(R.string.ok, new FinishClickListener(this, false))
        .setNegativeButton(R.string.learn_more, new HelpClickListener(this))
        .show();
  }
}
