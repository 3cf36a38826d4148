/*
 * Checks whether destroying the main activity kills the app's own process, using Robolectric's
 * record of killed processes. setUp clears that record and starts the activity, then waits half a
 * second in real time and on the main looper so startup work settles. Each test then ends the
 * activity and looks for its own pid in the record.
 */
package com.prinotix.tools.optimization.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.os.Process;
import com.prinotix.tools.optimization.device.Device;
import com.prinotix.tools.optimization.provider.OptimizationProvider;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** Leaving the main screen ends the app's process unless an auto kill needs it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenExitTest {
  private ActivityController<FragmentManagerActivity> controller;

  @Before
  public void setUp() throws Exception {
    Device.setUp();
    // Killed pids are recorded statically across tests, so the record is cleared before each one.
    ShadowProcess.clearKilledProcesses();
    controller = Robolectric.buildActivity(FragmentManagerActivity.class).setup();
    Device.sleep(500);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }

  @After
  public void tearDown() {
    Device.tearDown();
  }

  @Test
  public void leavingWithNoAutoKillEndsTheProcess() {
    controller.pause().stop().destroy();
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void leavingWithScreenOffAutoKillKeepsTheProcess() {
    ContentValues set = new ContentValues();
    // Turning on the screen-off auto kill setting through the content provider before destroy is
    // what keeps the process alive.
    set.put("is_close_screen_auto_kill", 1);
    Device.context().getContentResolver().update(OptimizationProvider.SETTINGS_URI, set, null, null);
    controller.pause().stop().destroy();
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));
  }
}
