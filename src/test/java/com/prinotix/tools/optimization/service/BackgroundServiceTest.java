/*
 * Installs three apps, starts two of them, whitelists one through the provider and creates the
 * service. Set-up then waits until the service's first scan lists the running app in
 * ResidueManager's process list. With the purchase flag set, the test drives refresh, force kill,
 * advanced clean-up and quit through broadcasts. Without it, refresh and force kill must open
 * PayIntroduceActivity and change nothing. The idle helper both sleeps and advances the main
 * looper, because the work spans other threads and posted tasks.
 */
package com.prinotix.tools.optimization.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.prinotix.tools.optimization.activity.PayIntroduceActivity;
import com.prinotix.tools.optimization.constant.ConstantKeys;
import com.prinotix.tools.optimization.device.Device;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import com.prinotix.tools.optimization.manager.ResidueManager;
import com.prinotix.tools.optimization.model.ProcessInfo;
import com.prinotix.tools.optimization.provider.OptimizationProvider;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The service's own requests: refresh, force kill (both paid) and the advanced clean-up. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
  private static final String KEPT = "com.example.t6service.notes";
  private static final String FREE = "com.example.t6service.music";
  /**
   * Started only inside the tests, after the first scan, so its appearance in the list proves that
   * a rescan happened.
   */
  private static final String LATE = "com.example.t6service.radio";
  private Application app;
  private ServiceController<BackgroundService> service;

  @Before
  public void setUp() throws Exception {
    app = Device.setUp();
    Device.install(KEPT, "Kept Notes", false);
    Device.install(FREE, "Free Music", false);
    Device.install(LATE, "Late Radio", false);
    Device.startProcess(KEPT);
    Device.startProcess(FREE);
    ContentValues row = new ContentValues();
    row.put("package_name", KEPT);
    // The whitelist row is inserted before the service is built.
    app.getContentResolver().insert(OptimizationProvider.WHITELIST_URI, row);
    service = Robolectric.buildService(BackgroundService.class).create();
    // Polls for up to 100 × 50 ms. The first scan finishes without the main looper being idled, so
    // plain sleeping is enough here.
    for (int i = 0; i < 100 && !listed(FREE); i++) {
      Thread.sleep(50);
    }
    assertTrue("the service lists the running app", listed(FREE));
  }

  @After
  public void tearDown() {
    // Clears the running flag before destroy.
    service.get().setRunning(false);
    service.destroy();
    Device.tearDown();
  }

  @Test
  public void paidRefreshRescansForceKillEndsUnlistedAdvancedCleansUp() throws Exception {
    // Marks this product as bought on the billing helper. Without it the paid requests take the
    // pay-screen path, as the second test shows.
    BillingChecker.getHelper(app, "com.prinotix.tools.optimization.iappay").setPurchased(true);
    Device.startProcess(LATE);
    app.sendBroadcast(new Intent(ConstantKeys.refreshAppAction));
    for (int i = 0; i < 30 && !listed(LATE); i++) {
      idle(100);
    }
    assertTrue("rescanned", listed(LATE));

    app.sendBroadcast(new Intent("ACTION_REQUEST_KILL_APP_FORCESKILL"));
    // The second request arrives while the first kill is still running, which is what triggers the
    // please-wait toast.
    app.sendBroadcast(new Intent("ACTION_REQUEST_KILL_APP_FORCESKILL"));
    idle(100);
    assertTrue("a second request while killing", ShadowToast.showedToast("Killing processes, please wait..."));
    // Polls for up to 50 × 100 ms until both non-whitelisted apps have no pids left.
    for (int i = 0; i < 50 && !(Device.pidsOf(FREE).isEmpty() && Device.pidsOf(LATE).isEmpty()); i++) {
      idle(100);
    }
    assertTrue(Device.pidsOf(FREE).isEmpty() && Device.pidsOf(LATE).isEmpty());
    assertFalse("whitelisted: still running", Device.pidsOf(KEPT).isEmpty());

    app.sendBroadcast(new Intent("ACTION_REQUEST_REFRESH_APP_ADVANCED"));
    // The advanced request is seen only through the shared preference FLAG_STATE_FOR_ADVANCED
    // becoming 1.
    for (int i = 0; i < 50 && flagAdvanced() != 1; i++) {
      idle(100);
    }
    assertTrue(BackgroundService.isRunning());
    assertEquals(1, flagAdvanced());
    // A quit request clears the service's running flag once the looper has idled.
    app.sendBroadcast(new Intent("ACTION_REQUEST_REFRESH_APP_QUIT"));
    idle(100);
    assertFalse(BackgroundService.isRunning());
  }

  @Test
  public void unpaidRefreshAndForceKillOpenThePayScreenAndEndNothing() throws Exception {
    Device.startProcess(LATE);
    for (String action : new String[] {ConstantKeys.refreshAppAction, "ACTION_REQUEST_KILL_APP_FORCESKILL"}) {
      app.sendBroadcast(new Intent(action));
      idle(100);
      // getNextStartedActivity removes the intent it returns, so each round sees only the activity
      // its own broadcast started.
      assertEquals(PayIntroduceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
    // Gives any late rescan 1.2 s to show up before checking that none did.
    idle(1200);
    assertFalse("no rescan", listed(LATE));
    assertFalse(Device.pidsOf(FREE).isEmpty());
    // Null shows that nothing beyond the two pay screens was started.
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  private int flagAdvanced() {
    return app.getSharedPreferences("sharePreferences_taskmanager", Context.MODE_PRIVATE).getInt("FLAG_STATE_FOR_ADVANCED", 0);
  }

  private boolean listed(String pkg) {
    for (Object info : ResidueManager.getInstance(app).getProcessList()) {
      if (pkg.equals(((ProcessInfo) info).getPackageName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sleeping lets worker threads progress, and idleFor runs main-looper tasks due within the same
   * span. Either one alone can leave a broadcast or callback unhandled.
   */
  private static void idle(long millis) {
    Device.sleep(millis);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }
}
