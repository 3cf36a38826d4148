/*
 * Builds residue folders under Device.STORAGE with TrashFixture's put, sets the purchased state,
 * and opens the trash activity, whose residue row leads to the residue activity. The test selects
 * and deletes a folder there and opens the help activity. It then returns to the trash activity,
 * where the remaining folder is counted and cleaned. rowNamed and checked rebuild rows from the
 * adapter and find them by the name shown, and tearDown destroys the residue activity before the
 * trash activity that started it.
 */
package com.prinotix.tools.optimization.activity;

import static com.prinotix.tools.optimization.activity.TrashFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The residue screen opened from the trash screen: lists, selects and deletes residue folders; its help. */
@RunWith(RobolectricTestRunner.class)
public class ResidueFileActivityTest {
  private ActivityController<SystemTrashActivity> main;
  private ActivityController<ResidueFileActivity> residue;

  @Before
  public void setUp() throws Exception {
    Device.setUp();
  }

  @After
  public void tearDown() {
    if (residue != null) {
      residue.pause().stop().destroy();
    }
    if (main != null) {
      main.pause().stop().destroy();
    }
    Device.tearDown();
  }

  /**
   * Rows are rebuilt with a null convertView; the matching row's position goes into its tag so
   * performItemClick can use it, and a missing name fails the test.
   */
  private static View rowNamed(ListView list, String name) {
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      if (name.equals(((TextView) row.findViewById(R.id.residue_filename)).getText().toString())) {
        row.setTag(i);
        return row;
      }
    }
    throw new AssertionError("no row " + name);
  }

  private static boolean checked(ListView list, String name) {
    return ((CheckBox) rowNamed(list, name).findViewById(R.id.residue_item)).isChecked();
  }

  @Test
  public void residueScreenListsSelectsCleansAndHelps() throws Exception {
    // put returns the file it made; going two parents up gives the top folder whose path the row
    // shows.
    File whatsApp = put("WhatsApp/Media/f.bin", 1234).getParentFile().getParentFile();
    put("WhatsApp/g.bin", 10);
    put("Telegram/h.bin", 100);
    // The purchased state is set before the trash activity starts.
    purchase();
    main = Robolectric.buildActivity(SystemTrashActivity.class).setup();
    SystemTrashActivity a = main.get();
    waitFor("residue scan", () -> a.residueResultText.getVisibility() == View.VISIBLE);
    a.findViewById(R.id.sysclear_canliu_layout).performClick();
    residue = Robolectric.buildActivity(ResidueFileActivity.class, shadowOf(a).getNextStartedActivity()).setup();
    ResidueFileActivity r = residue.get();
    ListView list = r.findViewById(R.id.residue_list_view);
    // Two top folders give two rows, the first holding two files.
    assertEquals(2, list.getAdapter().getCount());
    View row = rowNamed(list, "WhatsApp");
    assertEquals(whatsApp.getAbsolutePath(), ((TextView) row.findViewById(R.id.residue_filepath)).getText().toString());
    // The size sums every file under the folder: 1234 + 10 = 1244 bytes, then formatted by size.
    assertEquals("(" + size(1244) + ")", ((TextView) row.findViewById(R.id.residue_filesize)).getText().toString());

    r.findViewById(R.id.select_residue).performClick();
    assertTrue(checked(list, "WhatsApp") && checked(list, "Telegram"));
    assertEquals(View.VISIBLE, r.findViewById(R.id.cancel_residue).getVisibility());
    r.findViewById(R.id.cancel_residue).performClick();
    assertFalse(checked(list, "WhatsApp") || checked(list, "Telegram"));

    row = rowNamed(list, "WhatsApp");
    // The item click checks just this row before clear is tapped.
    list.performItemClick(row, (Integer) row.getTag(), 0);
    r.findViewById(R.id.clear_residue).performClick();
    // Waits for both the folder removal and a toast, since the toast comes after the deletion.
    waitFor("residue deleted", () -> !whatsApp.exists() && ShadowToast.getTextOfLatestToast() != null);
    assertEquals(1, list.getAdapter().getCount());
    assertTrue(new File(Device.STORAGE, "Telegram/h.bin").exists());
    // The toast counts one folder and its 1244 bytes.
    assertEquals(string(R.string.clear_residual_toast, 1, size(1244)), ShadowToast.getTextOfLatestToast());

    r.findViewById(R.id.residue_info).performClick();
    Intent help = shadowOf(r).getNextStartedActivity();
    ResidueHelpActivity h = Robolectric.buildActivity(ResidueHelpActivity.class, help).setup().get();
    View helpView = ReflectionHelpers.getField(h, "helpView");
    // The help view's minimum width is 10 pixels less than the display width.
    assertEquals(h.getWindowManager().getDefaultDisplay().getWidth() - 10, helpView.getMinimumWidth());
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    // Cancelling the help dialog finishes the help activity.
    dialog.cancel();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertTrue(h.isFinishing());

    // Back on the trash screen, the residue row counts the folder left and one-tap clean removes it.
    residue.pause().stop().destroy();
    // Set to null so tearDown does not destroy it a second time.
    residue = null;
    // On return the trash screen recounts: one folder of 100 bytes.
    waitFor("residue row recounted", () -> text(a, R.id.sysclear_scan_result_canliu).equals(string(R.string.sysclear_thumb_result, 1, size(100))));
    a.findViewById(R.id.sysclear_clear_button_main).performClick();
    waitFor("residue left cleaned", () -> !new File(Device.STORAGE, "Telegram").exists());
  }
}
