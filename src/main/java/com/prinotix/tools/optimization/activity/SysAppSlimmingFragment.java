/*
 * Shows installed apps in a sectioned list, user apps first and then system apps, each row with
 * its APK size, icon, label and a risk tag taken from two string-array resources. onCreate sets
 * context, prefs and the broadcast receiver. onCreateView reads context and prefs, so the
 * platform's onCreate-before-onCreateView order matters. onCreateView builds the lists and
 * adapter, then starts InstalledAppsLoader on a new thread. That thread fills userApps and
 * systemApps and posts to handler, whose AppListHandler rebuilds displayedItems and sectionIndex.
 * The adapter, the handler and the loaders all share state through these package-private fields.
 */
package com.prinotix.tools.optimization.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SysAppSlimmingFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    /**
     * Built in the constructor, so AppListHandler is bound to the Looper of the thread that
     * creates the fragment. Loader threads post 0 and 2 to it, so the view changes happen on that
     * thread.
     */
    Handler handler;
    ImageView newFlagIcon;
    LinearLayout loadingView;
    PinnedHeaderListView listView;
    Context context;
    AppListAdapter adapter;
    /**
     * Null until the first message 0. Until then the adapter finds no sections, so every row gets
     * span 1 and bindItem leaves header text untouched.
     */
    ArraySectionIndexer sectionIndex;
    SharedPreferences prefs;

    private ProgressBar progressBar;
    /**
     * Both lists are null until onCreateView. Loader threads replace each list whole by
     * reassignment, while AppListHandler message 1 removes from them in place. Their sizes are the
     * counts shown in the section headers.
     */
    ArrayList<AppItem> systemApps;
    ArrayList<AppItem> userApps;
    /**
     * Raw list of AppItems in display order, with header rows (viewType 1, label "user" or
     * "system") mixed among app rows; message 0 rebuilds it from scratch.
     */
    ArrayList displayedItems;

    private LinearLayout recycleButton;
    private RootStatusReceiver actionReceiver;
    private IntentFilter intentFilter;

    boolean rootGranted;
    /**
     * Package names read from R.array.high_risk and R.array.medium_risk, matched exactly against
     * each row's package in getView.
     */
    List<String> highRiskList;
    List<String> mediumRiskList;

    public SysAppSlimmingFragment() {
        this.systemApps = null;
        this.userApps = null;
        this.displayedItems = null;

        this.rootGranted = false;
        this.handler = new AppListHandler(this);
    }

    /**
     * Builds system-app rows from the package names returned by listEnabledSystemPackages,
     * skipping the package named "android". Each row gets its APK size, its icon, category 1 and
     * viewType 0. The label comes from ProcessManagerFragment.sLabelCache; on a miss it comes from
     * PackageManager and is stored back, or is the package name if that lookup fails. A package
     * whose info cannot be read is left out. The list is returned unsorted; SystemAppsLoader sorts
     * it and swaps it into systemApps.
     */
    final ArrayList loadSystemApps() {
        PackageManager packageManager = this.context.getPackageManager();
        ArrayList<AppItem> systemAppList = new ArrayList<>();
        List<String> enabledPackages = android.support.a.a_2.listEnabledSystemPackages(this.context.getApplicationContext());
        if (enabledPackages != null && enabledPackages.size() > 0) {
            for (String packageName : enabledPackages) {
                if (!packageName.equals("android")) {
                    try {
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                        // File.length gives 0 when the source path does not exist or cannot be
                        // read, so such apps show a zero size.
                        long length = new File(appInfo.publicSourceDir).length();
                        AppItem appItem = new AppItem();
                        appItem.setSize(length);
                        appItem.setPackageName(appInfo.packageName);
                        String appPackageName = appInfo.packageName;
                        Drawable applicationIcon = null;
                        try {
                            applicationIcon = packageManager.getApplicationIcon(appPackageName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed icon lookup leaves icon null, and getView then tries sIconCache
                        // instead.
                        appItem.icon = applicationIcon;
                        String cachedLabel = null;
                        if (ProcessManagerFragment.sLabelCache != null) {
                            cachedLabel = (String) ProcessManagerFragment.sLabelCache.get(appPackageName);
                        }
                        if (cachedLabel == null || "".equals(cachedLabel)) {
                            try {
                                ApplicationInfo labelInfo = this.context.getPackageManager().getApplicationInfo(appPackageName, PackageManager.GET_META_DATA);
                                String appLabel = this.context.getPackageManager().getApplicationLabel(labelInfo).toString();
                                appItem.label = appLabel;
                                ProcessManagerFragment.sLabelCache.put(appPackageName, appLabel);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                appItem.label = appPackageName;
                            }
                        } else {
                            appItem.label = cachedLabel;
                        }
                        appItem.setViewType(0);
                        appItem.setCategory(1);
                        if (appPackageName != null && !"".equals(appPackageName)) {
                            systemAppList.add(appItem);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return systemAppList;
    }

    /**
     * Everything the loader thread's messages touch (adapter, the three lists, listView and
     * loadingView) is set before the thread starts at the end, because messages 2 and 0 use those
     * fields.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sysapp_slimming, container, false);
        this.listView = view.findViewById(R.id.sysspp_listview);
        this.adapter = new AppListAdapter(this);


        this.userApps = new ArrayList<>();
        this.systemApps = new ArrayList<>();

        this.displayedItems = new ArrayList();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(new PinnedHeaderScrollListener());
        this.listView.setPinnedHeader(LayoutInflater.from(this.context).inflate(R.layout.process_manager_group_item, this.listView, false));
        // Stops the list from saving and restoring its own state, so a recreated fragment shows
        // only what the fresh scan produces.
        this.listView.setSaveEnabled(false);
        this.highRiskList = Arrays.asList(getResources().getStringArray(R.array.high_risk));
        this.mediumRiskList = Arrays.asList(getResources().getStringArray(R.array.medium_risk));
        this.loadingView = view.findViewById(R.id.add_loading_process);
        this.progressBar = view.findViewById(R.id.add_processbar);
        // An OutOfMemoryError while decoding the custom spinner drawable is caught, so the view is
        // still returned with the default indeterminate drawable.
        try {
            this.progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.load_list_progress));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        this.newFlagIcon = view.findViewById(R.id.menu_new_flag_tool);
        // The key defaults to true, so the badge shows until RecycleBinClickListener writes false.
        this.newFlagIcon.setVisibility(this.prefs.getBoolean("IS_FOUR_TIME_NEW_SECTION_SYSTEMSTRASH", true) ? View.VISIBLE : View.GONE);
        this.recycleButton = view.findViewById(R.id.recyle_bottom);
        this.recycleButton.setOnClickListener(new RecycleBinClickListener(this));
        new Thread(new InstalledAppsLoader(this)).start();
        return view;
    }

    /**
     * Puts title in the arguments under "tab_flag"; the platform keeps arguments when it recreates
     * the fragment.
     */
    static SysAppSlimmingFragment newInstance(String title) {
        SysAppSlimmingFragment fragment = new SysAppSlimmingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tab_flag", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Opens the system uninstall screen for the given package.
    static void uninstallPackage(SysAppSlimmingFragment fragment, String packageName) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)), 0);
    }

    /**
     * Each call starts its own thread; when several run at once, the one finishing last leaves its
     * list in systemApps.
     */
    static void startSystemAppsLoader(SysAppSlimmingFragment fragment) {
        new Thread(new SystemAppsLoader(fragment)).start();
    }

    /**
     * Runs once root is confirmed, before the system list is reloaded from pm. The system apps
     * listed so far are marked category 1, so their uninstall button takes the root path (disable
     * through pm) until the reload replaces them.
     * remountOk only tells whether /system could be made writable; disabling needs no remount, so
     * the list does not depend on it.
     */
    static void updateRootList(SysAppSlimmingFragment fragment, boolean remountOk) {
        if (fragment.systemApps != null) {
            for (AppItem item : fragment.systemApps) {
                item.setCategory(1);
            }
        }
    }

    /**
     * context is the hosting activity, used for the package manager, inflation, toasts and
     * broadcasts. The receiver is registered on it for the two actions and must be unregistered on
     * that same context, which onDestroy does.
     */
    @Override // android.support.v4.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.prefs = this.context.getSharedPreferences("sharePreferences_taskmanager", Context.MODE_PRIVATE);
        this.actionReceiver = new RootStatusReceiver(this);
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction("com.prinotix.tools.optimization.action.root_optain");
        this.intentFilter.addAction("ACTION_REVERT_OR_DELETE_REFRESH_PROGRESS");
        this.context.registerReceiver(this.actionReceiver, this.intentFilter);
    }

    /**
     * Unregisters the receiver added in onCreate and empties the shared lists in place, so the
     * adapter and handler, which read these fields, see empty lists afterwards.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.context.unregisterReceiver(this.actionReceiver);
        if (this.systemApps != null) {
            this.systemApps.clear();
        }
        if (this.progressBar != null) {
            this.progressBar.clearAnimation();
            this.progressBar.setIndeterminateDrawable(null);
        }
        if (this.userApps != null) {
            this.userApps.clear();
        }
        if (this.displayedItems != null) {
            this.displayedItems.clear();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Scans every installed application except this app's own package and splits the apps into
     * user and system lists by FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP. Rows get size, icon and
     * label as in loadSystemApps. Here an OutOfMemoryError while loading an icon falls back to
     * R.drawable.default_icon, and user apps get category 0. Both lists are sorted ascending by
     * getAppName. The system list is assigned to systemApps here and the user list is returned for
     * the caller to store; this runs on the InstalledAppsLoader thread.
     */
    final ArrayList loadInstalledApps() {
        ArrayList<AppItem> userAppList = new ArrayList<>();
        ArrayList<AppItem> systemAppList = new ArrayList<>();

        ArrayList<ApplicationInfo> applicationList = (ArrayList) this.context.getPackageManager().getInstalledApplications(0);
        if (applicationList != null && applicationList.size() != 0) {
            for (ApplicationInfo appInfo : applicationList) {
                // system app or updated system app
                boolean isSys = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                if (!appInfo.packageName.equals("com.prinotix.tools.optimization")) {
                    if (isSys) {
                        AppItem item = new AppItem();
                        long length = new File(appInfo.publicSourceDir).length();
                        item.setViewType(0);
                        item.setCategory(1);
                        item.setSize(length);
                        item.setPackageName(appInfo.packageName);
                        String packageName = appInfo.packageName;
                        Drawable drawable = null;
                        try {
                            drawable = context.getPackageManager().getApplicationIcon(packageName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            drawable = getResources().getDrawable(R.drawable.default_icon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        item.setIcon(drawable);
                        String label = null;
                        if (ProcessManagerFragment.sLabelCache != null) {
                            label = (String) ProcessManagerFragment.sLabelCache.get(packageName);
                        }
                        // An empty cached label counts as a miss, so the label is looked up again
                        // and the cache entry is overwritten.
                        if (label == null || "".equals(label)) {
                            try {
                                String appLabel = this.context.getPackageManager().getApplicationLabel(appInfo).toString();
                                item.setLabel(appLabel);
                                ProcessManagerFragment.sLabelCache.put(packageName, appLabel);
                            } catch (Exception e) {
                                e.printStackTrace();
                                item.setLabel(packageName);
                            }
                        } else {
                            item.setLabel(label);
                        }
                        systemAppList.add(item);
                    } else {
                        AppItem item = new AppItem();
                        long length = new File(appInfo.publicSourceDir).length();
                        item.setViewType(0);
                        item.setCategory(0);
                        item.setSize(length);
                        item.setPackageName(appInfo.packageName);
                        String packageName = appInfo.packageName;
                        Drawable drawable = null;
                        try {
                            drawable = context.getPackageManager().getApplicationIcon(packageName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            drawable = getResources().getDrawable(R.drawable.default_icon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        item.setIcon(drawable);
                        String label = null;
                        if (ProcessManagerFragment.sLabelCache != null) {
                            label = (String) ProcessManagerFragment.sLabelCache.get(packageName);
                        }
                        if (label == null || "".equals(label)) {
                            try {
                                String appLabel = this.context.getPackageManager().getApplicationLabel(appInfo).toString();
                                item.setLabel(appLabel);
                                ProcessManagerFragment.sLabelCache.put(packageName, appLabel);
                            } catch (Exception e) {
                                e.printStackTrace();
                                item.setLabel(packageName);
                            }
                        } else {
                            item.setLabel(label);
                        }
                        userAppList.add(item);
                    }
                }
            }
        }
        try {
            // A failing sort is logged and the list keeps scan order instead of aborting the load.
            CommonUtils.sortListWithOrder(userAppList, "getAppName", null, null, "ASC", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CommonUtils.sortListWithOrder(systemAppList, "getAppName", null, null, "ASC", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // systemApps is set on this worker thread before the caller stores userApps and sends
        // message 0, so the rebuild sees both lists.
        this.systemApps = systemAppList;
        if (applicationList != null) {
            applicationList.clear();
        }
        return userAppList;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
