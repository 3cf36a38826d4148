/*
 * Tests the Tasks tab of the main screen and the force-kill progress screen on a phone-sized
 * screen. setUp installs four packages, one as a system app, and each test starts the processes it
 * needs before open builds the main screen. open then waits for the tab's background rescans to
 * settle by polling thread stack traces, and await polls a condition while letting worker threads
 * and the main looper run. rows, row and labels read list rows back as text or views, while
 * whitelist and runningPackages read the provider and the process list. Every built screen is
 * collected in screens and destroyed in tearDown, along with the CPU test's busy process.
 */
package com.prinotix.tools.optimization.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.device.Device;
import com.prinotix.tools.optimization.manager.ProcessMemoryManager;
import com.prinotix.tools.optimization.manager.ResidueManager;
import com.prinotix.tools.optimization.model.ProcessInfo;
import com.prinotix.tools.optimization.provider.OptimizationProvider;
import java.text.DecimalFormat;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Tasks tab and the force-kill screen on the device stand-in (a phone-sized screen). */
@Config(qualifiers = "w360dp-h800dp")
@RunWith(RobolectricTestRunner.class)
public class TasksTabTest {
  private static final String NOTES = "com.example.t3.notes";
  private static final String MUSIC = "com.example.t3.music";
  private static final String CLOCK = "com.example.t3.clock";
  /**
   * CLOCK is the one installed with true, which places it under System apps; the other three are
   * user apps.
   */
  private static final String RADIO = "com.example.t3.radio";
  /**
   * Every controller built by open and forceKill; tearDown destroys them all, so a test that
   * destroys one itself removes it first.
   */
  private final List<ActivityController<?>> screens = new ArrayList<>();
  private FragmentManagerActivity activity;
  /**
   * A real host process that keeps a CPU busy; only the CPU test sets it.
   */
  private Process busy;

  @Before
  public void setUp() throws Exception {
    Device.setUp();
    Device.install(NOTES, "T3 Notes", false);
    Device.install(MUSIC, "T3 Music", false);
    Device.install(CLOCK, "T3 Clock", true);
    Device.install(RADIO, "T3 Radio", false);
  }

  @After
  public void tearDown() {
    screens.forEach(screen -> screen.pause().stop().destroy());
    if (busy != null) {
      busy.destroyForcibly();
    }
    Device.tearDown();
  }

  @Test
  public void listsRunningAppsInUserAndSystemSectionsWithMemory() throws Exception {
    // Settings is running too, yet the expected rows omit it.
    Device.install("com.android.settings", "Settings", true);
    Device.startProcess("com.android.settings");
    Device.startProcess(NOTES);
    Device.startProcess(CLOCK);
    open();
    assertTrue(await(() -> rows().contains("T3 Clock")));
    // Section headers carry their counts: one user app and one system app.
    assertEquals(Arrays.asList("User apps (1)", "T3 Notes", "System apps (1)", "T3 Clock"), rows());
    int pid = Device.pidsOf(NOTES).get(0);
    long kilobytes = activity.getSystemService(ActivityManager.class).getProcessMemoryInfo(new int[] {pid})[0].getTotalPrivateDirty();
    // The memory column is private dirty memory: kilobytes shifted left by 10 become bytes, for
    // example 2048 KB gives 2,097,152 bytes, formatted as the app does.
    assertEquals(Formatter.formatFileSize(activity, kilobytes << 10), text(row("T3 Notes"), R.id.app_memory));
    long total = ProcessMemoryManager.getTotalMemory();
    // Total memory is in kilobytes; dividing by 1,048,576 gives gigabytes with up to two decimals,
    // so 3,145,728 KB shows as 3G across the two text views.
    assertEquals(new DecimalFormat("#.##").format(total / 1048576.0) + "G", text(R.id.max_memory) + text(R.id.max_size));
    assertTrue(text(R.id.avilable_mem).matches("Available: [0-9.]+[GMK]"));
    assertEquals(usedPercent(total) + "%", text(R.id.memory_rate_data));

    // With no app running a rescan shows the empty view; the pointer turns to the used share
    // (once its last swing has ended: one that arrives during a swing is dropped).
    View pointer = activity.findViewById(R.id.memory_indicator);
    assertTrue(await(() -> pointer.getAnimation().hasEnded()));
    // After Device.tearDown no app is expected to run, as the empty-view check below requires.
    Device.tearDown();
    activity.findViewById(R.id.refresh_onekey).performClick();
    assertTrue(await(() -> activity.findViewById(R.id.no_process_view).getVisibility() == View.VISIBLE));
    assertEquals(usedPercent(total) + "%", text(R.id.memory_rate_data));
    // The dial maps a share p to 2.2·p − 110 degrees, so 0% is −110°, 50% is 0° and 100% is 110°.
    // The 1.1° tolerance is half of one percent step.
    assertEquals(2.2 * usedPercent(total) - 110, angle(pointer), 1.1);
  }

  @Test
  public void refreshRescansAndOneKeyKillEndsTheSelectedApps() throws Exception {
    ContentValues whitelisted = new ContentValues();
    whitelisted.put("package_name", MUSIC);
    // The whitelist row makes MUSIC survive the one-key kill below.
    Device.context().getContentResolver().insert(OptimizationProvider.CONTENT_URI, whitelisted);
    Device.startProcess(NOTES);
    Device.startProcess(MUSIC);
    Device.startProcess(CLOCK);
    open();
    assertTrue(await(() -> rows().containsAll(Arrays.asList("T3 Notes", "T3 Music", "T3 Clock"))));
    // Started after open, so only the refresh tap can bring it into the list.
    Device.startProcess(RADIO);
    activity.findViewById(R.id.refresh_onekey).performClick();
    assertTrue(await(() -> rows().contains("T3 Radio")));

    activity.findViewById(R.id.kill_onekey).performClick();
    // Checked straight after the tap, so the one-key kill has ended these processes before
    // performClick returns.
    assertTrue(Device.pidsOf(NOTES).isEmpty() && Device.pidsOf(RADIO).isEmpty());
    assertFalse("whitelisted app stays", Device.pidsOf(MUSIC).isEmpty());
    assertFalse("system app that is not force-killable stays", Device.pidsOf(CLOCK).isEmpty());
    assertTrue(await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("of memory freed")));
    // After the kill only the whitelisted app and the system app remain listed.
    assertEquals(Arrays.asList("User apps (1)", "T3 Music", "System apps (1)", "T3 Clock"), rows());

    // A second press has nothing left to end and leaves the whitelisted app alone.
    activity.findViewById(R.id.kill_onekey).performClick();
    assertEquals("No processes to kill.", ShadowToast.getTextOfLatestToast());
    assertFalse(Device.pidsOf(MUSIC).isEmpty());
  }

  @Test
  public void singleKillEndsTheRowsAppAndAsksFirstForSystemApps() throws Exception {
    Device.startProcess(NOTES);
    Device.startProcess(CLOCK);
    open();
    assertTrue(await(() -> rows().contains("T3 Clock")));
    row("T3 Notes").findViewById(R.id.kill_single_button).performClick();
    // A user app is ended without a question.
    assertTrue(await(() -> Device.pidsOf(NOTES).isEmpty() && !rows().contains("T3 Notes")));
    // The first fragment is taken to be the Tasks tab.
    ProcessManagerFragment tasks = (ProcessManagerFragment) activity.getSupportFragmentManager().getFragments().get(0);
    assertTrue("the row slid out", await(() -> tasks.moveRightAnim.hasStarted()));

    row("T3 Clock").findViewById(R.id.kill_single_button).performClick();
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.check_forcekill_core_sys), shadowOf(ask).getMessage().toString());
    // Declining leaves the app running; idling 500 ms gives any wrongly posted kill the time to
    // show.
    ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle(500);
    assertFalse(Device.pidsOf(CLOCK).isEmpty());
    row("T3 Clock").findViewById(R.id.kill_single_button).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertTrue(await(() -> Device.pidsOf(CLOCK).isEmpty() && !rows().contains("T3 Clock")));
  }

  @Test
  public void lockAndUnlockFollowTheWhitelist() throws Exception {
    Device.startProcess(NOTES);
    open();
    assertTrue(await(() -> rows().contains("T3 Notes")));
    assertEquals(View.GONE, row("T3 Notes").findViewById(R.id.app_lock).getVisibility());
    // Tapping unlock adds the package to the whitelist, and the row then swaps its unlock icon for
    // the lock icon.
    row("T3 Notes").findViewById(R.id.app_unlock).performClick();
    assertTrue(await(() -> whitelist().contains(NOTES)));
    // A rescan that began before the tap may land after it; the rescan after the write ends it.
    assertTrue(await(() -> row("T3 Notes").findViewById(R.id.app_unlock).getVisibility() == View.GONE));

    row("T3 Notes").findViewById(R.id.app_lock).performClick();
    assertTrue(await(() -> !whitelist().contains(NOTES)));
    assertTrue(await(() -> row("T3 Notes").findViewById(R.id.app_lock).getVisibility() == View.GONE));
  }

  @Test
  public void cpuViewShowsTheRateAndTheBusyProcesses() throws Exception {
    // bash runs a 60-second busy loop under the process name RADIO (exec -a), so the CPU list is
    // expected to show it as T3 Radio. bash must exist on the host.
    busy = new ProcessBuilder("bash", "-c",
        "exec -a " + RADIO + " bash -c 'end=$((SECONDS+60)); while [ $SECONDS -lt $end ]; do :; done'").start();
    open();
    activity.findViewById(R.id.cpu_tab_view).performClick();
    ListView cpuList = activity.findViewById(R.id.cpu_listview);
    // A rescan of the memory list hides the CPU list until the next reading (message 5 ignores the tab).
    boolean shown = await(() -> cpuList.getVisibility() == View.VISIBLE && labels(cpuList).contains("T3 Radio"));
    // On failure the message shows the list's visibility, its labels and the overall rate.
    assertTrue(cpuList.getVisibility() + " " + labels(cpuList) + " " + text(R.id.cpu_rate_data), shown);
    View busyRow = cpuList.getAdapter().getView(labels(cpuList).indexOf("T3 Radio"), null, cpuList);
    // The busy process must show a non-zero whole-number rate.
    assertTrue(text(busyRow, R.id.cpu_rate).matches("[1-9][0-9]*%"));
    View pointer = activity.findViewById(R.id.cpu_indicator);
    // The overall rate is non-zero and the pointer sits at its dial angle, using the same 2.2·p −
    // 110 mapping as the memory dial.
    assertTrue(await(() -> text(R.id.cpu_rate_data).matches("[1-9][0-9]*%")
        && Math.abs(2.2 * Integer.parseInt(text(R.id.cpu_rate_data).replace("%", "")) - 110 - angle(pointer)) < 0.01));

    activity.findViewById(R.id.mem_tab_view).performClick();
    // Switching back to memory hides the CPU list and shows the process list.
    assertEquals(View.GONE, cpuList.getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.process_listview).getVisibility());
  }

  @Test
  public void firstRunTipHidesWhenTappedAndStaysHidden() throws Exception {
    open();
    View tip = activity.findViewById(R.id.first_tips_view);
    assertEquals(View.VISIBLE, tip.getVisibility());
    tip.performClick();
    assertEquals(View.GONE, tip.getVisibility());
    // The first screen is removed from screens before being destroyed, so tearDown does not
    // destroy it again; the reopened screen shows that the hidden tip was remembered.
    screens.remove(0).pause().stop().destroy();
    open();
    assertEquals(View.GONE, activity.findViewById(R.id.first_tips_view).getVisibility());
  }

  @Test
  public void forceKillScreenEndsEachPackageWithProgressThenTheTasksTabRescans() throws Exception {
    Device.startProcess(NOTES);
    Device.startProcess(MUSIC);
    Device.startProcess(RADIO);
    // The controller is kept so the screen can be paused and resumed around the progress screen.
    ActivityController<?> main = open();
    ListView tasks = activity.findViewById(R.id.process_listview);
    // All three user apps are listed before the force kill.
    assertTrue(await(() -> labels(tasks).size() == 3));

    main.pause(); // the progress screen comes on top
    ForceKillProgressActivity progress = forceKill(NOTES, MUSIC);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The progress screen finishes once every package has been handled.
    assertTrue(await(progress::isFinishing));
    assertTrue(Device.pidsOf(NOTES).isEmpty() && Device.pidsOf(MUSIC).isEmpty());
    // The counter reads done over total: two of two.
    assertEquals("2/2", text(dialog.getWindow().getDecorView(), R.id.end));
    ProgressBar bar = dialog.findViewById(R.id.myProgressBar);
    assertEquals(2, bar.getMax());
    assertEquals(2, bar.getProgress());
    // multi_force_kill_action reaches the Tasks tab, which rescans the running apps.
    assertTrue(await(() -> runningPackages().equals(Arrays.asList(RADIO))));
    main.resume();
    assertTrue(await(() -> labels(tasks).equals(Arrays.asList("T3 Radio"))));
  }

  @Test
  public void forceKillScreenClosesOnCancelAndAtOnceWithoutPackages() {
    ForceKillProgressActivity progress = forceKill(NOTES);
    ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.warn_value_cancel).performClick();
    // Cancel in the progress dialog finishes the screen.
    assertTrue(progress.isFinishing());
    // Built with no packages extra, the screen finishes during setup.
    assertTrue(forceKill().isFinishing());
  }

  private ActivityController<FragmentManagerActivity> open() throws InterruptedException {
    ActivityController<FragmentManagerActivity> main = Robolectric.buildActivity(FragmentManagerActivity.class).setup();
    // Registered before waiting so tearDown still destroys it if the wait below fails.
    screens.add(main);
    activity = main.get();
    idle(100);
    // The screen starts two rescans; a tap made while one still runs can meet its older result.
    // Two quiet polls in a row: a rescan thread that has only just started shows no frame yet.
    int quiet = 0;
    // Up to 150 rounds, about 30 s, until two rounds in a row show no rescan thread.
    for (int i = 0; i < 150 && quiet < 2; i++) {
      Thread.sleep(100);
      idle(100);
      // Scans every live thread's stack for a frame of a class ending in manager.RefreshTask; any
      // hit resets the quiet count to 0.
      quiet = Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
          .anyMatch(frame -> frame.getClassName().endsWith("manager.RefreshTask")) ? 0 : quiet + 1;
    }
    // Fails the test if the rescans never settle.
    assertEquals(2, quiet);
    return main;
  }

  private ForceKillProgressActivity forceKill(String... packages) {
    Intent intent = new Intent(Device.context(), ForceKillProgressActivity.class);
    // With no packages the extra is left out, the case in which the screen closes at once.
    if (packages.length > 0) {
      intent.putStringArrayListExtra("tips_send_sign", new ArrayList<>(Arrays.asList(packages)));
    }
    ActivityController<ForceKillProgressActivity> screen = Robolectric.buildActivity(ForceKillProgressActivity.class, intent);
    screens.add(screen.setup());
    return screen.get();
  }

  /** The rows of the Tasks list: section headers and app labels. */
  private List<String> rows() {
    ListView list = activity.findViewById(R.id.process_listview);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      // Header rows hold a process_num view, app rows an app_label view.
      rows.add(text(row, row.findViewById(R.id.process_num) != null ? R.id.process_num : R.id.app_label));
    }
    return rows;
  }

  /** The Tasks list row on screen that shows the label. */
  private View row(String label) {
    ListView list = activity.findViewById(R.id.process_listview);
    // Idling lets the list lay out its latest rows. Only children on screen are searched, unlike
    // rows, so clicks land on the real row views.
    idle(100);
    for (int i = 0; i < list.getChildCount(); i++) {
      View shown = list.getChildAt(i).findViewById(R.id.app_label);
      if (shown != null && label.equals(((TextView) shown).getText().toString())) {
        return list.getChildAt(i);
      }
    }
    // The failure message lists every row the adapter holds.
    throw new AssertionError(label + " not on screen: " + rows());
  }

  /** The app labels that a list's rows show (section headers have none). */
  static List<String> labels(ListView list) {
    List<String> labels = new ArrayList<>();
    // The adapter check lets a list without an adapter yet yield an empty list instead of
    // throwing.
    for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      if (row.findViewById(R.id.app_label) != null) {
        labels.add(text(row, R.id.app_label));
      }
    }
    return labels;
  }

  /** The used share of memory, in whole percent, that the device reports now. */
  private int usedPercent(long total) {
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    activity.getSystemService(ActivityManager.class).getMemoryInfo(info);
    // Total is in kilobytes and availMem in bytes, so shifting by 10 makes both kilobytes. A total
    // of 4,000,000 KB with 1,000,000 KB free rounds to 75.
    return Math.round(100f * (total - (info.availMem >> 10)) / total);
  }

  private static List<String> whitelist() {
    List<String> names = new ArrayList<>();
    try (Cursor c = Device.context().getContentResolver().query(OptimizationProvider.CONTENT_URI, null, null, null, null)) {
      while (c.moveToNext()) {
        // Reads the package_name column of each whitelist row.
        names.add(c.getString(c.getColumnIndex("package_name")));
      }
    }
    return names;
  }

  private static List<String> runningPackages() {
    List<String> names = new ArrayList<>();
    for (Object info : ResidueManager.getInstance(Device.context()).getProcessList()) {
      names.add(((ProcessInfo) info).getPackageName());
    }
    return names;
  }

  /** The angle the pointer's last rotation turns it to, in degrees. */
  private static float angle(View pointer) {
    // Reads the private mToDegrees field of the pointer's current animation through reflection.
    return ReflectionHelpers.<Float>getField(pointer.getAnimation(), "mToDegrees");
  }

  private String text(int id) {
    return text(activity.getWindow().getDecorView(), id);
  }

  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  static void idle(long millis) {
    // Advances the main looper's clock by the given time and runs what falls due; no real time
    // passes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Lets the worker threads and the main looper run until the condition holds (at most 15 s). */
  static boolean await(BooleanSupplier condition) throws InterruptedException {
    // Each round sleeps 100 ms of real time for worker threads, then advances the looper 100 ms.
    for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
      idle(100);
    }
    // The condition is checked once more after the loop, so the caller's assertion gets its final
    // value.
    return condition.getAsBoolean();
  }
}
