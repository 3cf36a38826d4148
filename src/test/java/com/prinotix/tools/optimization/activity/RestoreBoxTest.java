/*
 * Drives the restore box of disabled system apps under Robolectric. Each test marks packages
 * disabled through the ToolsTabTest helpers, then opens the box either from the intent the
 * slimming tab starts or directly. It then works the box's list, its buttons and the progress
 * screens the box launches. openBox waits for the loading bar to hide, so every later check sees a
 * loaded list, and runProgress drives a started restore or deletion screen until it finishes and
 * its workers end. Controllers passed through track are kept so tearDown can wait for the named
 * background tasks and destroy the screens before Device.tearDown.
 */
package com.prinotix.tools.optimization.activity;

import static com.prinotix.tools.optimization.activity.ToolsTabTest.awaitWorkers;
import static com.prinotix.tools.optimization.activity.ToolsTabTest.pmState;
import static com.prinotix.tools.optimization.activity.ToolsTabTest.setPmState;
import static com.prinotix.tools.optimization.activity.ToolsTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.device.Device;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The restore box: disabled system apps, restoring them (paid), deleting them completely, the pro button. */
@RunWith(RobolectricTestRunner.class)
public class RestoreBoxTest {
  /**
   * Controllers registered through track; tearDown destroys each one that is not already
   * destroyed. runProgress builds its own controller outside this list and destroys it itself.
   */
  private final List<ActivityController<?>> controllers = new ArrayList<>();
  /**
   * Set by openBox; boxLabels, check and assertPayScreen all read it, so each test calls openBox
   * before them.
   */
  private RestoreBoxActivity box;

  @Before
  public void setUp() throws Exception {
    Device.setUp();
  }

  @Test
  public void recycleBarOpensBoxListingDisabledSystemApps() throws Exception {
    // A package in the disabled-user state is what the box lists; here it shows up under the label
    // Email.
    setPmState("com.android.email", "disabled-user");
    FragmentManagerActivity main = track(Robolectric.buildActivity(FragmentManagerActivity.class)).setup().get();
    // A one-element array lets the lambda below store the fragment it finds, since a captured
    // local must be effectively final.
    SysAppSlimmingFragment[] tools = new SysAppSlimmingFragment[1];
    assertTrue(waitFor(() -> {
      for (Fragment f : main.getSupportFragmentManager().getFragments()) {
        // Keeps the last SysAppSlimmingFragment seen; any other fragment leaves the slot as it
        // was.
        tools[0] = f instanceof SysAppSlimmingFragment ? (SysAppSlimmingFragment) f : tools[0];
      }
      // The view must exist as well, because the click below is looked up through it.
      return tools[0] != null && tools[0].getView() != null;
    }));
    tools[0].getView().findViewById(R.id.recyle_bottom).performClick();
    // Tapping the recycle bar hides the tab's new-tool flag.
    assertEquals(View.GONE, tools[0].getView().findViewById(R.id.menu_new_flag_tool).getVisibility());
    // The tab started the box through the main activity, so that activity's next started intent is
    // the one to open; openBox checks that it targets the box.
    openBox(shadowOf(main).getNextStartedActivity());
    assertEquals(Arrays.asList("Email"), boxLabels());
    // One disabled app means the list is shown and the empty text stays hidden.
    assertEquals(View.GONE, box.emptyText.getVisibility());
  }

  @Test
  public void emptyBoxShowsItsTextAndNeedsASelection() throws Exception {
    // Nothing is disabled here, so the box opens with no rows.
    openBox(null);
    assertEquals(View.VISIBLE, box.emptyText.getVisibility());
    assertEquals(View.GONE, box.appListView.getVisibility());
    // With nothing checked, both buttons only toast; neither opens a dialog nor the pay screen.
    box.revertButton.performClick();
    assertEquals("Nothing is selected.", ShadowToast.getTextOfLatestToast());
    // Clearing the toast record makes the next assertion read the delete button's toast, not the
    // one left by revert.
    ShadowToast.reset();
    box.deleteButton.performClick();
    assertEquals("Nothing is selected.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void restoreCheckedAppsWhenPaid() throws Exception {
    // A recorded purchase shows revertButton; restoreUnpaidOpensPayScreen shows that without it
    // revertProButton is shown instead.
    BillingChecker.getHelper(Device.context(), "com.prinotix.tools.optimization.iappay").setPurchased(true);
    setPmState("com.android.email", "disabled-user");
    setPmState("com.android.browser", "disabled-user");
    openBox(null);
    assertEquals(View.VISIBLE, box.revertButton.getVisibility());
    // Rows 0 and 1 are the two disabled apps, so both are checked.
    check(0);
    check(1);
    box.revertButton.performClick();
    // The restore screen is started from the application context rather than from the box, so its
    // intent is read from the application's shadow.
    AlertDialog progress = runProgress(shadowOf((Application) Device.context()).getNextStartedActivity(), SysRestoreingActivity.class, "Restoring");
    // The dialog's counter reads done over total, two of two here.
    assertEquals("2/2", ((TextView) progress.findViewById(R.id.end)).getText().toString());
    assertEquals("2 apps restored", ShadowToast.getTextOfLatestToast());
    // After the restore screen closes the box reloads; with no disabled app left, it shows its
    // empty text.
    assertTrue(waitFor(() -> box.emptyText.getVisibility() == View.VISIBLE));
    assertEquals("enabled", pmState("com.android.email"));
    assertEquals("enabled", pmState("com.android.browser"));
  }

  @Test
  public void restoreUnpaidOpensPayScreen() throws Exception {
    setPmState("com.android.email", "disabled-user");
    openBox(null);
    // Unpaid, the revert button is hidden and the pro button is shown. performClick still fires on
    // the hidden button, which must lead to the pay screen.
    assertEquals(View.GONE, box.revertButton.getVisibility());
    assertEquals(View.VISIBLE, box.revertProButton.getVisibility());
    check(0);
    box.revertButton.performClick();
    assertPayScreen();
    // The package stays disabled because nothing was restored.
    assertEquals("disabled-user", pmState("com.android.email"));
  }

  @Test
  public void completeDeletionRemovesApkAndOdex() throws Exception {
    setPmState("com.android.email", "disabled-user");
    // Only the odex is written here; the later assertions require both paths to be gone after
    // deletion.
    File apk = new File(Device.APPS, "com.android.email.apk");
    File odex = new File(Device.APPS, "com.android.email.odex");
    // A single byte is enough for the file to exist.
    Files.write(odex.toPath(), new byte[] {1});
    openBox(null);
    check(0);
    box.deleteButton.performClick();
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    // Complete deletion first asks for confirmation with the complete-uninstall warning.
    assertEquals(Device.context().getString(R.string.check_uninstall_sys_complete), shadowOf(confirm).getMessage().toString());
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Idling runs the work the positive button posted, which starts the deletion screen.
    shadowOf(Looper.getMainLooper()).idle();
    // Unlike restoring, deletion is started from the box itself, so the intent comes from the
    // box's shadow.
    runProgress(shadowOf(box).getNextStartedActivity(), SysCompletelyDeletingActivity.class, "Deleting");
    assertFalse(apk.exists());
    assertFalse(odex.exists());
    // The toast keeps the word apps even for a count of one.
    assertEquals("1 apps deleted", ShadowToast.getTextOfLatestToast());
    assertTrue(waitFor(() -> box.emptyText.getVisibility() == View.VISIBLE));
  }

  @Test
  public void stopEndsCompleteDeletion() throws Exception {
    // Builds the deletion screen directly with two packages, under the same extra key that
    // runProgress reads for the count.
    Intent intent = new Intent(Device.context(), SysCompletelyDeletingActivity.class)
        .putStringArrayListExtra("tips_send_sign", new ArrayList<>(Arrays.asList("com.android.email", "com.android.browser")));
    SysCompletelyDeletingActivity deleting = track(Robolectric.buildActivity(SysCompletelyDeletingActivity.class, intent)).setup().get();
    // Cancel in the progress dialog finishes the screen.
    ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.warn_value_cancel).performClick();
    assertTrue(deleting.isFinishing());
    // Waits for the delete worker to end before deleteDone is read, so the flag has its final
    // value.
    awaitWorkers("SysDeleteTask");
    assertTrue(deleting.deleteDone);
    // The second package's apk is expected to survive, so cancelling stops the run before that
    // package.
    assertTrue(new File(Device.APPS, "com.android.browser.apk").exists());
  }

  @Test
  public void proButtonOpensPayScreen() throws Exception {
    setPmState("com.android.email", "disabled-user");
    openBox(null);
    box.revertProButton.performClick();
    assertPayScreen();
  }

  /**
   * Returns its argument so calls can chain straight into setup().
   */
  private <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
    controllers.add(controller);
    return controller;
  }

  /** Starts the restore box (from the intent the app started, or as the recycle bar does) and waits for its list. */
  private void openBox(Intent intent) {
    // A null intent means a direct start; a non-null one is the intent the slimming tab launched.
    if (intent == null) {
      intent = new Intent(Device.context(), RestoreBoxActivity.class);
    }
    // Guards that the tab's intent really targets the box before it is built.
    assertEquals(RestoreBoxActivity.class.getName(), intent.getComponent().getClassName());
    box = track(Robolectric.buildActivity(RestoreBoxActivity.class, intent)).setup().get();
    // The loading bar hides once the list has loaded; waitFor polls for it.
    assertTrue(waitFor(() -> box.loadingBar.getVisibility() == View.GONE));
  }

  private List<String> boxLabels() {
    List<String> labels = new ArrayList<>();
    // getView with a null convertView builds a fresh row per item, so labels come from the adapter
    // even for rows that are not laid out.
    for (int i = 0; i < box.appAdapter.getCount(); i++) {
      labels.add(((TextView) box.appAdapter.getView(i, null, box.appListView).findViewById(R.id.app2sd_app_name)).getText().toString());
    }
    return labels;
  }

  private void check(int position) {
    View row = box.appAdapter.getView(position, null, box.appListView);
    // Clicking a row with its position as both position and id toggles its check, as a tap would.
    box.appListView.performItemClick(row, position, position);
  }

  /** Runs the progress screen the box started to its end, checks its dialog, and closes it (which reports to the box). */
  private <T extends Activity> AlertDialog runProgress(Intent started, Class<T> type, String title) {
    assertEquals(type.getName(), started.getComponent().getClassName());
    // Not tracked; it is destroyed below once finished.
    ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
    AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(title, ((TextView) progress.findViewById(R.id.title)).getText().toString());
    // The progress bar's maximum equals the number of packages in the extra, for example 2 for two
    // checked apps.
    assertEquals(started.getStringArrayListExtra("tips_send_sign").size(), ((ProgressBar) progress.findViewById(R.id.myProgressBar)).getMax());
    assertTrue(waitFor(() -> controller.get().isFinishing()));
    // Waits on both task names, because the same helper serves restoring and deleting.
    awaitWorkers("SysRestoreTask", "SysDeleteTask");
    // Destroying the finished screen is what reports to the box. Idling afterwards lets the box
    // run its reload, which the callers then wait on.
    controller.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idle();
    return progress;
  }

  private void assertPayScreen() {
    assertEquals("This feature is for Pro users only.", ShadowToast.getTextOfLatestToast());
    // The pay screen is started from the box, so the box's shadow holds the intent.
    assertEquals(PayIntroduceActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
  }

  @After
  public void tearDown() {
    // Waits for every background task the screens may have started, so none is still touching
    // device state when it is reset below.
    awaitWorkers("RootCheckTask", "SystemAppsLoader", "InstalledAppsLoader", "RestoreBoxReloadTask", "RestoreBoxRefreshTask",
        "SysRestoreTask", "SysDeleteTask");
    for (ActivityController<?> controller : controllers) {
      // Skips controllers whose activity is already destroyed, so none is destroyed twice.
      if (!controller.get().isDestroyed()) {
        controller.pause().stop().destroy();
      }
    }
    Device.tearDown();
  }
}
