/*
 * Drives the launcher activity under Robolectric, finds its SysAppSlimmingFragment and checks the
 * rows, dialogs, toasts and started intents against the package list file Device.PACKAGES. Each
 * test sets up the device in setUp, may change root or package state, then calls start() or
 * startRooted(). The list fills on worker threads, so checks go through waitFor, which advances
 * the main looper and sleeps between polls. Rows are read by rendering adapter views afresh.
 * tearDown first waits for the named worker classes to leave every thread's stack, then destroys
 * the activity and resets the device.
 */
package com.prinotix.tools.optimization.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.device.Device;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

/** The Tools tab: installed apps in two sections, root detection, disabling system apps, uninstalling user apps. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {
  /**
   * Set by start(); stays null in a test that never starts, which tearDown checks before
   * destroying.
   */
  private ActivityController<FragmentManagerActivity> controller;
  /**
   * Assigned inside the waitFor lambda in start(); labels(), row() and the rooted checks read its
   * adapter, listView and rootGranted, so they need start() first.
   */
  private SysAppSlimmingFragment tools;

  @Before
  public void setUp() throws Exception {
    Device.setUp();
  }

  @Test
  public void toolsTabListsUserAndSystemAppsWithSizeIconAndRisk() throws Exception {
    Device.setRoot(false);
    Device.install("com.android.settings", "Settings", true);
    Device.install("com.android.camera", "Camera", true);
    start();
    // The sections load asynchronously, so wait until an item of each has appeared before
    // comparing the whole list.
    assertTrue(waitFor(() -> labels().contains("Camera") && labels().contains("Notes")));
    // Each section opens with a header row carrying its count, then its apps by label; five system
    // apps means the two installed above plus Browser, Email and Google Play Store already
    // present.
    assertEquals(Arrays.asList("User apps (2)", "Music", "Notes",
        "System apps (5)", "Browser", "Camera", "Email", "Google Play Store", "Settings"), labels()); // by name
    View settings = row("com.android.settings");
    assertEquals("Settings", text(settings, R.id.app_label));
    // The size text must equal Formatter's output for the length of the apk file under
    // Device.APPS.
    assertEquals(Formatter.formatFileSize(Device.context(), new File(Device.APPS, "com.android.settings.apk").length()),
        text(settings, R.id.apk_size));
    assertNotNull(((ImageView) settings.findViewById(R.id.app_icon)).getDrawable());
    // Settings is tagged high risk, Camera medium and Browser low, each with its own text colour.
    assertRisk(settings, "High risk", "#eb6100");
    assertRisk(row("com.android.camera"), "Medium risk", "#eec900");
    assertRisk(row("com.android.browser"), "Low risk", "#9b9b9b");
  }

  @Test
  public void rootReloadsSystemAppsFromPmAndOffersRootActions() throws Exception {
    startRooted();
    click(row("com.android.browser"));
    // A rooted click on a low-risk system app asks with the plain system-app message, not the risk
    // one.
    assertEquals(Device.context().getString(R.string.check_uninstall_sys), message());
  }

  @Test
  public void disableRiskSystemAppWithRoot() throws Exception {
    Device.install("com.android.settings", "Settings", true);
    startRooted();
    click(row("com.android.settings"));
    // A high-risk system app gets its own confirm message.
    assertEquals(Device.context().getString(R.string.check_uninstall_sys_risk), message());
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertTrue(waitFor(() -> !labels().contains("Settings")));
    assertEquals("Uninstalled", ShadowToast.getTextOfLatestToast());
    // The package is marked disabled-user, not dropped from the list file.
    assertEquals("disabled-user", pmState("com.android.settings"));
  }

  @Test
  public void disableFailsWhenPmRefusesThePackage() throws Exception {
    startRooted();
    // Removing Browser's line from the package list file makes pm refuse it, so the confirmed
    // disable fails, the failure toast shows and the row stays.
    List<String> lines = Files.readAllLines(Device.PACKAGES.toPath());
    lines.removeIf(line -> line.startsWith("com.android.browser "));
    Files.write(Device.PACKAGES.toPath(), lines);
    click(row("com.android.browser"));
    assertEquals(Device.context().getString(R.string.check_uninstall_sys), message());
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertTrue(waitFor(() -> "Uninstall failed".equals(ShadowToast.getTextOfLatestToast())));
    assertTrue(labels().contains("Browser"));
  }

  @Test
  public void uninstallUserAppWithRootThroughAppProcess() throws Exception {
    startRooted();
    click(row("com.example.notes"));
    assertEquals(Device.context().getString(R.string.check_uninstall_user), message());
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertTrue(waitFor(() -> !labels().contains("Notes")));
    assertEquals("Uninstalled", ShadowToast.getTextOfLatestToast());
    // null means the package's line is gone from the file; Music staying enabled shows only the
    // chosen package was touched.
    assertEquals(null, pmState("com.example.notes"));
    assertEquals("enabled", pmState("com.example.music"));
  }

  @Test
  public void uninstallFailsWhenRootIsLostMeanwhile() throws Exception {
    startRooted();
    // Root is lost after the fragment already recorded it, so the click still leads to the root
    // confirm dialog and the root command then fails.
    Device.setRoot(false);
    click(row("com.example.notes"));
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertTrue(waitFor(() -> "Uninstall failed".equals(ShadowToast.getTextOfLatestToast())));
    assertTrue(labels().contains("Notes"));
    assertEquals("enabled", pmState("com.example.notes"));
  }

  @Test
  public void uninstallUserAppWithoutRootOpensSystemUninstaller() throws Exception {
    Device.setRoot(false);
    start();
    assertTrue(waitFor(() -> labels().contains("Notes")));
    click(row("com.example.notes"));
    // Without root the click starts the system uninstaller for a result with ACTION_DELETE and a
    // package: URI; nothing runs here, so the package stays enabled.
    Intent intent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_DELETE, intent.getAction());
    assertEquals("package:com.example.notes", intent.getDataString());
    assertEquals("enabled", pmState("com.example.notes"));
  }

  @Test
  public void systemAppWithoutRootOffersRootHelpThatSearchesTheWeb() throws Exception {
    Device.setRoot(false);
    start();
    assertTrue(waitFor(() -> labels().contains("Email")));
    click(row("com.android.email"));
    assertEquals(Device.context().getString(R.string.root_warn), message());
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Idle so the positive button's handler has started the search activity before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent search = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
    assertTrue(search.getStringExtra(android.app.SearchManager.QUERY).startsWith("Root "));
  }

  /** Starts the launcher and finds its Tools tab. */
  private void start() {
    // setup() creates, starts and resumes the activity; the tab's fragment and its view may come
    // later, so poll for them.
    controller = Robolectric.buildActivity(FragmentManagerActivity.class).setup();
    assertTrue(waitFor(() -> (tools = toolsFragment()) != null && tools.getView() != null));
  }

  /** With root, Email disabled in pm: the root answer reloads the system section from `pm list package -e`. */
  private void startRooted() throws Exception {
    // Changed before start so the root check's reload reads Email as disabled.
    setPmState("com.android.email", "disabled-user");
    start();
    // Email missing while Browser is present shows the system section was reloaded from the
    // enabled packages once root was granted.
    assertTrue(waitFor(() -> tools.rootGranted && labels().contains("Browser") && !labels().contains("Email")));
  }

  private SysAppSlimmingFragment toolsFragment() {
    for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
      if (f instanceof SysAppSlimmingFragment) {
        return (SysAppSlimmingFragment) f;
      }
    }
    return null;
  }

  private List<String> labels() {
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < tools.adapter.getCount(); i++) {
      // A null convertView renders a fresh row each time, so no recycled view state leaks in.
      View row = tools.adapter.getView(i, null, tools.listView);
      // Header rows have no app_label, so their text is read from process_num instead.
      labels.add(text(row, row.findViewById(R.id.app_label) != null ? R.id.app_label : R.id.process_num));
    }
    return labels;
  }

  private View row(String pkg) {
    for (int i = 0; i < tools.adapter.getCount(); i++) {
      if (pkg.equals(((AppItem) tools.adapter.getItem(i)).packageName)) {
        return tools.adapter.getView(i, null, tools.listView);
      }
    }
    // Fails the test instead of returning null when no item has the package.
    throw new AssertionError("no row for " + pkg);
  }

  private static void click(View row) {
    row.findViewById(R.id.un_sys_button).performClick();
    // Idle so the click's dialog or intent is in place before the test reads it.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String message() {
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private static void assertRisk(View row, String tag, String color) {
    TextView risk = row.findViewById(R.id.protected_text_unsys);
    assertEquals(tag, risk.getText().toString());
    assertEquals(Color.parseColor(color), risk.getCurrentTextColor());
  }

  /** The package's state in the pm stand-in, or null when pm no longer knows it. */
  static String pmState(String pkg) throws IOException {
    for (String line : Files.readAllLines(Device.PACKAGES.toPath())) {
      // Matching the name plus a space keeps a package from matching a longer name that starts
      // with it; each line's second space-separated field is the state.
      if (line.startsWith(pkg + " ")) {
        return line.split(" ")[1];
      }
    }
    return null;
  }

  static void setPmState(String pkg, String state) throws IOException {
    String text = new String(Files.readAllBytes(Device.PACKAGES.toPath()), StandardCharsets.UTF_8);
    // Only the exact text "pkg enabled " is replaced, so a package that is not enabled is left as
    // it was.
    Files.write(Device.PACKAGES.toPath(), text.replace(pkg + " enabled ", pkg + " " + state + " ").getBytes(StandardCharsets.UTF_8));
  }

  /** Polls the condition while the main looper runs, up to 10 s. */
  static boolean waitFor(BooleanSupplier condition) {
    // At most 100 rounds of 100 ms looper time plus 100 ms real sleep, about 10 s each; the sleep
    // lets worker threads progress between looper runs.
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      if (condition.getAsBoolean()) {
        return true;
      }
      Device.sleep(100);
    }
    return false;
  }

  /** Waits (bounded) for the app's worker threads running the named classes to end. */
  static void awaitWorkers(String... classes) {
    // Stops as soon as no thread is busy, or after 100 waits of 50 ms, then idles the looper to
    // run what the workers posted.
    for (int i = 0; i < 100 && busy(classes); i++) {
      Device.sleep(50);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static boolean busy(String... classes) {
    // A thread counts as busy while any frame of a named class is anywhere on its stack.
    for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
      for (StackTraceElement frame : stack) {
        for (String c : classes) {
          // The suffix "activity." plus the name matches only that exact class, so a nested class
          // such as one ending in "$1" is not matched.
          if (frame.getClassName().endsWith("activity." + c)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @After
  public void tearDown() {
    // Workers are waited for first, so they end before the activity and the device are torn down.
    awaitWorkers("RootCheckTask", "SystemAppsLoader", "InstalledAppsLoader", "SysUninstallTask", "RiskUninstallTask",
        "RootUninstallTask");
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    Device.tearDown();
  }
}
