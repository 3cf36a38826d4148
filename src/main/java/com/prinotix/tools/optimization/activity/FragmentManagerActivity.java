/*
 * The main screen. It starts BackgroundService and builds a two-page pager with the tasks fragment
 * first and the tools fragment second. It also sets up a side drawer menu, a pay button and a
 * banner ad, and routes clicks to other activities. Callbacks share the fields set in onCreate and
 * initMenu, above all prefs and billingHelper, which decide the pay button, the ads and the exit
 * counter. onCreate must call initMenu before it reads billingHelper. The purchase receiver
 * registered in onCreate is released in onDestroy, which can also end the whole process depending
 * on stored auto-kill settings.
 */
package com.prinotix.tools.optimization.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import com.prinotix.tools.optimization.googleplay.prefs.BillingHelper;
import com.prinotix.tools.optimization.manager.AutoKillManager;
import com.prinotix.tools.optimization.service.BackgroundService;
import com.prinotix.tools.optimization.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class FragmentManagerActivity extends FragmentActivity implements View.OnClickListener,
    Animation.AnimationListener, AdapterView.OnItemClickListener {
  @Override
  public void onAnimationEnd(Animation animation) {

    animatedView = null;
    if (animatedView != null) {
      animatedView.clearAnimation();
    }

  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  TabPagerAdapter menuAdapter;

  private BillingHelper billingHelper;

  TextView tabTaskText, tabToolText;

  private IntentFilter receiverFilter;

  ViewPager viewPager;
  Button tabTaskButton, tabToolButton;

  /**
   * Rows for the drawer list: one map per title, with the keys menu, icon and red. initMenu
   * rebuilds it in place and onDestroy clears it.
   */
  @SuppressWarnings("rawtypes")
  private List menuItems;

  private PurchaseReceiver purchaseReceiver;

  ImageView toolNewFlag;

  private ImageView newFlagImage;

  private LinearLayout drawerContent;

  private DrawerLayout drawerLayout;

  private View menuButton;

  ListView menuList = null;

  /**
   * The order of these titles fixes the row positions that onItemClick switches on.
   */
  private String[] menuTitles;

  boolean notifyIntoMain;

  boolean shortcutBack;

  /**
   * Set to 1 when the intent carries NOTIFY_INTO_MAIN or FLAG_IS_SHORTCUT_BACK, otherwise 0.
   */
  int startMode;

  private int slideOffset;

  View adLayout;

  ImageView cancelAdImage;

  LinearLayout payButton;

  private LinearLayout shareButton;

  /**
   * A raw list whose index is the tab index: 0 is the tasks fragment and 1 is the tools fragment.
   */
  ArrayList fragments;

  boolean adLoaded;

  private View animatedView;

  /**
   * The sharePreferences_taskmanager store, assigned in onCreate; finish, onClick and onItemClick
   * dereference it, so they rely on onCreate having run.
   */
  SharedPreferences prefs;

  /**
   * Built when the activity is constructed and bound to it; onCreate sends it message 0 after 500
   * ms.
   */
  private Handler handler = new AdRefreshHandler(this);

  AdView adView;

  /**
   * Opens a mail composer with a fixed recipient, the subject taken from resid and a nearly empty
   * body. If no activity accepts it, the method falls back to this app's store page. If that also
   * fails, it shows the no_market toast, so the caller never sees an ActivityNotFoundException.
   */
  final void sendFeedback(final int resid) {
    try {
      final Intent intent = new Intent(Intent.ACTION_SEND);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
      intent.putExtra(Intent.EXTRA_SUBJECT, getString(resid));
      intent.putExtra(Intent.EXTRA_TEXT, "\n\n");
      intent.setType("plain/text");
      startActivity(intent);
    } catch (final ActivityNotFoundException ex) {
      ex.printStackTrace();
      try {
        Uri uri = Uri
            .parse("https://play.google.com/store/apps/details?id=com.prinotix.tools.optimization&feature=search_result#?t=W10.");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(goToMarket);
      } catch (ActivityNotFoundException ae) {
        ae.printStackTrace();
        Toast.makeText(FragmentManagerActivity.this, R.string.no_market,
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Fetches billingHelper, then refills menuItems, clearing an existing non-empty list or creating
   * a new one, and binds it to the drawer list. It must run after setContentView, because it looks
   * up left_drawer and menu_list.
   */
  final void initMenu() {
    billingHelper = BillingChecker.getHelper(getApplicationContext(),
        "com.prinotix.tools.optimization.iappay");
    if (menuItems != null && menuItems.size() > 0) {
      menuItems.clear();
    } else {
      menuItems = new ArrayList();
    }
    SharedPreferences prefs = getSharedPreferences("sharePreferences_taskmanager",
        MODE_PRIVATE);
    menuTitles = new String[] {getApplicationContext().getText(R.string.menu_setting).toString(),
        getApplicationContext().getText(R.string.menu_feedback).toString(),
        getApplicationContext().getText(R.string.rate_go_taskmanager).toString(),
        getApplicationContext().getText(R.string.share_fk).toString(),
        getApplicationContext().getText(R.string.menu_pro).toString()};
    // Each index gets a fixed icon. Only index 2, the rate row, can carry a red dot: on a fresh
    // install FLAG_UPDATE_MAIN_MENU_NEW_RATE5 is absent, so it defaults to true and the dot shows
    // until onItemClick position 2 stores false.
    for (int i = 0; i < menuTitles.length; i++) {
      Map<String, Object> map = new HashMap<String, Object>();
      if (i == 2) {
        if (prefs.getBoolean("FLAG_UPDATE_MAIN_MENU_NEW_RATE5", true)) {
          map.put("red", R.drawable.tab_new_red_point);
        } else {
          map.put("red", null);
        }
        map.put("icon", R.drawable.menu_rate);
        map.put("menu", menuTitles[i]);
      } else if (i == 0) {
        map.put("red", null);
        map.put("icon", R.drawable.menu_setting);
        map.put("menu", menuTitles[i]);
      } else if (i == 1) {
        map.put("red", null);
        map.put("icon", R.drawable.menu_feedback);
        map.put("menu", menuTitles[i]);
      } else if (i == 4) {
        map.put("red", null);
        map.put("icon", R.drawable.pay_button);
        map.put("menu", menuTitles[i]);
      } else if (i == 3) {
        map.put("red", null);
        map.put("icon", R.drawable.menu_share);
        map.put("menu", menuTitles[i]);
      }
      menuItems.add(map);

    }
    // SimpleAdapter pairs the from keys with the to ids by position: menu goes to menu_main_item,
    // icon to menu_new_image and red to menu_new_redpoint.
    SimpleAdapter adapter = new SimpleAdapter(this, menuItems,
        R.layout.menu_main_item, new String[] {"menu", "icon", "red"}, new int[] {
            R.id.menu_main_item, R.id.menu_new_image, R.id.menu_new_redpoint});
    prefs.getBoolean("FLAG_UPDATE_MAIN_MENU_NEW_4", true);
    drawerContent = this.findViewById(R.id.left_drawer);
    menuList = findViewById(R.id.menu_list);
    menuList.setCacheColorHint(Color.TRANSPARENT);
    menuList.setBackgroundColor(Color.parseColor("#323232"));
    menuList.setDivider(getResources().getDrawable(
        R.drawable.fb_detail_menu_divider));
    menuList.setDividerHeight(2);
    menuList.setOnItemClickListener(this);
    menuList.setOnItemLongClickListener(new ItemLongClickListener(this));
    menuList.setSelector(R.drawable.list_selector);
    menuList.setAdapter(adapter);
  }

  /**
   * Worked through the counter: a stored 0 becomes 1 and is saved. A stored 1 becomes 2, which
   * saves 1 again unless billingHelper reports a purchase; in that case the activity finishes
   * before commit and the stored value stays 1. A stored value of 2 or more is incremented and
   * saved as it is.
   */
  @Override
  public void finish() {
    // counts app exits; the counter wraps back to 1 on every second exit
    int count = prefs.getInt("ENTER_COUNT_INTERSTITIALAD_FULLAD", 0);
    SharedPreferences.Editor editor = prefs.edit();
    count += 1;
    if (count == 2) {
      if (billingHelper != null && billingHelper.isPurchased()) {
        super.finish();
        return;
      }
      editor.putInt("ENTER_COUNT_INTERSTITIALAD_FULLAD", 1);
    } else {
      editor.putInt("ENTER_COUNT_INTERSTITIALAD_FULLAD", count);
    }
    editor.commit();
    super.finish();
  }


  /**
   * Dispatches on the clicked view's id; each case ends in return, so no case falls into the next.
   * The two case views registered in onCreate, cancel_admobe_view and detail_share, each start an
   * activity in a new task.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel_admobe_view:
        Intent payIntent = new Intent(this, PayIntroduceActivity.class);
        payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(payIntent);
        return;
      case R.id.detail_share:
        Intent shareIntent = new Intent(this, SystemTrashActivity.class);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(shareIntent);
        return;
      case R.id.tabhost_menu :
        if (drawerLayout.isDrawerOpen(drawerContent)) {
          drawerLayout.closeDrawer(drawerContent);
        } else {
          drawerLayout.openDrawer(drawerContent);
        }
        return;
      case R.id.paybutton_onekey :
        // Stores CLICK_THEME_FLASH as false in the shared store before opening the pay screen.
        SharedPreferences.Editor editor = getSharedPreferences(
            "sharePreferences_taskmanager", MODE_PRIVATE).edit();
        editor.putBoolean("CLICK_THEME_FLASH", false);
        editor.commit();
        Intent proIntent = new Intent(this, PayIntroduceActivity.class);
        proIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(proIntent);
        return;
      // Stores FLAG_UPDATE_MAIN_MENU_NEW_SHOW_EMAIL as false. It then opens the other package's
      // StartupPageActivity if that package is installed, or this app's EnterPointActivity
      // otherwise; a failed launch is only logged.
      case R.id.introduce_switch :
        prefs.edit().putBoolean("FLAG_UPDATE_MAIN_MENU_NEW_SHOW_EMAIL", false)
            .commit();
        if (CommonUtils
            .isPackageInstalled(getApplicationContext(), "com.prinotix.tools.finalmail")) {
          Intent goMain = new Intent();
          try {
            ComponentName componentName = new ComponentName("com.prinotix.tools.finalmail",
                "com.prinotix.tools.finalmail.activity.StartupPageActivity");
            goMain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            goMain.setComponent(componentName);
            startActivity(goMain);
          } catch (Exception e) {
            e.printStackTrace();
          }

        } else {
          Intent goIntro = new Intent(this, EnterPointActivity.class);
          startActivity(goIntro);
        }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_addedmenu);
    Intent bgServiceIntent = new Intent(this, BackgroundService.class);
    startService(bgServiceIntent);
    prefs = getSharedPreferences("sharePreferences_taskmanager", MODE_PRIVATE);
    Intent intent = getIntent();
    notifyIntoMain = intent.getBooleanExtra("NOTIFY_INTO_MAIN", false);
    shortcutBack = intent.getBooleanExtra("FLAG_IS_SHORTCUT_BACK", false);
    if (notifyIntoMain || shortcutBack) {
      startMode = 1;
    } else {
      startMode = 0;
    }
    viewPager = findViewById(R.id.viewPager);
    // With only two pages, a limit of 2 keeps both fragments alive while the user switches tabs.
    viewPager.setOffscreenPageLimit(2);
    // list order is tab order: index 0 tasks, index 1 tools, matching the indexes given to
    // MainTabClickListener below
    fragments = new ArrayList();
    ProcessManagerFragment tasksFragment = ProcessManagerFragment.newInstance("tasks");
    SysAppSlimmingFragment toolsFragment = SysAppSlimmingFragment.newInstance("tools");

    fragments.add(tasksFragment);
    fragments.add(toolsFragment);

    // Posted 50 ms later on the main looper, so the runnable runs after onCreate returns and after
    // the fragment list above is filled.
    new Handler().postDelayed(new PagerSetupRunnable(this), 50);

    // This one receiver handles purchase-state changes and the two update actions; onDestroy
    // unregisters it.
    purchaseReceiver = new PurchaseReceiver(this);
    receiverFilter = new IntentFilter();
    receiverFilter.addAction("PRODUCT_PURCHASE_STATE_CHANGE_ACTION");
    receiverFilter.addAction("UPDATE_TOOL_IS_NEW");
    receiverFilter.addAction("UPDATE_PLUGIN_DOWNLOAD_NEW");
    registerReceiver(purchaseReceiver, receiverFilter);

    drawerLayout = findViewById(R.id.drawer_layout);
    drawerLayout.setOnClickListener(this);
    drawerLayout.setDrawerListener(new NoOpDrawerListener());

    tabTaskButton = findViewById(R.id.tabtask);
    tabToolButton = findViewById(R.id.tabtool);

    tabTaskText = findViewById(R.id.tabtask_text);
    tabToolText = findViewById(R.id.tabtool_text);

    // The tasks tab starts selected; the shortcut-back branch below moves the selection to the
    // tools tab.
    tabTaskButton.setSelected(true);
    tabTaskText.setSelected(true);
    menuButton = findViewById(R.id.tabhost_menu);
    menuButton.setOnClickListener(this);
    tabTaskButton.setOnClickListener(new MainTabClickListener(this, 0));
    tabToolButton.setOnClickListener(new MainTabClickListener(this, 1));
    toolNewFlag = findViewById(R.id.menu_new_flag_tool);
    prefs.getBoolean("IS_FOUR_TIME_NEW_SECTION_SYSTEMSTRASH", true);
    toolNewFlag.setVisibility(View.GONE);
    // initMenu also assigns billingHelper, so the else branch of the purchase check below runs
    // only if that call left it null.
    initMenu();
    newFlagImage = findViewById(R.id.menu_new_flag);
    // The tab's new flag follows the same preference as the rate row's red dot, so clearing it in
    // onItemClick hides both.
    if (prefs.getBoolean("FLAG_UPDATE_MAIN_MENU_NEW_RATE5", true)) {
      newFlagImage.setVisibility(View.VISIBLE);
    } else {
      newFlagImage.setVisibility(View.GONE);
    }
    payButton = findViewById(R.id.paybutton_onekey);
    payButton.setOnClickListener(this);
    shareButton = findViewById(R.id.detail_share);
    shareButton.setOnClickListener(this);
    
    // The pay button is shown only while the product is not purchased.
    if (billingHelper != null) {
      if(!billingHelper.isPurchased()) {
        payButton.setVisibility(View.VISIBLE);
      } else {
        payButton.setVisibility(View.GONE);
      }
    } else {
      billingHelper = BillingChecker.getHelper(getApplicationContext(),
          "com.prinotix.tools.optimization.iappay");
      if (!billingHelper.isPurchased()) {
        payButton.setVisibility(View.VISIBLE);
      } else {
        payButton.setVisibility(View.GONE);
      }
    }

    adLayout = findViewById(R.id.adLayout);
    cancelAdImage = findViewById(R.id.cancel_admobe_view);
    cancelAdImage.setOnClickListener(this);

    adView = findViewById(R.id.adView);
    adLoaded = true;
    // ads are only shown until the product has been purchased
    if (billingHelper != null && !billingHelper.isPurchased()) {
      AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);
      adView.setAdListener(new AdLoadedListener(this));
    } else {
      adLayout.setVisibility(View.GONE);
    }
    handler.sendEmptyMessageDelayed(0, 500);
    DisplayMetrics metrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int width = metrics.widthPixels;
    int menuButtonWidth = menuButton.getMeasuredWidth();
    // Worked example: a width of 1080 and a menu button width of 90 give (1080 - 90) / 2 + 90 / 9
    // = 495 + 10 = 505. Integer division truncates each part.
    slideOffset = (width - menuButtonWidth) / 2 + menuButtonWidth / 9;

    // Arriving from a notification deselects both tab buttons.
    if (notifyIntoMain) {
      TranslateAnimation animation = new TranslateAnimation(0, slideOffset, 0,
          0);
      tabTaskButton.setSelected(false);
      tabToolButton.setSelected(false);
      animation.setFillAfter(true);
      animation.setDuration(0);
    }

    // Returning from a shortcut gives the tools tab the selected state and the green text, and
    // greys out the tasks tab.
    if (shortcutBack) {
      tabTaskText.setTextColor(Color.parseColor("#959595"));
      tabTaskText.setSelected(false);
      tabToolText.setTextColor(Color.parseColor("#89af19"));
      tabToolText.setSelected(true);
      tabTaskButton.setSelected(false);
      tabToolButton.setSelected(true);

    }
    // The root check runs on its own thread, so it does not block the main thread during startup.
    new Thread(new StartRootCheckRunnable(this)).start();
  }

  /**
   * Releases the receiver and the ad view and clears the lists, then reads three auto-kill
   * settings through AutoKillManager.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (purchaseReceiver != null) {
      unregisterReceiver(purchaseReceiver);
    }
    if (adView != null) {
      adView.destroy();
    }
    if (menuItems != null && menuItems.size() > 0) {
      menuItems.clear();
    }
    if (animatedView != null) {
      animatedView.clearAnimation();
    }
    if (fragments != null) {
      fragments.clear();
    }
    int openScreenAutoKill = AutoKillManager.queryIntSetting(getContentResolver(), "is_open_screen_auto_kill");
    int closeScreenAutoKill = AutoKillManager.queryIntSetting(getContentResolver(), "is_close_screen_auto_kill");
    int autoKillTime = AutoKillManager.queryIntSetting(getContentResolver(), "time_auto_kill");
    boolean isRunning=BackgroundService.isRunning();
    // no auto kill is configured and the service is not running: end the whole process
    if(openScreenAutoKill != 1 && closeScreenAutoKill != 1 && autoKillTime == 6 && !isRunning){
      Process.killProcess(Process.myPid());
    }
    // Only a request to the runtime; it does not guarantee that a collection happens.
    System.gc();
  }

  /**
   * Closes the drawer first, then acts by row position, which follows menuTitles: 0 opens
   * settings, 1 sends feedback, 2 shows the rate dialog, 3 opens a share chooser and 4 opens the
   * pay screen.
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    menuList.setItemChecked(0, true);
    drawerLayout.closeDrawer(drawerContent);
    menuButton.setSelected(false);
    switch (position) {
      case 0 :
        Intent intent = new Intent();
        intent.setClass(this, SettingsActivity.class);
        startActivity(intent);
        break;
      case 1 :
        sendFeedback(R.string.finalkiller_feedback);
        break;
      case 2 :
        // Only the first rate tap stores false and hides both the tab flag and this row's red dot.
        // The cast requires the row's root view to be a FrameLayout.
        if (prefs.getBoolean("FLAG_UPDATE_MAIN_MENU_NEW_RATE5", true)) {
          prefs.edit().putBoolean("FLAG_UPDATE_MAIN_MENU_NEW_RATE5", false)
              .commit();
          newFlagImage.setVisibility(View.GONE);
          FrameLayout layout = (FrameLayout) view;
          layout.findViewById(R.id.menu_new_redpoint).setVisibility(View.GONE);
        }
        String pkgName = this.getPackageName();
        LayoutInflater rateInflater = LayoutInflater.from(this);
        View rateView = rateInflater.inflate(R.layout.rate_layout, null);
        // A cancelable dialog: the positive button goes to MarketClickListener with this package
        // name, and the neutral button goes to FeedbackClickListener.
        new AlertDialog.Builder(this).setView(rateView).setCancelable(true)
            .setPositiveButton(R.string.rate_5,
                new MarketClickListener(this, pkgName))
            .setNeutralButton(R.string.rate_feedback,
                new FeedbackClickListener(this)).show();
        break;
      case 3 :
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
            R.string.share_title));
        // Joining a String with the Spanned from Html.fromHtml calls its toString, so the anchor
        // markup is dropped and only the visible link text reaches the shared message.
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            getResources().getString(R.string.share_context)
                + Html.fromHtml("<a href='https://play.google.com/store/apps/details?"
            + "id=com.prinotix.tools.optimization" + "'>"
                    + "https://play.google.com/store/apps/details?"
            + "id=com.prinotix.tools.optimization" + "</a>"));
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_top_title)));
        break;
      case 4 :
        Intent proIntent = new Intent(this, PayIntroduceActivity.class);
        proIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(proIntent);
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }
}
