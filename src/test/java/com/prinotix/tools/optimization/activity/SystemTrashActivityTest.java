/*
 * Exercises the system trash screen and its category sub-screen. Tests place files on the device
 * storage with TrashFixture.put and open the screen. They compare each result row with the app's
 * format strings, filled with the expected counts and sizes through string and size. open waits
 * until the log, residue and cache rows are visible, so every assertion reads finished scans. Paid
 * paths call purchase before opening; the unpaid and broadcast tests check the gate that otherwise
 * sends taps to the pay screen. tearDown destroys the sub-screen before the main screen, then
 * resets Device.
 */
package com.prinotix.tools.optimization.activity;

import static com.prinotix.tools.optimization.activity.TrashFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.device.Device;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The system trash screen: scans of trash, app caches and residue, the category lists, clean-all, the pay gate. */
@RunWith(RobolectricTestRunner.class)
public class SystemTrashActivityTest {
  private ActivityController<SystemTrashActivity> controller;
  /**
   * Set only when a test opens a category list; reset to null once that test destroys it.
   */
  private ActivityController<SystemTrashSubActivity> sub;
  /**
   * Installed package count at setup. In the expected strings each package adds one cache entry of
   * 4096 bytes, for example 3 packages give 12,288 bytes.
   */
  private int apps;

  @Before
  public void setUp() throws Exception {
    Device.setUp();
    apps = Device.context().getPackageManager().getInstalledPackages(0).size();
  }

  @After
  public void tearDown() {
    if (sub != null) {
      sub.pause().stop().destroy();
    }
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    Device.tearDown();
  }

  /** Opens the screen and waits until the trash, residue and cache rows have their results. */
  private SystemTrashActivity open() {
    controller = Robolectric.buildActivity(SystemTrashActivity.class).setup();
    SystemTrashActivity a = controller.get();
    // The three rows become visible only when their scans finish.
    waitFor("scan results", () -> a.logResultText.getVisibility() == View.VISIBLE
        && a.residueResultText.getVisibility() == View.VISIBLE && a.cacheScanResultText.getVisibility() == View.VISIBLE);
    return a;
  }

  @Test
  public void openingScansEveryTrashCategory() throws Exception {
    // One file each for the log, temporary, thumbnail and lost-folder categories; the upper-case
    // TMP extension is still counted.
    put("a.log", 100);
    put("b.TMP", 200);
    put("DCIM/.thumbnails/t.jpg", 300);
    put("LOST.DIR/0001", 400);
    // A size of -1 gives an empty folder; its own length counts towards the total.
    long emptyDirs = put("emptydir", -1).length();
    // The app's start makes its own log folder (empty) on the storage: it is an empty folder too.
    File appLog = new File(Device.STORAGE, "Optimization/log");
    // The .nomedia file shows that startup has run, so the app's log folder exists when its length
    // is read.
    waitFor("the app's start", () -> new File(Device.STORAGE, "Optimization/.nomedia").exists());
    emptyDirs += appLog.length();
    SystemTrashActivity a = open();
    assertEquals(string(R.string.sysclear_thumb_result, 1, size(100)), text(a, R.id.sysclear_scan_result_log));
    assertEquals(string(R.string.sysclear_thumb_result, 1, size(200)), text(a, R.id.sysclear_scan_result_tmp));
    assertEquals(string(R.string.sysclear_thumb_result, 1, size(300)), text(a, R.id.sysclear_scan_result_thumb));
    assertEquals(string(R.string.sysclear_thumb_result, 1, size(400)), text(a, R.id.sysclear_scan_result_lost));
    // The empty-folder row counts 2, the one placed here plus the app's log folder; only the count
    // prefix is compared.
    assertTrue(text(a, R.id.sysclear_scan_result_null), text(a, R.id.sysclear_scan_result_null).startsWith("2 "));
    // Six items (four files, two empty folders) plus one cache entry per app. The size is
    // 100+200+300+400 = 1000 bytes plus the folder lengths plus 4096 per app, so 3 apps give 9
    // items.
    assertEquals(string(R.string.sysclear_second_title, 6 + apps, size(1000 + emptyDirs + 4096L * apps)),
        text(a, R.id.sys_trash_second_tittle));
  }

  @Test
  public void cacheRowCountsAppsWithCache() throws Exception {
    SystemTrashActivity a = open();
    // No trash is placed, so only the per-app caches are counted.
    assertEquals(string(R.string.mtextview_cache, apps, size(4096L * apps)), text(a, R.id.sysclear_scan_result_cache));
  }

  @Test
  public void residueOfUninstalledAppIsFound() throws Exception {
    // A folder belonging to an app that is not installed counts as residue.
    put("WhatsApp/Media/f.bin", 1234);
    SystemTrashActivity a = open();
    assertEquals(string(R.string.sysclear_thumb_result, 1, size(1234)), text(a, R.id.sysclear_scan_result_canliu));
  }

  @Test
  public void categoryListCleansCheckedFilesAndMainRowIsRecounted() throws Exception {
    File first = put("a.log", 100);
    File second = put("logs/b.log", 50);
    // Paying before opening lets the log row open its list instead of the pay screen.
    purchase();
    SystemTrashActivity a = open();
    a.findViewById(R.id.sysclear_log_layout).performClick();
    // The sub-screen is built from the intent the log row started.
    sub = Robolectric.buildActivity(SystemTrashSubActivity.class, shadowOf(a).getNextStartedActivity()).setup();
    SystemTrashSubActivity s = sub.get();
    assertEquals(string(R.string.sysclear_log), text(s, R.id.app2sd_title_sysclear));
    ListView rows = s.findViewById(R.id.app2sd_list_sysclear);
    assertEquals(2, rows.getAdapter().getCount());
    // The list order is not fixed, so the row whose path is the first file is picked.
    int row = text(rows.getAdapter().getView(0, null, rows), R.id.sysclear_path).equals(first.getPath()) ? 0 : 1;
    rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
    s.findViewById(R.id.sysclear_multi_clear).performClick();
    // Deletion runs off the main thread, so the test waits for both the file to vanish and the
    // toast to appear.
    waitFor("first log deleted", () -> !first.exists() && ShadowToast.getTextOfLatestToast() != null);
    assertTrue(second.exists());
    assertEquals(string(R.string.clear_residual_toast, 1, size(100)), ShadowToast.getTextOfLatestToast());
    // Closing the sub-screen makes the main screen rescan; the log row then shows one file of 50
    // bytes.
    sub.pause().stop().destroy();
    sub = null;
    waitFor("log row recounted", () -> text(a, R.id.sysclear_scan_result_log).equals(string(R.string.sysclear_thumb_result, 1, size(50))));
  }

  @Test
  public void cleanAllDeletesEveryCategoryAndResidueAndFreesCaches() throws Exception {
    File[] trash = {put("a.log", 100), put("b.tmp", 200), put("DCIM/.thumbnails/t.png", 300), put("LOST.DIR/0001", 400),
        put("emptydir", -1), put("WhatsApp/f.bin", 1234)};
    purchase();
    SystemTrashActivity a = open();
    // The expected toast is built from the screen's scanned count and total before cleaning, since
    // clean-all reports what the scan found.
    String cleaned = string(R.string.clear_residual_toast, a.progressCount, size(a.totalSize));
    a.findViewById(R.id.sysclear_clear_button_main).performClick();
    String none = string(R.string.sysclear_no_file);
    // The residue and cache rows are awaited; the cache row shows its own no-data text instead of
    // the no-file text.
    waitFor("all rows empty", () -> text(a, R.id.sysclear_scan_result_canliu).equals(none)
        && text(a, R.id.sysclear_scan_result_cache).equals(string(R.string.no_data_now_examination)));
    for (File f : trash) {
      assertFalse(f.getPath(), f.exists());
    }
    for (int id : new int[] {R.id.sysclear_scan_result_log, R.id.sysclear_scan_result_tmp, R.id.sysclear_scan_result_thumb,
        R.id.sysclear_scan_result_lost, R.id.sysclear_scan_result_null, R.id.sys_trash_second_tittle}) {
      assertEquals(none, text(a, id));
    }
    // showedToast checks every toast shown, not only the latest.
    assertTrue(cleaned, ShadowToast.showedToast(cleaned));
  }

  @Test
  public void purchaseBroadcastUnlocksRowsAndBackLeaves() throws Exception {
    put("a.log", 100);
    SystemTrashActivity a = open();
    // Before paying, the log row is covered by its lock overlay.
    assertEquals(View.VISIBLE, a.findViewById(R.id.layout_log_bg).getVisibility());
    purchase();
    // Recording the purchase alone is not enough; this broadcast makes the open screen drop its
    // locks.
    a.sendBroadcast(new Intent("PRODUCT_PURCHASE_STATE_CHANGE_ACTION"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, a.findViewById(R.id.layout_log_bg).getVisibility());
    assertEquals(View.GONE, a.findViewById(R.id.sysclear_lock_little).getVisibility());
    a.findViewById(R.id.sysclear_log_layout).performClick();
    assertEquals(SystemTrashSubActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    a.findViewById(R.id.back_flag_sysclear).performClick();
    assertTrue(a.isFinishing());
  }

  @Test
  public void unpaidRowsAndCleanOpenThePayScreen() throws Exception {
    File log = put("a.log", 100);
    put("WhatsApp/f.bin", 10);
    SystemTrashActivity a = open();
    // Each of these controls, including the lock overlay itself, must open the pay screen while
    // unpaid.
    for (int id : new int[] {R.id.sysclear_log_layout, R.id.layout_log_bg, R.id.sysclear_tmp_layout, R.id.sysclear_canliu_layout,
        R.id.sysclear_clear_button_main}) {
      a.findViewById(id).performClick();
      assertEquals(PayIntroduceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
    // Nothing was deleted by the gated clean.
    assertTrue(log.exists());
    // The back key is handled, returning true, and finishes the screen.
    assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertTrue(a.isFinishing());
  }

  @Test
  public void unmountedStorageFindsNothingAndCleanSaysNoCard() throws Exception {
    File log = put("a.log", 100);
    put("WhatsApp/f.bin", 10);
    // With storage removed, the scans find nothing and clean-all toasts that there is no card.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    purchase();
    SystemTrashActivity a = open();
    assertEquals(string(R.string.sysclear_no_file), text(a, R.id.sysclear_scan_result_log));
    assertEquals(string(R.string.sysclear_no_file), text(a, R.id.sysclear_scan_result_canliu));
    a.findViewById(R.id.sysclear_clear_button_main).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(string(R.string.sysclear_no_sdcard), ShadowToast.getTextOfLatestToast());
    assertTrue(log.exists());
  }

  @Test
  public void scanRulesForNamesPlacesAndDepth() throws Exception {
    // Log names match in any case. The file four folders down counts and the one five folders down
    // does not, so the log row is 2 files of 10+20 = 30 bytes.
    put("A.LOG", 10);
    put("d1/d2/d3/d4/ok.log", 20);
    put("d1/d2/d3/d4/d5/deep.log", 40);
    put("DCIM/.thumbnails/T.JPG", 80);
    put("x/DCIM/.thumbnails/u.png", 160);
    put("DCIM/.thumbnails/sub/v.jpg", 320);
    SystemTrashActivity a = open();
    assertEquals(string(R.string.sysclear_thumb_result, 2, size(30)), text(a, R.id.sysclear_scan_result_log));
    // Only the png under x/DCIM/.thumbnails counts. The upper-case T.JPG and the file in a
    // subfolder of .thumbnails are left out, unlike the lower-case t.jpg in the first test.
    assertEquals(string(R.string.sysclear_thumb_result, 1, size(160)), text(a, R.id.sysclear_scan_result_thumb));
  }
}
