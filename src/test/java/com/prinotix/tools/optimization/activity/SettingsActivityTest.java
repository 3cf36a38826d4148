/*
 * Checks the settings screen against the settings and whitelist rows of OptimizationProvider and
 * against BackgroundService. Tests store values through the content resolver and open the screen
 * with open, which idles until the preferences load. They tap rows with click and choose, then
 * read stored columns back with setting. For the auto-kill paths, startRunningApps runs two
 * packages, whitelists one and binds the screen to a live service instance, so screen broadcasts
 * and alarms reach the service's kill path. tearDown destroys the screen before the service, then
 * resets Device.
 */
package com.prinotix.tools.optimization.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.device.Device;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import com.prinotix.tools.optimization.manager.ResidueManager;
import com.prinotix.tools.optimization.model.ProcessInfo;
import com.prinotix.tools.optimization.provider.OptimizationProvider;
import com.prinotix.tools.optimization.service.BackgroundService;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: stored values, the screen-on/off auto kill and the (paid) auto-kill interval. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
  /**
   * Whitelisted by startRunningApps, so every kill in these tests must leave it running.
   */
  private static final String KEPT = "com.example.t6settings.notes";
  /**
   * Never whitelisted, so each kill must end it.
   */
  private static final String FREE = "com.example.t6settings.music";
  private Application app;
  /**
   * Null until open runs; a test that destroys the screen itself sets it back to null so tearDown
   * skips it.
   */
  private ActivityController<SettingsActivity> controller;
  /**
   * Set only by tests that create the service; tearDown destroys it after the screen.
   */
  private ServiceController<BackgroundService> service;

  @Before
  public void setUp() throws Exception {
    app = Device.setUp();
  }

  @After
  public void tearDown() {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    if (service != null) {
      service.destroy();
    }
    Device.tearDown();
  }

  @Test
  public void showsStoredSettingsAndOpensWhitelistStoreAndMail() {
    ContentValues stored = new ContentValues();
    stored.put("is_open_screen_auto_kill", 1);
    // The stored value is the index of the chosen interval entry: 3 shows as 4 hours, and the paid
    // test maps 1 to 1 hour and 4 to 8 hours.
    stored.put("time_auto_kill", 3);
    // The update reports one changed row, so exactly one settings row exists to receive these
    // values.
    assertEquals(1, app.getContentResolver().update(OptimizationProvider.SETTINGS_URI, stored, null, null));
    SettingsActivity activity = open();
    for (int key : new int[] {R.string.key_whiteapp_setup, R.string.key_market_rate, R.string.key_feedback}) {
      assertNotNull(pref(activity, key));
    }
    assertTrue(((CheckBoxPreference) pref(activity, R.string.key_screen_on_kill)).isChecked());
    // Only the screen-on flag was stored, so screen-off starts unchecked.
    assertFalse(((CheckBoxPreference) pref(activity, R.string.key_screen_off_kill)).isChecked());
    assertEquals("4 hours", ((ListPreference) pref(activity, R.string.key_auto_kill)).getEntry());
    assertEquals("1.0", pref(activity, R.string.key_version).getSummary());
    click(activity, R.string.key_whiteapp_setup);
    assertEquals(WhiteListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    click(activity, R.string.key_market_rate);
    assertEquals("market://details?id=com.prinotix.tools.optimization", shadowOf(activity).getNextStartedActivity().getDataString());
    click(activity, R.string.key_feedback);
    Intent mail = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    assertEquals("Task Killer feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    // Destroyed here rather than in tearDown so the unbinding can be checked; the null stops
    // tearDown from destroying it again.
    controller.pause().stop().destroy();
    controller = null;
    // The open screen held a service binding; leaving must drop it.
    assertTrue("leaving unbinds the service", shadowOf(app).getBoundServiceConnections().isEmpty());
  }

  @Test
  public void screenOffTickKillsTheAppsNotWhitelisted() throws Exception {
    Device.setRoot(false);
    startRunningApps();
    SettingsActivity activity = open();
    // One tap on screen-off turns that flag on and leaves screen-on stored as 0.
    click(activity, R.string.key_screen_off_kill);
    assertEquals(1, setting("is_close_screen_auto_kill"));
    assertEquals(0, setting("is_open_screen_auto_kill"));
    // With only screen-off ticked, a screen-on broadcast must end nothing.
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    idle();
    assertFalse("screen-on is not ticked: nothing ended", Device.pidsOf(FREE).isEmpty());
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    idle();
    assertTrue("not whitelisted: ended", Device.pidsOf(FREE).isEmpty());
    assertFalse("whitelisted: still running", Device.pidsOf(KEPT).isEmpty());
    // The freed amount depends on the run, so either a freed-memory toast or the nothing-to-kill
    // toast is accepted.
    assertTrue(ShadowToast.getTextOfLatestToast(),
        ShadowToast.getTextOfLatestToast().matches("\\d+ MB of memory freed|No processes to kill\\."));
  }

  @Test
  public void paidIntervalSetsTheAlarmWhoseBroadcastKills() throws Exception {
    // The interval list is paid; unpaidIntervalStaysOffAndOpensThePayScreen covers the same choice
    // without purchase.
    BillingChecker.getHelper(app, "com.prinotix.tools.optimization.iappay").setPurchased(true);
    startRunningApps();
    SettingsActivity activity = open();
    choose(activity, 1);
    assertEquals(1, setting("time_auto_kill"));
    assertEquals("Auto-kill interval: 1 hour", ShadowToast.getTextOfLatestToast());
    ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    // Choosing an interval schedules exactly one repeating alarm; 1 hour is 3,600,000 ms.
    assertEquals(1, alarms.getScheduledAlarms().size());
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    assertEquals(60 * 60 * 1000L, alarm.getIntervalMs());
    // Firing the alarm delivers its broadcast, which must end FREE and spare KEPT.
    alarms.fireAlarm(alarm);
    // Polls up to 50 rounds of about 200 ms each (real sleep plus looper time) until FREE has
    // ended.
    for (int i = 0; i < 50 && !Device.pidsOf(FREE).isEmpty(); i++) {
      idle();
    }
    assertTrue("not whitelisted: ended", Device.pidsOf(FREE).isEmpty());
    assertFalse("whitelisted: still running", Device.pidsOf(KEPT).isEmpty());
    // A second choice replaces the alarm: the next one now repeats every 8 hours, 28,800,000 ms.
    choose(activity, 4);
    assertEquals("Auto-kill interval: 8 hours", ShadowToast.getTextOfLatestToast());
    assertEquals(8 * 60 * 60 * 1000L, alarms.peekNextScheduledAlarm().getIntervalMs());
  }

  @Test
  public void unpaidIntervalStaysOffAndOpensThePayScreen() throws Exception {
    // A bound service is in place so the screen has one to talk to, even though no apps run.
    service = Robolectric.buildService(BackgroundService.class).create();
    bindTo(service.get());
    SettingsActivity activity = open();
    choose(activity, 1);
    // The column keeps its stored default of 6 because the unpaid choice is not saved.
    assertEquals(6, setting("time_auto_kill"));
    assertEquals("This feature is for Pro users only.", ShadowToast.getTextOfLatestToast());
    assertEquals(PayIntroduceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    // No alarm is scheduled when the choice is refused.
    assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
  }

  /** Runs KEPT (whitelisted) and FREE, starts the service bound to the screen, and waits for its process list. */
  private void startRunningApps() throws Exception {
    // Both packages are installed with the third argument false; TasksTabTest shows that true puts
    // an app under System apps.
    Device.install(KEPT, "Kept Notes", false);
    Device.install(FREE, "Free Music", false);
    Device.startProcess(KEPT);
    Device.startProcess(FREE);
    ContentValues row = new ContentValues();
    row.put("package_name", KEPT);
    // This whitelist row is what every kill path must honour for KEPT.
    app.getContentResolver().insert(OptimizationProvider.WHITELIST_URI, row);
    service = Robolectric.buildService(BackgroundService.class).create();
    bindTo(service.get());
    // The service fills the process list in the background; waits up to about 5 s (100 polls of 50
    // ms) for FREE, since later kills act on that list.
    for (int i = 0; i < 100 && !listed(FREE); i++) {
      Thread.sleep(50);
    }
    assertTrue("the service lists the running app", listed(FREE));
  }

  /** What BIND_AUTO_CREATE gives on a device: the running service's binder. */
  private void bindTo(BackgroundService running) {
    // Robolectric's bindService then hands this binder to any connection for the component,
    // instead of creating the service.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class), running.onBind(null));
  }

  private boolean listed(String pkg) {
    // The ResidueManager instance holds the process list that the service fills.
    for (Object info : ResidueManager.getInstance(app).getProcessList()) {
      if (pkg.equals(((ProcessInfo) info).getPackageName())) {
        return true;
      }
    }
    return false;
  }

  private SettingsActivity open() {
    controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    SettingsActivity activity = controller.get();
    // Preferences load after setup; the version row serves as the marker that they are all in
    // place, checked for up to 50 idle rounds.
    for (int i = 0; i < 50 && activity.findPreference(activity.getString(R.string.key_version)) == null; i++) {
      idle();
    }
    assertNotNull("preferences loaded", activity.findPreference(activity.getString(R.string.key_version)));
    return activity;
  }

  private static Preference pref(SettingsActivity activity, int key) {
    return activity.findPreference(activity.getString(key));
  }

  /** Taps the preference's row in the screen's list. */
  private static void click(SettingsActivity activity, int key) {
    ListView list = activity.getListView();
    ListAdapter adapter = list.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      // Identity comparison: the adapter holds the same Preference objects that findPreference
      // returns.
      if (adapter.getItem(i) == pref(activity, key)) {
        list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
      }
    }
    // Lets the work posted by the click run before the caller checks its effect.
    idle();
  }

  /** Opens the interval list and picks an entry in its dialog. */
  private static void choose(SettingsActivity activity, int index) {
    click(activity, R.string.key_auto_kill);
    // The interval preference opens a list dialog whose rows are its entries in index order.
    ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
    idle();
  }

  private int setting(String column) {
    // A one-column projection, so getInt(0) reads the requested column.
    try (Cursor c = app.getContentResolver().query(OptimizationProvider.SETTINGS_URI, new String[] {column}, null, null, null)) {
      // The settings table must hold a single row.
      assertEquals(1, c.getCount());
      c.moveToFirst();
      return c.getInt(0);
    }
  }

  private static void idle() {
    // Sleeps real time so worker threads progress, then advances the main looper's clock by 100 ms
    // to run what they posted.
    Device.sleep(100);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }
}
