/*
 * Robolectric tests of the APK list on the system trash screen's tool tab. setUp installs the
 * notes package at version 1.0 and places a matching notes archive and an uninstalled game archive
 * on storage. openToolTab opens the screen and waits until the scan has finished with the expected
 * count. The tests read rows, toggle selection, use the select dialog and delete, then check which
 * files remain.
 */
package com.prinotix.tools.optimization.activity;

import static com.prinotix.tools.optimization.activity.TrashFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The APK manager on the trash screen's tool tab: finds archives on the storage, selects, deletes, installs. */
@RunWith(RobolectricTestRunner.class)
public class ApkManagerTest {
  private ActivityController<SystemTrashActivity> controller;
  private File notes;
  private File game;

  @Before
  public void setUp() throws Exception {
    Device.setUp();
    // The installed version, 1.0, equals the archive's versionName, so this archive lists as
    // installed; the game package is not installed.
    Device.install("com.example.trash.notes", "Trash Notes", false);
    notes = Device.placeApk(new File(Device.STORAGE, "apks/notes.apk"), "com.example.trash.notes", "Trash Notes", "1.0");
    game = Device.placeApk(new File(Device.STORAGE, "Download/a/game.apk"), "com.example.trash.game", "Trash Game", "2.1");
  }

  @After
  public void tearDown() {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    Device.tearDown();
  }

  /** Opens the screen, switches to the tool tab and waits for the archive list. */
  private ListView openToolTab(int archives) {
    controller = Robolectric.buildActivity(SystemTrashActivity.class).setup();
    SystemTrashActivity a = controller.get();
    a.findViewById(R.id.tabtool_trash).performClick();
    ListView list = a.findViewById(R.id.apk_list_view);
    // Both conditions are required, so the rows are never read while the scan is still filling the
    // list.
    waitFor("APK scan", () -> a.apkLoadingBar.getVisibility() == View.GONE && list.getAdapter().getCount() == archives);
    return list;
  }

  private View row(ListView list, int position) {
    // A fresh view with a null convertView reflects the adapter's current item state, and clicks
    // on it act on that item.
    return list.getAdapter().getView(position, null, list);
  }

  @Test
  public void findsSelectsInstallsAndDeletesArchives() throws Exception {
    ListView list = openToolTab(2);
    SystemTrashActivity a = controller.get();
    // Sorted by name with whitespace removed, "TrashGame" comes before "TrashNotes", so the game
    // is row 0.
    View gameRow = row(list, 0);
    assertEquals("TrashGame", text(gameRow, R.id.itemTitle));
    assertEquals(string(R.string.mtextview_apk_version, "2.1"), text(gameRow, R.id.itemSize));
    assertEquals(game.getParent(), text(gameRow, R.id.apk_path));
    assertEquals("0KB", text(gameRow, R.id.itemPath));
    assertEquals(string(R.string.apk_not_installed), text(gameRow, R.id.isinstalled));
    assertEquals(string(R.string.apk_installed), text(row(list, 1), R.id.isinstalled));
    // The counter reads selected/total: none of 2 before any tap.
    assertEquals(string(R.string.apk_selected_num, "0/2"), text(a, R.id.apk_selected_num));

    // The right half toggles selection, which also raises the not-installed count. The left half
    // starts the install.
    gameRow.findViewById(R.id.layout_right).performClick();
    assertEquals(string(R.string.apk_selected_num, "1/2"), text(a, R.id.apk_selected_num));
    assertEquals(string(R.string.apk_uninstall_num, 1), text(a, R.id.apk_uninstall_num));

    gameRow.findViewById(R.id.layout_left).performClick();
    Intent install = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals(Uri.fromFile(game), install.getData());

    a.findViewById(R.id.select_all_apk_button).performClick();
    a.findViewById(R.id.clear_apk_button).performClick();
    // Deletion finishes asynchronously, so the test waits for an empty list before checking the
    // files.
    waitFor("archives deleted", () -> list.getAdapter().getCount() == 0);
    assertFalse(game.exists());
    assertFalse(notes.exists());
    assertEquals(string(R.string.delete_apk_success), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void dialogKeepsTheChosenKindAndOtherVersionIsNotInstalled() throws Exception {
    // A third archive of the installed package at 0.9. Installed requires the same versionName, so
    // it lists as not installed, giving 3 rows.
    File old = Device.placeApk(new File(Device.STORAGE, "old/notes-0.9.apk"), "com.example.trash.notes", "Trash Notes", "0.9");
    ListView list = openToolTab(3);
    SystemTrashActivity a = controller.get();
    for (int i = 0; i < 3; i++) {
      View row = row(list, i);
      // Only the 1.0 notes archive shows as installed; it is selected here.
      if (text(row, R.id.isinstalled).equals(string(R.string.apk_installed))) {
        assertEquals(string(R.string.mtextview_apk_version, "1.0"), text(row, R.id.itemSize));
        row.findViewById(R.id.layout_right).performClick();
      }
    }
    // The dialog opens with the installed box checked; OK alone keeps the installed archive chosen.
    a.findViewById(R.id.select_apk_button).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.clear_apk_selected_ok).performClick();
    assertEquals(string(R.string.apk_install_num, 1), text(a, R.id.apk_install_num));
    assertEquals(string(R.string.apk_selected_num, "1/3"), text(a, R.id.apk_selected_num));
    // Then: not installed on, installed off.
    a.findViewById(R.id.select_apk_button).performClick();
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    // Each tap flips a box: not installed turns on, installed turns off.
    dialog.findViewById(R.id.clear_uninstalled_apk_selected).performClick();
    dialog.findViewById(R.id.clear_installed_apk_selected).performClick();
    dialog.findViewById(R.id.clear_apk_selected_ok).performClick();
    assertFalse(dialog.isShowing());
    assertEquals(string(R.string.apk_install_num, 0), text(a, R.id.apk_install_num));
    // The two not-installed archives, the game and the 0.9 notes, are now chosen.
    assertEquals(string(R.string.apk_uninstall_num, 2), text(a, R.id.apk_uninstall_num));
    // The picked archives stay pending: a tap takes one out and puts it back.
    int notInstalled = 0;
    // Finds the first row that is not installed; at least one exists among the three.
    while (text(row(list, notInstalled), R.id.isinstalled).equals(string(R.string.apk_installed))) {
      notInstalled++;
    }
    row(list, notInstalled).findViewById(R.id.layout_right).performClick();
    assertEquals(string(R.string.apk_uninstall_num, 1), text(a, R.id.apk_uninstall_num));
    row(list, notInstalled).findViewById(R.id.layout_right).performClick();
    assertEquals(string(R.string.apk_uninstall_num, 2), text(a, R.id.apk_uninstall_num));
    a.findViewById(R.id.clear_apk_button).performClick();
    waitFor("archives not installed deleted", () -> list.getAdapter().getCount() == 1);
    // Only the installed archive survives, matching the single remaining row.
    assertTrue(notes.exists());
    assertFalse(old.exists());
    assertFalse(game.exists());
  }
}
