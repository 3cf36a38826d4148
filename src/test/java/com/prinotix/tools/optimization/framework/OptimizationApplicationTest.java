/*
 * Checks what application start does through BillingHolder's state, MarketBilling.instance's
 * request list and files on storage. Purchase states are then fed by adding an order to
 * MarketBilling and running ProductRestorer. Each state's effect is read from BillingChecker, the
 * IAP marker file and the count of PRODUCT_PURCHASE_STATE_CHANGE_ACTION broadcasts.
 */
package com.prinotix.tools.optimization.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.prinotix.tools.optimization.device.Device;
import com.prinotix.tools.optimization.device.MarketBilling;
import com.prinotix.tools.optimization.googleplay.BillingHolder;
import com.prinotix.tools.optimization.googleplay.BillingInitializer;
import com.prinotix.tools.optimization.googleplay.ProductRestorer;
import com.prinotix.tools.optimization.googleplay.PurchaseState;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start (billing set-up, start-up task) and the billing observer's rules for purchase states. */
@RunWith(RobolectricTestRunner.class)
public class OptimizationApplicationTest {
  private static final String IAPPAY = "com.prinotix.tools.optimization.iappay";
  /**
   * Both markers are deleted in tearDown so one test's marker does not carry into the next.
   */
  private final File iapMarker = new File(Device.STORAGE, "Optimization/log/stack-1374836IAP_stk.txt");
  private final File getJarMarker = new File(Device.STORAGE, "Optimization/log/stack_1374836GETJAR_stk.txt");
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = Device.setUp();
  }

  @After
  public void tearDown() {
    iapMarker.delete();
    getJarMarker.delete();
    Device.tearDown();
  }

  @Test
  public void startSetsUpBillingAndRunsStartupTask() throws Exception {
    // The application is the billing service's base context.
    assertSame(app, BillingHolder.billingService.getBaseContext());
    assertFalse("no check has answered yet", BillingHolder.billingSupported);
    assertTrue("nothing is asked of the Market at start", MarketBilling.instance.requests.isEmpty());
    // The start-up task runs asynchronously, so wait for the file it creates.
    waitFor("the start-up task creates .nomedia", () -> new File(Device.STORAGE, "Optimization/.nomedia").exists());
    assertFalse(purchased());
    // the registered observer gets the Market's answer
    assertTrue(new BillingInitializer(BillingHolder.billingService).runRequest());
    waitFor("billing supported reaches the observer", () -> BillingHolder.billingSupported);
    // a purchase marker found by the start-up task turns the purchase on and tells the screens
    iapMarker.getParentFile().mkdirs();
    assertTrue(iapMarker.createNewFile());
    // A fresh StartupTask run on its own thread, joined for at most 5 s, sees the marker just
    // created.
    Thread startup = new Thread(new StartupTask((OptimizationApplication) app));
    startup.start();
    startup.join(5000);
    assertTrue(purchased());
    // Turning the purchase on sends exactly one broadcast.
    assertEquals(1, broadcasts());
  }

  @Test
  public void getJarMarkerBlocksEveryDowngradeAndOnlyTheAppsProductCounts() throws Exception {
    deliver(IAPPAY, PurchaseState.PURCHASED);
    assertTrue(purchased());
    assertTrue(iapMarker.exists());
    assertEquals(1, broadcasts());
    // With the GetJar marker present, refunded, unbuy and canceled are all ignored: still
    // purchased, marker kept, no new broadcast.
    assertTrue(getJarMarker.createNewFile());
    deliver(IAPPAY, PurchaseState.REFUNDED);
    deliver(IAPPAY, PurchaseState.UNBUY);
    deliver(IAPPAY, PurchaseState.CANCELED);
    assertTrue("GetJar marker keeps the purchase", purchased());
    assertTrue(iapMarker.exists());
    assertEquals(1, broadcasts());
    assertTrue(getJarMarker.delete());
    deliver(IAPPAY, PurchaseState.CANCELED);
    // Without the marker, canceled turns the purchase off but sends no broadcast.
    assertFalse("canceled turns it off", purchased());
    assertEquals("canceled is not broadcast", 1, broadcasts());
    // An order for any other product id leaves the purchase off.
    deliver("com.example.other.product", PurchaseState.PURCHASED);
    assertFalse("another product buys nothing", purchased());
    deliver(IAPPAY, PurchaseState.PURCHASED);
    deliver(IAPPAY, PurchaseState.UNBUY);
    assertFalse(purchased());
    assertFalse("unbuy removes the marker", iapMarker.exists());
    // Purchased and unbuy each broadcast once, so the count goes 1 + 1 + 1 = 3.
    assertEquals(3, broadcasts());
  }

  /** The test's own order on the Market stand-in, fetched by the app's restore request. */
  private void deliver(String productId, PurchaseState state) {
    MarketBilling.instance.addOrder(productId, state);
    // The request count before restoring lets the wait see this restore's own request.
    int sent = MarketBilling.instance.requests.size();
    assertTrue(new ProductRestorer(BillingHolder.billingService).restore());
    waitFor("the restore reaches the Market", () -> MarketBilling.instance.requests.size() > sent);
    // Idle so the results posted to the main looper are handled before the caller checks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private boolean purchased() {
    return BillingChecker.getHelper(app, IAPPAY).isPurchased();
  }

  private int broadcasts() {
    // Idle first so broadcasts still queued on the main looper are counted.
    shadowOf(Looper.getMainLooper()).idle();
    int count = 0;
    for (android.content.Intent intent : shadowOf(app).getBroadcastIntents()) {
      count += "PRODUCT_PURCHASE_STATE_CHANGE_ACTION".equals(intent.getAction()) ? 1 : 0;
    }
    return count;
  }

  static void waitFor(String what, BooleanSupplier done) {
    // At most 100 rounds of 20 ms sleep and 100 ms looper time before the assertion decides.
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      Device.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    assertTrue(what, done.getAsBoolean());
  }
}
