/*
 * Exercises the pay activity, and the main activity's pay and ad views, against MarketBilling,
 * which records each billing request Bundle and answers from its own state. Each test opens
 * activities through open, which keeps every controller so tearDown can destroy them all. It then
 * waits with waitFor while background billing work and main-looper callbacks run. Purchase state
 * is read and set through BillingChecker's helper for IAPPAY, restore completion through a shared
 * preference, and the sent requests through methods. tearDown also deletes the purchase marker
 * file so the next test starts without it.
 */
package com.prinotix.tools.optimization.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.device.Device;
import com.prinotix.tools.optimization.device.MarketBilling;
import com.prinotix.tools.optimization.googleplay.BillingHolder;
import com.prinotix.tools.optimization.googleplay.ProductRestorer;
import com.prinotix.tools.optimization.googleplay.PurchaseState;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay screen and the main screen's pay button and ads, on the Market billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {
  private static final String IAPPAY = "com.prinotix.tools.optimization.iappay";
  /**
   * Written on a purchase and removed on a refund, as the purchase test checks.
   */
  private final File iapMarker = new File(Device.STORAGE, "Optimization/log/stack-1374836IAP_stk.txt");
  /**
   * Every opened activity in order; tearDown destroys each one.
   */
  private final List<ActivityController<?>> controllers = new ArrayList<>();
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = Device.setUp();
  }

  @After
  public void tearDown() {
    for (ActivityController<?> controller : controllers) {
      controller.pause().stop().destroy();
    }
    iapMarker.delete();
    Device.tearDown();
  }

  @Test
  public void unpaidPayScreenShowsControlsAndRestoresOnce() {
    PayIntroduceActivity pay = open(PayIntroduceActivity.class, null);
    assertEquals(View.VISIBLE, pay.findViewById(R.id.father_purchase_btns_layout).getVisibility());
    assertEquals(View.VISIBLE, pay.findViewById(R.id.father_go_to_GooglePlay_btn).getVisibility());
    // The first pay screen checks billing support and then restores transactions once, which sets
    // the preference that restored reads.
    waitFor("the restore is marked done", this::restored);
    assertTrue(BillingHolder.billingSupported);
    open(PayIntroduceActivity.class, null);
    // The second screen sends only a support check and no second restore, giving three requests in
    // all.
    waitFor("the second screen checks again", () -> methods().size() == 3);
    assertEquals(List.of("CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS", "CHECK_BILLING_SUPPORTED"), methods());
  }

  @Test
  public void paidPayScreenHidesControlsButStillChecks() {
    BillingChecker.getHelper(app, IAPPAY).setPurchased(true);
    PayIntroduceActivity pay = open(PayIntroduceActivity.class, null);
    assertEquals(View.GONE, pay.findViewById(R.id.father_purchase_btns_layout).getVisibility());
    assertEquals(View.GONE, pay.findViewById(R.id.father_go_to_GooglePlay_btn).getVisibility());
    // Even when paid, the screen still asks the Market whether billing is supported.
    waitFor("the check runs", () -> BillingHolder.billingSupported);
    assertEquals("CHECK_BILLING_SUPPORTED", methods().get(0));
  }

  @Test
  public void purchaseTapIsRefusedOrExplainedOrNeedsTheStore() {
    PayIntroduceActivity pay = open(PayIntroduceActivity.class, null);
    waitFor("the restore is marked done", this::restored);
    pay.findViewById(R.id.father_go_to_GooglePlay_btn).performClick();
    waitFor("the purchase request reaches the Market", () -> methods().contains("REQUEST_PURCHASE"));
    // Index 2 is the purchase request, sent after the support check and the restore.
    assertEquals(IAPPAY, MarketBilling.instance.requests.get(2).getString("ITEM_ID"));
    // The refused purchase leaves the helper unpaid and the screen open.
    assertFalse("the Market refused: nothing bought", purchased());
    assertFalse(pay.isFinishing());
    // billing not supported: the dialog, whose "learn more" opens the help page
    MarketBilling.instance.billingSupported = false;
    // A fresh screen is opened so its support check runs again and picks up the changed answer.
    pay = open(PayIntroduceActivity.class, null);
    waitFor("billing unsupported reaches the observer", () -> !BillingHolder.billingSupported);
    pay.findViewById(R.id.father_go_to_GooglePlay_btn).performClick();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals(app.getString(R.string.billing_not_supported_message), shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Runs the work the button posts before the started help intent is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent help = shadowOf(pay).getNextStartedActivity();
    Locale locale = Locale.getDefault();
    assertEquals(Intent.ACTION_VIEW, help.getAction());
    // The help link is built from the default locale; for example, language en and country US give
    // hl=en-us.
    assertEquals("https://support.google.com/googleplay/?hl=" + locale.getLanguage().toLowerCase() + "-"
        + locale.getCountry().toLowerCase(), help.getDataString());
    // no store on the device
    shadowOf(app.getPackageManager()).deletePackage("com.android.vending");
    // With the store package gone, the tap shows a toast instead of starting a purchase.
    pay.findViewById(R.id.father_go_to_GooglePlay_btn).performClick();
    assertEquals(app.getString(R.string.pay_no_market), ShadowToast.getTextOfLatestToast());
    assertFalse(purchased());
  }

  @Test
  public void purchaseLetThroughClosesPayScreenAndRefundUndoesIt() {
    FragmentManagerActivity main = open(FragmentManagerActivity.class, null);
    main.payButton.performClick();
    Intent payIntent = shadowOf(main).getNextStartedActivity();
    assertEquals(PayIntroduceActivity.class.getName(), payIntent.getComponent().getClassName());
    // The pay screen is built from the main screen's own intent, so any extras it carries are
    // kept.
    PayIntroduceActivity pay = open(PayIntroduceActivity.class, payIntent);
    waitFor("the restore is marked done", this::restored);
    // Queuing a purchased order lets the next purchase request succeed.
    MarketBilling.instance.addOrder(IAPPAY, PurchaseState.PURCHASED);
    pay.findViewById(R.id.father_go_to_GooglePlay_btn).performClick();
    // A successful purchase finishes the pay screen, sets purchased, writes the marker, shows the
    // success toast and hides the main screen's pay button and ads.
    waitFor("the pay screen closes", pay::isFinishing);
    assertTrue(purchased());
    assertTrue(iapMarker.exists());
    assertTrue(ShadowToast.showedToast(app.getString(R.string.success_for_pay)));
    assertEquals(View.GONE, main.payButton.getVisibility());
    waitFor("the ads hide", () -> main.adLayout.getVisibility() == View.GONE && main.adView.getVisibility() == View.GONE);
    // a refund the test sends
    MarketBilling.instance.addOrder(IAPPAY, PurchaseState.REFUNDED);
    // The restore runs directly on the shared billing service and delivers the refunded order; it
    // is expected to return true.
    assertTrue(new ProductRestorer(BillingHolder.billingService).restore());
    waitFor("the refund turns it off", () -> !purchased());
    assertFalse(iapMarker.exists());
  }

  @Test
  public void adsShowUntilPurchased() {
    FragmentManagerActivity main = open(FragmentManagerActivity.class, null);
    waitFor("the ad loads", () -> main.adLayout.getVisibility() == View.VISIBLE
        && main.cancelAdImage.getVisibility() == View.VISIBLE);
    // Tapping the ad's close image leads to the pay screen.
    main.cancelAdImage.performClick();
    assertEquals(PayIntroduceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    BillingChecker.getHelper(app, IAPPAY).setPurchased(true);
    FragmentManagerActivity paid = open(FragmentManagerActivity.class, null);
    // A main screen opened after the purchase shows no ads, close image or pay button once its
    // startup work has run.
    Device.sleep(200);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    assertEquals(View.GONE, paid.adLayout.getVisibility());
    assertEquals(View.GONE, paid.cancelAdImage.getVisibility());
    assertEquals(View.GONE, paid.payButton.getVisibility());
  }

  private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    controllers.add(controller);
    // idle runs only what is already due; work posted later is left to waitFor.
    shadowOf(Looper.getMainLooper()).idle();
    return controller.get();
  }

  private boolean restored() {
    // Mode 0 is MODE_PRIVATE.
    return app.getSharedPreferences("product_initialized", 0).getBoolean("initialized", false);
  }

  private boolean purchased() {
    return BillingChecker.getHelper(app, IAPPAY).isPurchased();
  }

  private List<String> methods() {
    List<String> methods = new ArrayList<>();
    // Request names are collected in the order they were sent.
    for (Bundle request : MarketBilling.instance.requests) {
      methods.add(request.getString("BILLING_REQUEST"));
    }
    return methods;
  }

  private static void waitFor(String what, BooleanSupplier done) {
    // Up to 100 rounds of 20 ms real sleep and 100 ms of looper time; the condition is checked
    // once more in the assertion, so a timeout fails with the given message.
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      Device.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    assertTrue(what, done.getAsBoolean());
  }
}
