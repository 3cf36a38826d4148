/*
 * Fragment that shows memory and CPU gauges above two lists, running apps grouped into user and
 * system sections and a CPU usage list, switched by two tabs. ResidueManager supplies the memory
 * figures and the process list; updateMemoryInfo formats the figures, turns the memory pointer,
 * then starts a LoadAppsThread whose grouped, sorted result comes back to messageHandler as
 * message 5. Refreshes are requested through refreshAsync, and a ProcessActionReceiver registered
 * for three actions reacts to them. Kills run either for one tapped app on a worker thread or for
 * every selected app at once, with isKilling blocking new kill and refresh requests.
 */
package com.prinotix.tools.optimization.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.constant.ConstantKeys;
import com.prinotix.tools.optimization.manager.ResidueManager;
import com.prinotix.tools.optimization.model.ProcessInfo;
import com.prinotix.tools.optimization.util.CommonUtils;

/**
 * The fragment is its own click listener; onClick dispatches on the view id for the tabs, kill
 * buttons, lock toggles, refresh button and first-use tip.
 */
public final class ProcessManagerFragment extends Fragment implements View.OnClickListener {

    Context appContext;

    /**
     * Backs the CPU tab; choosing that tab shows the CPU list only while this list is non-empty
     * and the loading view otherwise.
     */
    ArrayList cpuProcessList;

    ArrayList listItems;

    ArrayList<ProcessInfo> userProcesses;

    /**
     * The list last taken from ResidueManager; LoadAppsThread groups a copy of it, and the one-key
     * kill walks it to pick packages.
     */
    ArrayList processList;

    ResidueManager processManager;

    ArrayList<ProcessInfo> systemProcesses;

    /**
     * Like availableMemory and usedMemory, in KB as returned by the manager.
     */
    private long totalMemory;

    private long usedMemory;

    TextView specialAppTitle;

    /**
     * Both refresh flags are cleared before every refreshAsync call made here; needRefresh is set
     * to true when a single kill starts and after a one-key kill.
     */
    boolean pendingRefresh;

    boolean needRefresh;

    private ProcessActionReceiver processReceiver;

    private TextView memoryRateText;

    private PointerView memoryIndicator;

    TextView processNumText;

    private ProgressBar loadProgress;

    long availableMemory;

    /**
     * Value of availableMemory taken just before a one-key kill starts.
     */
    long memoryBeforeKill;

    TextView cpuRateText;

    PointerView cpuIndicator;

    TextView availableMemText;

    private TextView maxMemoryText;

    private TextView maxSizeText;

    private ImageView memTabView;

    private ImageView cpuTabView;

    LinearLayout bottomView;

    LinearLayout addLoadingView;

    LinearLayout noProcessView;

    /**
     * Package name to Boolean; LoadAppsThread fills it with every listed package, and the one-key
     * kill acts only on packages found here.
     */
    HashMap selectedMap;

    private ImageView refreshOnekeyButton;

    private ImageView killOnekeyButton;

    private LinearLayout firstTipsView;

    boolean isAttached;

    /**
     * 0 selects the process list tab and 1 the CPU tab.
     */
    int currentTab;

    /**
     * While true, kill and refresh clicks only show the killing_tip toast.
     */
    boolean isKilling;

    private IntentFilter actionFilter;

    PinnedHeaderListView processListView;

    ListView cpuListView;

    SectionedProcessAdapter processAdapter;

    CpuUsageAdapter cpuAdapter;

    ImageView onekeyRotateButton;

    Animation moveRightAnim;

    /**
     * Message codes used in this class are 2, 5 and 11.
     */
    Handler messageHandler;

    ArraySectionIndexer sectionIndexer;

    /**
     * Static, so every instance shares these two maps, and onDestroy() on any instance clears them for
     * all.
     */
    public static HashMap sIconCache;

    public static HashMap sLabelCache;

    /**
     * The flag is passed to setArguments() under the key "tab_flag".
     */
    static ProcessManagerFragment newInstance(String flag) {
        ProcessManagerFragment processManagerFragment = new ProcessManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tab_flag", flag);
        processManagerFragment.setArguments(bundle);
        return processManagerFragment;
    }

    public ProcessManagerFragment() {
        listItems = null;
        pendingRefresh = false;
        needRefresh = false;
        isAttached = false;
        currentTab = 0;
        isKilling = false;
        // The handler is created here, before onCreate, so threads started later and onResume can
        // post to it right away.
        messageHandler = new ProcessMessageHandler(this);
    }

    static {
        sIconCache = new HashMap();
        sLabelCache = new HashMap();
    }

    // Always reloads the list and never forces the loading view, whatever the flags say.
    static void refreshMemoryInfo(ProcessManagerFragment fragment, boolean reloadList,
                                  boolean withDelay, boolean showLoading) {
        fragment.updateMemoryInfo(true, withDelay, false);
    }

    /**
     * Ignores the killing argument: it always clears isKilling and returns false.
     */
    static boolean resetKilling(ProcessManagerFragment fragment, boolean killing) {
        fragment.isKilling = false;
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the context for receiver registration, preferences, dialogs and
        // toasts, and onDestroy unregisters through the same context.
        appContext = getActivity();
        // isAttached is set before the CPU monitor thread starts and is cleared again in onDestroy().
        isAttached = true;
        new Thread(new CpuMonitorRunnable(this)).start();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view;
        view = layoutInflater.inflate(R.layout.process_manager, viewGroup, false);
        // Fresh lists are created on every view creation, replacing any kept from an earlier view.
        processList = new ArrayList();
        userProcesses = new ArrayList();
        systemProcesses = new ArrayList();
        listItems = new ArrayList();
        processManager = ResidueManager.getInstance(appContext);
        cpuProcessList = new ArrayList();
        loadProgress = view.findViewById(R.id.add_processbar);
        // If loading the progress drawable runs out of memory, the error is printed and the bar
        // keeps its default drawable.
        try {
            Drawable drawable = getResources().getDrawable(R.drawable.load_list_progress);
            loadProgress.setIndeterminateDrawable(drawable);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        processReceiver = new ProcessActionReceiver(this);
        actionFilter = new IntentFilter();
        actionFilter.addAction(ConstantKeys.runningAppListAction);
        actionFilter.addAction(ConstantKeys.processSetManagerAction);
        actionFilter.addAction("com.prinotix.tools.optimization.multi_force_kill_action");
        // This registration is undone by the unregisterReceiver call in onDestroy(), so the two must stay
        // paired.
        appContext.registerReceiver(processReceiver, actionFilter);
        bottomView = view.findViewById(R.id.bottom_view);
        processListView = view.findViewById(R.id.process_listview);
        processAdapter = new SectionedProcessAdapter(this, appContext);
        processListView.setAdapter(processAdapter);
        cpuListView = view.findViewById(R.id.cpu_listview);
        cpuAdapter = new CpuUsageAdapter(this);
        cpuListView.setAdapter(cpuAdapter);
        // Restores the tab that was current before the view was rebuilt.
        if (currentTab == 0) {
            processListView.setVisibility(View.VISIBLE);
            cpuListView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
        } else if (currentTab == 1) {
            processListView.setVisibility(View.GONE);
            cpuListView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
        }
        processListView.setOnScrollListener(new ProcessListScrollListener());
        // The header is inflated against the list for layout parameters but not attached; the list
        // draws it itself.
        View pinnedHeader = LayoutInflater.from(appContext).inflate(R.layout.process_manager_group_item, processListView, false);
        processListView.setPinnedHeader(pinnedHeader);
        // The list's own state is not saved or restored by the framework.
        processListView.setSaveEnabled(false);
        memoryIndicator = view.findViewById(R.id.memory_indicator);
        memoryIndicator.setImageResource(R.drawable.memory_indicator);
        cpuIndicator = view.findViewById(R.id.cpu_indicator);
        cpuIndicator.setImageResource(R.drawable.cpu_indicator);
        // Pivots are set before both pointers are reset to 0.0.
        memoryIndicator.updatePivot();
        cpuIndicator.updatePivot();
        memoryIndicator.resetPointer(0.0f);
        cpuIndicator.resetPointer(0.0f);
        memoryRateText = view.findViewById(R.id.memory_rate_data);
        cpuRateText = view.findViewById(R.id.cpu_rate_data);
        maxMemoryText = view.findViewById(R.id.max_memory);
        maxSizeText = view.findViewById(R.id.max_size);
        addLoadingView = view.findViewById(R.id.add_loading_process);
        noProcessView = view.findViewById(R.id.no_process_view);
        memTabView = view.findViewById(R.id.mem_tab_view);
        memTabView.setOnClickListener(this);
        cpuTabView = view.findViewById(R.id.cpu_tab_view);
        cpuTabView.setOnClickListener(this);
        onekeyRotateButton = view.findViewById(R.id.shortvut_onekey_rotate);
        onekeyRotateButton.setOnClickListener(this);
        firstTipsView = view.findViewById(R.id.first_tips_view);
        firstTipsView.setOnClickListener(this);
        // The flag defaults to true, so the tip stays visible until it is tapped once.
        boolean isFirst = appContext.getSharedPreferences("unsys_public_name", Context.MODE_PRIVATE).getBoolean("first_tips9", true);
        if (isFirst) {
            firstTipsView.setVisibility(View.VISIBLE);
        } else {
            firstTipsView.setVisibility(View.GONE);
        }

        // Created before updateMemoryInfo below starts a LoadAppsThread, which writes into this
        // map; moving it later would make that thread fail on a null map.
        selectedMap = new HashMap();
        refreshOnekeyButton = view.findViewById(R.id.refresh_onekey);
        refreshOnekeyButton.setOnClickListener(this);
        killOnekeyButton = view.findViewById(R.id.kill_onekey);
        killOnekeyButton.setOnClickListener(this);
        specialAppTitle = view.findViewById(R.id.special_app_title);
        processNumText = view.findViewById(R.id.process_num_total);
        availableMemText = view.findViewById(R.id.avilable_mem);
        processNumText.setText("0");
        String availableFormat = getResources().getString(R.string.avilable_num);
        availableMemText.setText(new StringBuilder(String.format(availableFormat, '0')).append("0M").toString());
        moveRightAnim = AnimationUtils.loadAnimation(appContext, R.anim.move_right);
        // If the manager already holds a list, it is reused: updateMemoryInfo runs without
        // reloading, with the loading view forced, and message 2 is posted; otherwise the loading
        // view is shown and an asynchronous refresh is requested.
        ArrayList residueList = processManager.getProcessList();
        if (residueList != null && residueList.size() > 0) {
            processList = residueList;
            updateMemoryInfo(false, false, true);
            messageHandler.removeMessages(2);
            Message handlerMsg = Message.obtain();
            handlerMsg.what = 2;
            messageHandler.sendMessage(handlerMsg);
        } else {
            addLoadingView.setVisibility(View.VISIBLE);
            processListView.setVisibility(View.GONE);
            noProcessView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
            processManager.refreshAsync(true);
        }
        return view;
    }

    /**
     * Shows available and total memory in G, M or K units, sets the usage percentage and pointer,
     * then refreshes the list area. With reloadList false, the caller's processList is kept;
     * withDelay is passed on to LoadAppsThread; showLoading forces the loading view while the list
     * is reloaded.
     */
    @SuppressLint("StringFormatMatches")
    private void updateMemoryInfo(boolean reloadList, boolean withDelay,
                                  boolean showLoading) {
        String formattedTotal;
        String sizeUnit;
        availableMemory = processManager.getAvailableMemory();
        totalMemory = processManager.getTotalMemory();
        // The memory values come from getAvailableMemory and getTotalMemory, in KB.
        usedMemory = totalMemory - availableMemory;
        DecimalFormat twoDecimals = new DecimalFormat("#.##");
        // Units are chosen by size in KB: 1572864 is at least 1048576 and prints as 1.5 with G;
        // 524288 prints as 512 with M through integer division; 800 prints as 800 with K.
        if (availableMemory >= 1048576) {
            availableMemText.setText(new StringBuilder().append(String.format(appContext.getResources().getString(R.string.avilable_num), twoDecimals.format((double) availableMemory / 1048576.0D))).append("G").toString());
        } else if (availableMemory >= 1024) {
            availableMemText.setText(new StringBuilder().append(String.format(appContext.getResources().getString(R.string.avilable_num), Long.valueOf(availableMemory / 1024L))).append("M").toString());
        } else {
            availableMemText.setText(new StringBuilder().append(String.format(appContext.getResources().getString(R.string.avilable_num), Long.valueOf(availableMemory))).append("K").toString());
        }
        // Totals in the middle range are formatted by CommonUtils.formatSize instead of plain
        // division, and the smallest range is labelled "KB" where the available figure uses "K".
        if (totalMemory >= 1048576) {
            formattedTotal = String.valueOf(twoDecimals.format((double) totalMemory / 1048576.0D));
            maxMemoryText.setText(formattedTotal);
            sizeUnit = "G";
        } else if (totalMemory >= 1024) {
            formattedTotal = CommonUtils.formatSize(appContext.getApplicationContext(), totalMemory);
            maxMemoryText.setText(formattedTotal);
            sizeUnit = "M";
        } else {
            formattedTotal = String.valueOf(totalMemory);
            maxMemoryText.setText(formattedTotal);
            sizeUnit = "KB";
        }
        maxSizeText.setText(sizeUnit);
        // Used share in percent: total 4194304 and available 1048576 give used 3145728 and 75.0,
        // shown as "75%" and passed as is to rotateToAngle; if total and available are both 0, 0/0
        // is NaN and Math.round returns 0.
        float percentage = (float) usedMemory / (float) totalMemory * 100.0F;
        int roundedPercentage = Math.round(percentage);
        String percentageStr = (new StringBuilder()).append(roundedPercentage).append("%").toString();
        memoryRateText.setText(percentageStr);
        if (memoryIndicator != null) {
            memoryIndicator.rotateToAngle(percentage);
        }
        if (reloadList) {
            processList = processManager.getProcessList();
        }
        // An empty or missing list shows the no-process view and hides the bottom bar instead of
        // starting a load.
        if (processList == null || processList.size() <= 0) {
            specialAppTitle.setText("Apps:");
            processNumText.setVisibility(View.VISIBLE);
            processNumText.setText("0");
            addLoadingView.setVisibility(View.GONE);
            processListView.setVisibility(View.GONE);
            noProcessView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
        } else {
            specialAppTitle.setText("Apps:");
            processNumText.setVisibility(View.VISIBLE);
            processNumText.setText(String.valueOf(processList.size()));
            // The loading view is only switched on when it is not already visible, so repeated
            // calls do not reset it.
            if ((showLoading) && (addLoadingView.getVisibility() != View.VISIBLE)) {
                addLoadingView.setVisibility(View.VISIBLE);
                processListView.setVisibility(View.GONE);
                noProcessView.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            }
            // Every call starts a new loader thread; the grouped result arrives later as message
            // 5.
            new LoadAppsThread(this, withDelay).start();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both refresh flags are cleared before asking the manager for a new list.
        needRefresh = false;
        pendingRefresh = false;
        processManager.refreshAsync(true);
    }

    @Override
    public final void onClick(View view) {
        ArrayList appsToKill;
        // Cleared on every click, including ids that are not handled below.
        pendingRefresh = false;
        switch (view.getId()) {
            case R.id.kill_single_button:
                if (isKilling) {
                    CommonUtils.showToast(appContext.getApplicationContext(), R.string.killing_tip);
                    return;
                }
                // The button is expected to carry its ProcessInfo under the app_icon tag and its
                // ItemHolder under the app_label tag.
                ProcessInfo processInfo = (ProcessInfo) view.getTag(R.id.app_icon);
                ItemHolder itemHolder = (ItemHolder) view.getTag(R.id.app_label);
                // A system app that is not force-killable needs confirmation; KillClickListener
                // handles the OK choice and nothing else happens here.
                if ((processInfo.isSystemApp()) && (!processInfo.isForceKillable())) {
                    new AlertDialog.Builder(appContext).setMessage(R.string.check_forcekill_core_sys).setCancelable(true).setPositiveButton(R.string.ok, new KillClickListener(this, itemHolder, processInfo)).setNegativeButton(R.string.cancel, new CancelClickListener()).show();
                    return;
                }
                // Hides the row's kill button and shows its progress bar while PackageKillTask
                // runs on its own thread.
                itemHolder.layout.findViewById(R.id.kill_single_button).setVisibility(View.GONE);
                itemHolder.layout.findViewById(R.id.add_processbar).setVisibility(View.VISIBLE);
                needRefresh = true;
                new Thread(new PackageKillTask(this, processInfo, itemHolder)).start();
                return;
            case R.id.first_tips_view:
                firstTipsView.setVisibility(View.GONE);
                // commit() writes the flag synchronously, so the tip stays hidden on later view
                // creations.
                appContext.getSharedPreferences("unsys_public_name", Context.MODE_PRIVATE).edit().putBoolean("first_tips9", false).commit();
                return;
            case R.id.mem_tab_view:
                // Shows the process list even if it has not been loaded yet; the loading view is
                // hidden regardless.
                currentTab = 0;
                addLoadingView.setVisibility(View.GONE);
                processListView.setVisibility(View.VISIBLE);
                cpuListView.setVisibility(View.GONE);
                noProcessView.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
                return;
            case R.id.cpu_tab_view:
                currentTab = 1;
                if ((cpuProcessList != null) && (cpuProcessList.size() > 0)) {
                    addLoadingView.setVisibility(View.GONE);
                    processListView.setVisibility(View.GONE);
                    cpuListView.setVisibility(View.VISIBLE);
                    noProcessView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                    return;
                }
                addLoadingView.setVisibility(View.VISIBLE);
                processListView.setVisibility(View.GONE);
                cpuListView.setVisibility(View.GONE);
                noProcessView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                return;
            case R.id.app_lock:
                ProcessInfo lockProcess = (ProcessInfo) view.getTag(R.id.app_icon);
                // Removing and re-adding moves the item to the end of whichever group holds it;
                // both groups are checked separately.
                if (userProcesses.contains(lockProcess)) {
                    userProcesses.remove(lockProcess);
                    lockProcess.setUnlocked(false);
                    userProcesses.add(lockProcess);
                    processAdapter.notifyDataSetChanged();
                }
                if (systemProcesses.contains(lockProcess)) {
                    systemProcesses.remove(lockProcess);
                    lockProcess.setUnlocked(false);
                    systemProcesses.add(lockProcess);
                    processAdapter.notifyDataSetChanged();
                }
                // The lock state is updated on screen first, then DeleteInfoTask runs on a new
                // thread.
                new Thread(new DeleteInfoTask(this, lockProcess)).start();
                return;
            case R.id.app_unlock:
                ProcessInfo unlockProcess = (ProcessInfo) view.getTag(R.id.app_icon);
                if (userProcesses.contains(unlockProcess)) {
                    userProcesses.remove(unlockProcess);
                    unlockProcess.setUnlocked(true);
                    userProcesses.add(unlockProcess);
                    processAdapter.notifyDataSetChanged();
                }
                if (systemProcesses.contains(unlockProcess)) {
                    systemProcesses.remove(unlockProcess);
                    unlockProcess.setUnlocked(true);
                    systemProcesses.add(unlockProcess);
                    processAdapter.notifyDataSetChanged();
                }
                // Mirrors the lock case with setUnlocked(true) and DeletePackageTask.
                new Thread(new DeletePackageTask(this, unlockProcess)).start();
                return;
            case R.id.refresh_onekey:
                // Shows the loading view and asks the manager for a new list, unless a kill is
                // marked as running.
                if (!isKilling) {
                    addLoadingView.setVisibility(View.VISIBLE);
                    processListView.setVisibility(View.GONE);
                    noProcessView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.VISIBLE);
                    needRefresh = false;
                    pendingRefresh = false;
                    processManager.refreshAsync(true);
                    return;
                } else {
                    CommonUtils.showToast(appContext.getApplicationContext(), R.string.killing_tip);
                    return;
                }
            // The bottom kill button and the rotate shortcut run the same one-key kill.
            case R.id.kill_onekey:
            case R.id.shortvut_onekey_rotate:
                if (isKilling) {
                    CommonUtils.showToast(appContext.getApplicationContext(), R.string.killing_tip);
                    return;
                }
                appsToKill = new ArrayList();
                Iterator processIterator = processList.iterator();
                while (processIterator.hasNext()) {
                    ProcessInfo killProcess = (ProcessInfo) processIterator.next();
                    // Ignored apps, unselected apps and system apps that are not force-killable
                    // are skipped. For A (user, selected), B (system, not killable, selected) and
                    // C (ignored), only A is collected; B stays in the map until the clear below.
                    if (killProcess.isIgnored()) {
                        continue;
                    }
                    if (selectedMap.get(killProcess.getPackageName()) != null) {
                        if ((killProcess.isSystemApp()) && (!killProcess.isForceKillable())) {
                            continue;
                        }
                        appsToKill.add(killProcess.getPackageName());
                        selectedMap.remove(killProcess.getPackageName());
                    }
                }
                if (appsToKill.size() <= 0) {
                    Toast.makeText(appContext, getResources().getString(R.string.no_process_text), Toast.LENGTH_LONG).show();
                } else {
                    // Records free memory from before the kill, then posts the rotate animation to
                    // the button's queue before killPackages is called.
                    memoryBeforeKill = availableMemory;
                    onekeyRotateButton.post(new RotateAnimationTask(this));
                    processManager.killPackages(appsToKill, false);
                    isKilling = true;
                    addLoadingView.setVisibility(View.VISIBLE);
                    processListView.setVisibility(View.GONE);
                    noProcessView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.VISIBLE);
                    try {
                        // isKilling is cleared only when this 500 ms sleep ends without
                        // interruption; afterwards a list refresh is requested.
                        Thread.sleep(500L);
                        isKilling = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    needRefresh = true;
                    pendingRefresh = false;
                    processManager.refreshAsync(true);
                }
                // Cleared in both branches, so a second press before the next load refills the map
                // finds nothing to kill.
                selectedMap.clear();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On the process tab, any queued message 11 is removed before one is sent, so at most one
        // is pending.
        if (currentTab == 0) {
            processListView.setVisibility(View.VISIBLE);
            cpuListView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
            if (messageHandler != null) {
                messageHandler.removeMessages(11);
                messageHandler.sendEmptyMessage(11);
            }
        } else if (currentTab == 1) {
            processListView.setVisibility(View.GONE);
            cpuListView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared first, before the receiver is unregistered and the lists and static caches are
        // emptied.
        isAttached = false;
        appContext.unregisterReceiver(processReceiver);
        if (processList != null) {
            processList.clear();
        }
        if (userProcesses != null) {
            userProcesses.clear();
        }
        if (systemProcesses != null) {
            systemProcesses.clear();
        }
        if (listItems != null) {
            listItems.clear();
        }
        if (selectedMap != null) {
            selectedMap.clear();
        }
        if (sIconCache != null) {
            sIconCache.clear();
        }
        if (sLabelCache != null) {
            sLabelCache.clear();
        }
        if (cpuProcessList != null) {
            cpuProcessList.clear();
        }
        if (onekeyRotateButton != null) {
            onekeyRotateButton.clearAnimation();
        }
        if (moveRightAnim != null) {
            moveRightAnim = null;
        }
        if (loadProgress != null) {
            loadProgress.clearAnimation();
            // Removing the progress drawable is wrapped so that a failure here only prints a trace
            // and the rest of teardown is done.
            try {
                loadProgress.setIndeterminateDrawable(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
