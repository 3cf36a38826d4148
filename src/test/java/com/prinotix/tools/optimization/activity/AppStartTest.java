/*
 * Starts the app through the launch intent the package manager reports and checks that both tabs
 * fill in. Device.setUp prepares the device, and the test registers one running process and one
 * installed user app under the same package. The test then polls the two list views, advancing the
 * main looper, until the expected labels appear or the attempts run out. labels reads the label
 * text out of each adapter row, and tearDown destroys the activity before Device.tearDown resets
 * the device.
 */
package com.prinotix.tools.optimization.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.device.Device;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher activity starts and shows its two tabs: Tasks with the running apps, Tools with the installed apps. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  /**
   * Kept in a field so tearDown can end the activity; it stays null if the test fails before
   * setup, which tearDown checks.
   */
  private ActivityController<FragmentManagerActivity> controller;

  @Test
  public void launcherShowsTasksAndToolsTabs() throws Exception {
    Device.setUp();
    // The same package is both running and installed with the label "Start Notes", which the Tasks
    // tab is expected to show.
    Device.startProcess("com.example.start.notes");
    Device.install("com.example.start.notes", "Start Notes", false);
    Intent launch = Device.context().getPackageManager().getLaunchIntentForPackage(Device.context().getPackageName());
    // Confirms that the launcher entry resolves to FragmentManagerActivity before the activity is
    // built from that intent.
    assertEquals(FragmentManagerActivity.class.getName(), launch.getComponent().getClassName());
    controller = Robolectric.buildActivity(FragmentManagerActivity.class, launch).setup();
    FragmentManagerActivity activity = controller.get();
    List<String> tasks = new ArrayList<>();
    List<String> tools = new ArrayList<>();
    // Polls at most 100 rounds, about 10 seconds of real sleep plus 10 seconds of looper time, and
    // stops early once both a running-app row and the Email row show.
    for (int i = 0; i < 100 && (!tasks.contains("Start Notes") || !tools.contains("Email")); i++) {
      // The real sleep gives work off the main thread time to progress, and idleFor runs whatever
      // it has posted back to the main looper.
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      tasks = labels(activity.findViewById(R.id.process_listview));
      tools = labels(activity.findViewById(R.id.sysspp_listview));
    }
    assertEquals("Tasks", ((TextView) activity.findViewById(R.id.tabtask_text)).getText().toString());
    assertEquals("Tools", ((TextView) activity.findViewById(R.id.tabtool_text)).getText().toString());
    // The list contents go into each message so a failure shows what the tabs actually held.
    assertTrue("running app in the Tasks tab: " + tasks, tasks.contains("Start Notes"));
    assertTrue("user app in the Tools tab: " + tools, tools.contains("Notes"));
    assertTrue("system app in the Tools tab: " + tools, tools.contains("Email"));
  }

  /** The app labels that a list's rows show. */
  static List<String> labels(View list) {
    List<String> labels = new ArrayList<>();
    ListAdapter adapter = ((android.widget.ListView) list).getAdapter();
    // A list with no adapter yet yields an empty list instead of failing.
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
      // Each row is built fresh with a null convertView, so the labels come from the adapter's
      // data and not from what is on screen.
      View row = adapter.getView(i, null, (android.widget.ListView) list);
      // Rows of the two tabs use different layouts: the label is looked up first as app_label,
      // then as app2sd_app_name, and a row with neither is skipped.
      View label = row.findViewById(R.id.app_label) != null ? row.findViewById(R.id.app_label) : row.findViewById(R.id.app2sd_app_name);
      if (label instanceof TextView) {
        labels.add(((TextView) label).getText().toString());
      }
    }
    return labels;
  }

  @After
  public void tearDown() {
    if (controller != null) {
      // The activity is paused, stopped and destroyed before Device.tearDown resets the shared
      // device state.
      controller.pause().stop().destroy();
    }
    Device.tearDown();
  }
}
