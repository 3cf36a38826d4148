/*
 * Drives the main activity and the promotion activity through Robolectric on a fixed 360 by 800 dp
 * screen. Each test calls open, which builds the activity, keeps its controller for tearDown and
 * idles the looper for 600 ms. The test then taps views and reads the started intents, dialogs,
 * toasts and broadcasts that Robolectric records. Waiting is done by idle and await from
 * TasksTabTest, and by frames where the drawer must be drawn to move. nextStarted pops the
 * started-activity queue, so each call takes the next intent in order.
 */
package com.prinotix.tools.optimization.activity;

import static com.prinotix.tools.optimization.activity.TasksTabTest.await;
import static com.prinotix.tools.optimization.activity.TasksTabTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.device.Device;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The main screen on the device stand-in (tabs, drawer, title buttons, ads, root check) and the promotion screen. */
@Config(qualifiers = "w360dp-h800dp")
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  /**
   * Wildcard type because open builds either FragmentManagerActivity or EnterPointActivity.
   */
  private ActivityController<? extends Activity> controller;
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    Device.setUp();
  }

  @After
  public void tearDown() {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    Device.tearDown();
  }

  @Test
  public void tabsSwitchByTapAndBySwipe() {
    open(FragmentManagerActivity.class);
    ViewPager pager = activity.findViewById(R.id.viewPager);
    activity.findViewById(R.id.tabtool).performClick();
    idle(500);
    assertEquals(1, pager.getCurrentItem());
    assertTabSelected(false);

    // Dragging right by one full page width moves back from the Tools page to the Tasks page.
    pager.beginFakeDrag();
    pager.fakeDragBy(pager.getWidth());
    pager.endFakeDrag();
    idle(500);
    assertEquals(0, pager.getCurrentItem());
    assertTabSelected(true);
  }

  @Test
  public void drawerRowsOpenSettingsFeedbackRateShareAndPro() {
    open(FragmentManagerActivity.class);
    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    activity.findViewById(R.id.tabhost_menu).performClick();
    // The drawer slides only as it is drawn, so the screen is drawn through 700 ms of looper time.
    frames(700);
    assertTrue(drawer.isDrawerOpen(GravityCompat.START));

    // Menu rows by index: 0 settings, 1 feedback, 2 rate, 3 share, 4 pro, as the asserted intents
    // show.
    clickRow(0);
    assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    clickRow(1);
    assertFeedbackMail(nextStarted());
    clickRow(2);
    // Opening the rate row's dialog also hides that row's new-item flag.
    assertEquals("the rate row's red dot goes", View.GONE, activity.findViewById(R.id.menu_new_flag).getVisibility());
    // The positive button opens the store page and the neutral button sends feedback mail; each
    // tap consumes the dialog, so the rate row is clicked a second time.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle(100);
    assertEquals("market://details?id=com.prinotix.tools.optimization", nextStarted().getDataString());
    clickRow(2);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    idle(100);
    assertFeedbackMail(nextStarted());
    clickRow(3);
    // The share row starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND intent.
    Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // Only the end of the text is checked, so the wording before the store link can change.
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.prinotix.tools.optimization"));
    clickRow(4);
    assertEquals(PayIntroduceActivity.class.getName(), nextStarted().getComponent().getClassName());
    frames(700);
    // Checked after more frames because the drawer closes by the same drawn slide as it opens.
    assertFalse("a row click closes the drawer", drawer.isDrawerOpen(GravityCompat.START));
  }

  @Test
  public void titleButtonsOpenTheirScreensAndAPurchaseHidesPayButtonAndAds() {
    open(FragmentManagerActivity.class);
    View pay = activity.findViewById(R.id.paybutton_onekey);
    View adClose = activity.findViewById(R.id.cancel_admobe_view);
    assertVisibility(View.VISIBLE, R.id.paybutton_onekey, R.id.adLayout, R.id.adView, R.id.cancel_admobe_view);
    pay.performClick();
    assertEquals(PayIntroduceActivity.class.getName(), nextStarted().getComponent().getClassName());
    adClose.performClick();
    assertEquals(PayIntroduceActivity.class.getName(), nextStarted().getComponent().getClassName());
    activity.findViewById(R.id.detail_share).performClick();
    assertEquals(SystemTrashActivity.class.getName(), nextStarted().getComponent().getClassName());

    // A purchase broadcast while the store still says unpaid changes nothing.
    activity.sendBroadcast(new Intent("PRODUCT_PURCHASE_STATE_CHANGE_ACTION"));
    idle(600);
    assertVisibility(View.VISIBLE, R.id.paybutton_onekey, R.id.adLayout, R.id.adView, R.id.cancel_admobe_view);
    // Only once the billing helper reports purchased does the same broadcast hide the pay button
    // at once, with the ad views following after further looper time.
    BillingChecker.getHelper(activity, "com.prinotix.tools.optimization.iappay").setPurchased(true);
    activity.sendBroadcast(new Intent("PRODUCT_PURCHASE_STATE_CHANGE_ACTION"));
    idle(100);
    assertEquals(View.GONE, pay.getVisibility());
    idle(500);
    assertVisibility(View.GONE, R.id.adLayout, R.id.adView, R.id.cancel_admobe_view);
  }

  @Test
  public void rootCheckBroadcastsRootAvailableWithTheStandInSu() throws Exception {
    open(FragmentManagerActivity.class);
    // Without setRoot(false) the root check is expected to report true.
    assertEquals(Boolean.TRUE, awaitRootAnswer());
  }

  @Test
  public void rootCheckBroadcastsNoRootWhenSuRefuses() throws Exception {
    Device.setRoot(false);
    open(FragmentManagerActivity.class);
    assertEquals(Boolean.FALSE, awaitRootAnswer());
  }

  @Test
  public void promotionDownloadOpensTheStoreOrShowsTheNoMarketToast() {
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // an intent that nothing takes fails, as on a device
    open(EnterPointActivity.class);
    activity.findViewById(R.id.download_fmail).performClick();
    Intent store = nextStarted();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=com.prinotix.tools.finalmail", store.getDataString());

    // The store is uninstalled: its market-link filter goes with it.
    ShadowPackageManager packages = shadowOf(activity.getPackageManager());
    // Both the market-link intent filter and the package are removed, so nothing resolves the link
    // and the activity falls back to its toast.
    packages.clearIntentFilterForActivity(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));
    packages.removePackage("com.android.vending");
    activity.findViewById(R.id.download_fmail).performClick();
    // With activity checking on, the unresolved start is not recorded.
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertEquals(activity.getString(R.string.no_market), ShadowToast.getTextOfLatestToast());
  }

  private void open(Class<? extends Activity> type) {
    controller = Robolectric.buildActivity(type).setup();
    activity = controller.get();
    // 600 ms of looper time lets posted startup work run before the test taps anything.
    idle(600);
  }

  /** The isRoot extra of the app's root_optain broadcast, or null when none came. */
  private Boolean awaitRootAnswer() throws InterruptedException {
    // A one-element array lets the lambda pass the answer out; the loop keeps the last matching
    // broadcast.
    Boolean[] answer = new Boolean[1];
    await(() -> {
      for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
        if ("com.prinotix.tools.optimization.action.root_optain".equals(sent.getAction())) {
          // A broadcast without an isRoot extra counts as false.
          answer[0] = sent.getBooleanExtra("isRoot", false);
        }
      }
      return answer[0] != null;
    });
    return answer[0];
  }

  private void assertTabSelected(boolean tasks) {
    // Both the tab container and its text carry the selected state, and exactly one of the two
    // tabs is selected.
    assertEquals(tasks, activity.findViewById(R.id.tabtask).isSelected());
    assertEquals(tasks, activity.findViewById(R.id.tabtask_text).isSelected());
    assertEquals(!tasks, activity.findViewById(R.id.tabtool).isSelected());
    assertEquals(!tasks, activity.findViewById(R.id.tabtool_text).isSelected());
  }

  private void assertVisibility(int visibility, int... ids) {
    for (int id : ids) {
      // The resource entry name is the assertion message, so a failure names the view.
      assertEquals(activity.getResources().getResourceEntryName(id), visibility, activity.findViewById(id).getVisibility());
    }
  }

  /** Runs the screen for the time given, drawn every 16 ms as by the display (the drawer slides when drawn). */
  private void frames(long millis) {
    View screen = activity.getWindow().getDecorView();
    // A bitmap the size of the decor view is the drawing target, which needs the view already laid
    // out with a nonzero size.
    Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
    // For example, 700 ms gives 44 steps (time 0 to 688), about 704 ms of looper time.
    for (long time = 0; time < millis; time += 16) {
      idle(16);
      screen.draw(canvas);
    }
  }

  private void clickRow(int position) {
    ListView menu = activity.findViewById(R.id.menu_list);
    // The row view comes from the adapter, and the position doubles as the item id.
    menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    idle(100);
  }

  private Intent nextStarted() {
    // Fails with the message "started activity" when no start was recorded, rather than with a
    // later NullPointerException.
    return java.util.Objects.requireNonNull(shadowOf(activity).getNextStartedActivity(), "started activity");
  }

  private static void assertFeedbackMail(Intent mail) {
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    // Only the action and the recipient list are checked.
    assertArrayEquals(new String[] {"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
  }
}
