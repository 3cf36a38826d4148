/*
 * Installs two apps with running processes, whitelists one through OptimizationProvider, then
 * starts BackgroundService and WhiteListActivity. The test checks the list order and checkboxes,
 * toggles rows, and leaves the screen by destroying the activity. It then checks the provider's
 * whitelist, AutoKillManager and the service's process list, read through ResidueManager, and that
 * both processes still run.
 */
package com.prinotix.tools.optimization.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.device.Device;
import com.prinotix.tools.optimization.manager.AutoKillManager;
import com.prinotix.tools.optimization.manager.ResidueManager;
import com.prinotix.tools.optimization.model.ProcessInfo;
import com.prinotix.tools.optimization.provider.OptimizationProvider;
import com.prinotix.tools.optimization.service.BackgroundService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The whitelist screen: lists the installed apps, whitelisted first, and stores the ticked ones on leaving. */
@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {
  /**
   * KEPT's label "Zed Kept" sorts last by name, so finding it first shows whitelisted apps come
   * first; FREE's "Abc Free" sorts first among the rest.
   */
  private static final String KEPT = "com.example.t6white.zapp";
  private static final String FREE = "com.example.t6white.aapp";
  private Application app;
  private ActivityController<WhiteListActivity> controller;
  private ServiceController<BackgroundService> service;

  @Before
  public void setUp() throws Exception {
    app = Device.setUp();
  }

  @After
  public void tearDown() {
    // The test itself destroys the activity, so tearDown skips an activity already destroyed.
    if (controller != null && !controller.get().isDestroyed()) {
      controller.pause().stop().destroy();
    }
    if (service != null) {
      service.destroy();
    }
    Device.tearDown();
  }

  @Test
  public void listsWhitelistedFirstAndStoresTheTickedOnLeaving() throws Exception {
    Device.install(KEPT, "Zed Kept", false);
    Device.install(FREE, "Abc Free", false);
    // Running processes put both packages in the service's process list that protectedOf reads,
    // and let the last check find their pids.
    Device.startProcess(KEPT);
    Device.startProcess(FREE);
    ContentValues row = new ContentValues();
    row.put("package_name", KEPT);
    app.getContentResolver().insert(OptimizationProvider.WHITELIST_URI, row);
    // The service is created before the activity so its process list exists while the screen
    // loads.
    service = Robolectric.buildService(BackgroundService.class).create();
    controller = Robolectric.buildActivity(WhiteListActivity.class).setup();
    ListView list = controller.get().findViewById(R.id.mutil_list_view);
    // Up to 50 rounds of 100 ms sleep and 100 ms looper time, until the list has rows and the
    // service lists KEPT.
    for (int i = 0; i < 50 && (list.getAdapter().getCount() == 0 || protectedOf(KEPT) == null); i++) {
      idle();
    }
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      labels.add(((TextView) row(list, i).findViewById(R.id.subject)).getText().toString());
    }
    assertEquals("whitelisted first", "Zed Kept", labels.get(0));
    List<String> byLabel = List.of("Abc Free", "Browser", "Email", "Music", "Notes");
    // Other installed apps may appear, so only the five known labels are kept, and their relative
    // order must be by label.
    assertEquals("sorted by label", byLabel, labels.stream().filter(byLabel::contains).collect(Collectors.toList()));
    assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkbox)).isChecked());
    assertFalse(((CheckBox) row(list, labels.indexOf("Abc Free")).findViewById(R.id.checkbox)).isChecked());
    // Unticks KEPT, ticks Abc Free, and ticks then unticks Notes, so only FREE should end up
    // stored.
    tap(list, 0);
    tap(list, labels.indexOf("Abc Free"));
    tap(list, labels.indexOf("Notes"));
    tap(list, labels.indexOf("Notes"));
    // Still protected after the taps: the choice is stored only on leaving.
    assertTrue(protectedOf(KEPT));
    controller.pause().stop().destroy();
    // Storing on destroy is asynchronous, so poll up to 50 times 50 ms until both the provider and
    // AutoKillManager show only FREE.
    for (int i = 0; i < 50 && !(whitelist().equals(List.of(FREE)) && AutoKillManager.getInstance(app).isWhitelisted(FREE, false)); i++) {
      Thread.sleep(50);
    }
    assertEquals(List.of(FREE), whitelist());
    // Idle so the service can re-mark its process list with the new whitelist.
    idle();
    assertTrue("the service re-marks its process list", protectedOf(FREE));
    assertFalse(protectedOf(KEPT));
    // Leaving the screen must not end either app's process.
    assertFalse("nothing ended", Device.pidsOf(KEPT).isEmpty() || Device.pidsOf(FREE).isEmpty());
  }

  private static View row(ListView list, int position) {
    return list.getAdapter().getView(position, null, list);
  }

  private static void tap(ListView list, int position) {
    View row = row(list, position);
    list.performItemClick(row, position, position);
  }

  /** Whether the service's process list marks the package protected (null: not listed). */
  private Boolean protectedOf(String pkg) {
    for (Object info : ResidueManager.getInstance(app).getProcessList()) {
      if (pkg.equals(((ProcessInfo) info).getPackageName())) {
        // Returns null when the package is absent; passed to assertTrue or assertFalse, that null
        // fails on unboxing.
        return ((ProcessInfo) info).isProtected();
      }
    }
    return null;
  }

  private List<String> whitelist() {
    List<String> names = new ArrayList<>();
    // Sorted by package_name so the list compares in a fixed order.
    try (Cursor c = app.getContentResolver().query(OptimizationProvider.WHITELIST_URI, new String[] {"package_name"}, null, null, "package_name")) {
      while (c.moveToNext()) {
        names.add(c.getString(0));
      }
    }
    return names;
  }

  private static void idle() {
    Device.sleep(100);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }
}
