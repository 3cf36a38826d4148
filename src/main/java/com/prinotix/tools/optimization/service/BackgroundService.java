/*
 * Selects killable processes, has them ended through ResidueManager or worker tasks, and reports
 * how much memory was freed. onCreate registers a broadcast receiver for screen, refresh and kill
 * actions, loads the auto-kill settings and starts a process refresh. Each kill path filters
 * ResidueManager's process list and records available memory in memoryBefore. When ConfigHolder is
 * available, it hands the list to KillListTask or DelayedKillTask on a new thread; otherwise it
 * kills in place and messages the handler itself. ServiceHandler then compares memory and shows
 * the toasts on the thread that created the service.
 */
package com.prinotix.tools.optimization.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.activity.ProcessManagerFragment;
import com.prinotix.tools.optimization.activity.WhiteListActivity;
import com.prinotix.tools.optimization.constant.ConstantKeys;
import com.prinotix.tools.optimization.manager.AutoKillManager;
import com.prinotix.tools.optimization.manager.ResidueManager;
import com.prinotix.tools.optimization.model.AutoKillSettings;
import com.prinotix.tools.optimization.model.ProcessInfo;
import com.prinotix.tools.optimization.util.ConfigHolder;
import com.prinotix.tools.optimization.util.ShellException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class BackgroundService extends Service {
    /**
     * Static, so isRunning can be read without a service reference; it is written only through
     * setRunning.
     */
    private static boolean running = false;
    private ServiceBinder binder = null;
    private BackgroundServiceReceiver receiver;
    private volatile AutoKillSettings state;  //自动结束设置
    private IntentFilter filter;

    int screenOnSetting = 0;
    int screenOffSetting = 0;
    /**
     * KillListTask acts on a package only while this is false, and sets it back to true after its
     * last entry.
     */
    boolean stopRequested = true;
    /**
     * Handler() binds to the Looper of the thread that constructs the service, so worker tasks
     * post here and toasts run on that thread.
     */
    Handler handler = new ServiceHandler(this);  //处理handler

    /**
     * Baseline from getAvailableMemory(). ServiceHandler cases 2 and 5 subtract it from a fresh
     * count.
     */
    long memoryBefore;


    /**
     * Looks in ProcessManagerFragment.sLabelCache first and falls back to the PackageManager,
     * caching what it finds. It returns null when the package is unknown and nothing is cached. An
     * empty cached label triggers a fresh lookup.
     */
    String getAppLabel(String packageName) {
        String label = null;

        if (ProcessManagerFragment.sLabelCache != null) {
            label = (String) ProcessManagerFragment.sLabelCache.get(packageName);
        }
        if (label == null || "".equals(label)) {
            ApplicationInfo appInfo;
            try {
                appInfo = getApplicationContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                label = getApplicationContext().getPackageManager().getApplicationLabel(appInfo).toString();
                // If sLabelCache is null this put throws, but label is already set and the catch
                // below keeps it, so the looked-up name is still returned.
                ProcessManagerFragment.sLabelCache.put(packageName, label);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return label;
    }

    /**
     * context is not used; the check runs on its own thread and reports back through message 4.
     */
    static void startCleanupTask(BackgroundService service, Context context) {
        new Thread(new CleanupTask(service)).start();
    }

    /**
     * flag is not used. Both branches keep processes that are not protected and are either
     * non-user apps or auto-killable user apps. An empty selection shows the no-process toast and
     * sends no message.
     */
    static void forceKillProcesses(BackgroundService service, Context context, boolean flag) {
        ConfigHolder configHolder = null;

        try {
            configHolder = ConfigHolder.getInstance();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (ShellException e) {
            e.printStackTrace();
        }

        // With ConfigHolder available, killing goes to KillListTask on a worker thread, which
        // broadcasts progress. Otherwise ResidueManager kills the list here and message 2 reports
        // the result.
        if (configHolder != null && ConfigHolder.isAvailable()) {
            // Also stored on the service, because ServiceHandler case 2 compares against it after
            // the kill.
            long memoryBefore = service.memoryBefore = ResidueManager.getInstance(context).getAvailableMemory();
            long totalMemory = ResidueManager.getInstance(context).getTotalMemory();
            ArrayList processes = ResidueManager.getInstance(context).getProcessList();
            ArrayList packageNames = new ArrayList<>();
            // only the first slot is filled, holding the last selected package
            String[] shownPackages = new String[5];
            for (ProcessInfo procInfo : (ArrayList<ProcessInfo>) processes) {
                if (!procInfo.isProtected() && (!procInfo.isUserApp() || procInfo.isAutoKillable())) {
                    packageNames.add(procInfo.getPackageName());
                    shownPackages[0] = procInfo.getPackageName();
                }
            }
            if (packageNames.size() <= 0) {
                Toast.makeText(service.getApplicationContext(),
                        service.getResources().getString(R.string.no_process_text), Toast.LENGTH_LONG).show();
                return;
            }
            new Thread(new KillListTask(service, packageNames, context, shownPackages, memoryBefore, totalMemory)).start();
            return;
        }

        service.memoryBefore = ResidueManager.getInstance(context).getAvailableMemory();
        ResidueManager.getInstance(context).getTotalMemory();
        ArrayList processes = ResidueManager.getInstance(context).getProcessList();
        ArrayList packageNames = new ArrayList<>();
        for (ProcessInfo procInfo : (ArrayList<ProcessInfo>) processes) {
            if (!procInfo.isProtected() && (!procInfo.isUserApp() || procInfo.isAutoKillable())) {
                packageNames.add(procInfo.getPackageName());
            }
        }
        if (packageNames.size() <= 0) {
            Toast.makeText(service.getApplicationContext(),
                    service.getResources().getString(R.string.no_process_text), Toast.LENGTH_LONG).show();
            return;
        }
        ResidueManager.getInstance(context).killPackages(packageNames, true);
        // Removing first drops any pending report, so only one message 2 is queued.
        service.handler.removeMessages(2);
        Message message = Message.obtain();
        message.what = 2;
        service.handler.sendMessage(message);
    }

    /**
     * total is the list size and index the 0-based position, so the third of five packages sends 5
     * and 2.
     */
    static void sendProgressBroadcast(BackgroundService service, String[] packageNames, Long memoryBefore,
            Long totalMemory, int total, int index, String appName) {
        Intent intent = new Intent("ACTION_FORCES_SHOW_PROGRESS");
        intent.putExtra("FLAG_FORCES_ADD_PROGRESS", total);
        intent.putExtra("FLAG_FORCES_ADD_PROGRESS_TIMES", index);
        intent.putExtra("FLAG_FORCES_ADD_PROGRESS_APPNAME", appName);
        intent.putExtra("SEND_SHOW_LIST", packageNames);
        intent.putExtra(ConstantKeys.widgetAvailableMemoryKey, memoryBefore);
        intent.putExtra(ConstantKeys.widgetTotalMemoryKey, totalMemory);
        service.getApplicationContext().sendBroadcast(intent);
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Uses the same filter as forceKillProcesses, but an empty selection does nothing at all: no
     * toast and no message.
     */
    static void autoKillProcesses(BackgroundService service, Context context) {
        ArrayList processes = ResidueManager.getInstance(context).getProcessList();
        ArrayList packageNames = new ArrayList<>();
        for (ProcessInfo procInfo : (ArrayList<ProcessInfo>) processes) {
            if (!procInfo.isProtected() && (!procInfo.isUserApp() || procInfo.isAutoKillable())) {
                packageNames.add(procInfo.getPackageName());
            }
        }
        if (packageNames.size() > 0) {
            ConfigHolder configHolder = null;

            try {
                configHolder = ConfigHolder.getInstance();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (ShellException e) {
                e.printStackTrace();
            }

            // Captured before any kill so that ServiceHandler case 5 can compute the difference.
            service.memoryBefore = ResidueManager.getInstance(context).getAvailableMemory();
            ResidueManager.getInstance(context).getTotalMemory();
            // When ConfigHolder is available, DelayedKillTask handles the packages on a worker
            // thread with 500 ms gaps. Otherwise killPackages runs here with false, and message 5
            // follows.
            if (configHolder != null && ConfigHolder.isAvailable()) {
                new Thread(new DelayedKillTask(service, packageNames, context)).start();
                return;
            }
            ResidueManager.getInstance(context).killPackages(packageNames, false);
            service.handler.removeMessages(5);
            Message message = Message.obtain();
            message.what = 5;
            service.handler.sendMessage(message);
        }
    }

    static void markAdvancedState(BackgroundService service) {
        // commit writes the flag synchronously, before the refresh starts.
        SharedPreferences.Editor editor = service.getSharedPreferences("sharePreferences_taskmanager", Context.MODE_PRIVATE).edit();
        editor.putInt("FLAG_STATE_FOR_ADVANCED", 1);
        editor.commit();
        ResidueManager.getInstance(service).refreshAsync(true);
    }

    /**
     * Acts only for the key "time_auto_kill". state is set in onCreate, so this must not be called
     * earlier. Values 0 to 5 pick 30 min, 1 h, 2 h, 4 h, 8 h and 12 h. Any other value cancels the
     * alarm without scheduling a new one, but is still saved.
     */
    public final void setAutoKillTime(String key, int value) {

        if ("time_auto_kill".equals(key)) {
            state.setAutoKillTime(value);

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            PendingIntent autoKillIntent = PendingIntent.getBroadcast(this, 0, new Intent(ConstantKeys.autoKillAppAction), PendingIntent.FLAG_CANCEL_CURRENT);


            // AlarmManager.cancel matches earlier alarms by this intent's action, so the previous
            // schedule is removed before a new one is set.
            alarmManager.cancel(autoKillIntent);
            // The first alarm fires one interval after now on the boot-relative clock, which also
            // wakes the device. For example, value 3 first fires 14,400,000 ms from now and then
            // every 4 hours.
            long firstTime = SystemClock.elapsedRealtime();

            if (value == 0) {
                firstTime += 1000 * 60 * 30;
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1000 * 60 * 30, autoKillIntent);
            } else if (value == 1) {
                firstTime += 1000 * 60 * 60;
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1000 * 60 * 60, autoKillIntent);
            } else if (value == 2) {
                firstTime += 1000 * 60 * 60 * 2;
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1000 * 60 * 60 * 2, autoKillIntent);
            } else if (value == 3) {
                firstTime += 1000 * 60 * 60 * 4;
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1000 * 60 * 60 * 4, autoKillIntent);
            } else if (value == 4) {
                firstTime += 1000 * 60 * 60 * 8;
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1000 * 60 * 60 * 8, autoKillIntent);
            } else if (value == 5) {
                firstTime += 1000 * 60 * 60 * 12;
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1000 * 60 * 60 * 12, autoKillIntent);
            }
            AutoKillManager.saveIntSetting(getContentResolver(), key, value);
        }
    }

    /**
     * Writes the static flag, so the value is shared by every instance.
     */
    public final void setRunning(boolean running) {
        BackgroundService.running = running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        binder = new ServiceBinder(this);
        receiver = new BackgroundServiceReceiver(this);
        filter = new IntentFilter();
        filter.addAction(ConstantKeys.processManagerAction);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ConstantKeys.appWhiteListAction);
        filter.addAction(ConstantKeys.autoKillAppAction);
        filter.addAction("ACTION_REQUEST_REFRESH_APP_ADVANCED");
        filter.addAction("ACTION_REQUEST_KILL_APP_FORCESKILL");
        filter.addAction(ConstantKeys.refreshAppAction);
        filter.addAction("ACTION_REQUEST_REFRESH_APP_QUIT");
        filter.addAction(ConstantKeys.shortcutKillAppAction);
        // Registered here and unregistered in onDestroy; each listed action is delivered to
        // BackgroundServiceReceiver.
        this.registerReceiver(receiver, filter);

        state = AutoKillManager.loadAutoKillSettings(this);

        ResidueManager.getInstance(this).refreshAsync(true);  //开始刷新进程

        // Only below API 18 does the service go foreground, with an empty Notification. A
        // NullPointerException from startForeground is printed and ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Notification notification = new Notification();
            notification.flags = -1;
            try {
                startForeground(1, notification);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration from onCreate. The label and icon caches are then cleared so
        // their entries do not outlive the service.
        this.unregisterReceiver(receiver);
        this.stopForeground(true);
        ProcessManagerFragment.sLabelCache.clear();
        WhiteListActivity.iconCache.clear();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // There is no custom start handling; the default return value decides restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

}
