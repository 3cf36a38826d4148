/*
 * Process-wide singleton that keeps the latest snapshot of running processes and memory totals and
 * broadcasts them. reload refreshes on the caller's thread. refreshAsync does the same on a new
 * thread through RefreshTask, which ends in saveResults. killPackages kills packages and drops
 * them from the snapshot. The stored list is replaced only in setProcessList, which stores a
 * clone, and getProcessList returns clones. Every public instance method is synchronized on the
 * instance.
 */
package com.prinotix.tools.optimization.manager;

import android.content.Context;
import android.content.Intent;

import com.prinotix.tools.optimization.constant.ConstantKeys;
import com.prinotix.tools.optimization.model.ProcessInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 运行进程列表管理类
 * */
public final class ResidueManager{
    /**
     * Package-private so RefreshTask can read the memory manager and write the two totals.
     */
    ProcessMemoryManager memoryManager;

    /** 总共可用的空闲内存 */
    long availableMemory;

    /** 总的内存 */
    long totalMemory;

    /** 存储所有的运行进程 */
    private ArrayList processList = null;

    private Context context;

    private AutoKillManager autoKillManager;

    private boolean initialized = false;

    private static ResidueManager instance;

    private ResidueManager(Context context) {
        // The first caller's context is kept and used for every later broadcast.
        this.context = context;
        memoryManager = new ProcessMemoryManager(context);
        processList = new ArrayList();
        autoKillManager = AutoKillManager.getInstance(context);
        if (!initialized) {
            initialized = true;
        }
    }

    /** 获取单一实例 */
    public synchronized static ResidueManager getInstance(Context context) {
        // Created lazily on the first call, and later calls ignore their context argument.
        if (instance == null) {
            instance = new ResidueManager(context);
        }
        return instance;
    }

    /** 获取可用内存 */
    public synchronized long getAvailableMemory() {
        return availableMemory;
    }

    /**
	 * 异步刷新进程列表
     */
    public synchronized void refreshAsync(boolean notifyUpdate) {
    	// Returns at once. Results reach saveResults on the new thread, which broadcasts only if
    	// notifyUpdate is set.
    	Thread thread = new Thread(new RefreshTask(this, notifyUpdate));
        thread.start();
    }

    /** 更新信息并广播 */
    public synchronized void saveResults(ArrayList list, boolean notifyUpdate) {
        if (list == null) {
            return;
        }
        ArrayList newList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
        	// Null entries are dropped. Each remaining process is tagged with its whitelist state
        	// from AutoKillManager before it is stored.
        	ProcessInfo info = (ProcessInfo) list.get(i);
            if (info == null) {
                continue;
            }
            String pkgName = info.getPackageName();
            info.setWhitelisted(autoKillManager.isWhitelisted(pkgName, false));
            newList.add(info);
        }
        setProcessList(newList);
        // Clears the caller's list after copying it; setProcessList clones first, so the stored
        // list is unaffected.
        list.clear();
        if (notifyUpdate) {
            notifyRefreshReceiver();
        }
    }

    /** 获取总内存 */
    public synchronized long getTotalMemory() {
        return totalMemory;
    }

    /** 重新加载 */
    public synchronized void reload() {
        // Updates the snapshot and totals without broadcasting. The totals are refreshed even when
        // the process list is null.
        ArrayList list = memoryManager.getRunningProcesses();
        availableMemory = memoryManager.getAvailableMemory();
        totalMemory = ProcessMemoryManager.getTotalMemory();
        if (list == null) {
            return;
        }
        setProcessList(list);
        list.clear();
    }

    /** 杀掉进程、从列表中移除并广播 */
    public synchronized void killPackages(ArrayList pkgList,
            boolean notifyUpdate) {
        // Works on a copy, so the stored snapshot changes only through setProcessList.
        ArrayList procList = new ArrayList(processList);

        for (Iterator iterator = pkgList.iterator(); iterator.hasNext();) {
            String pkgName = (String) iterator.next();
            /** 杀掉进程 */
            memoryManager.killProcess(pkgName);
            /** 通过名字取得list对象删除 */
            for (Iterator procIterator = procList.iterator(); procIterator.hasNext();) {
                ProcessInfo procInfo = (ProcessInfo) procIterator.next();
                String name = procInfo.getPackageName();
                if (name.equals(pkgName)) {
                    procIterator.remove();
                    break;
                }
            }
        }
        setProcessList(procList);
        procList.clear();
        // Memory figures are read again after the kills so the broadcast reflects the freed
        // memory.
        availableMemory = memoryManager.getAvailableMemory();
        totalMemory = ProcessMemoryManager.getTotalMemory();

        if (notifyUpdate) {
            notifyRefreshReceiver();
        }
    }

    /** 发送一个广播信息 */
    private void notifyRefreshReceiver() {
        // Sends two broadcasts. The first carries only the memory totals. The second also carries
        // up to ten package names under "SEND_SHOW_LIST", plus the widget memory keys.
        Intent listIntent = new Intent(ConstantKeys.runningAppListAction);
        listIntent.putExtra(ConstantKeys.availableMemoryKey, availableMemory);
        listIntent.putExtra(ConstantKeys.totalMemoryKey, totalMemory);
        context.sendBroadcast(listIntent);
        Intent intent = new Intent(ConstantKeys.refreshAppResultAction);
        String[] appList = getTaskApp(getProcessList());
        intent.putExtra("SEND_SHOW_LIST", appList);
        intent.putExtra(ConstantKeys.widgetAvailableMemoryKey,
                availableMemory);
        intent.putExtra(ConstantKeys.widgetTotalMemoryKey, totalMemory);
        context.sendBroadcast(intent);
    }

    /** 获取任务 */
    private static String[] getTaskApp(ArrayList procList) {
        String appList[] = new String[3];
        String applist[] = new String[10];
        ArrayList tlist = new ArrayList();
        int taskCount = 0;
        for (Iterator it = procList.iterator(); it.hasNext();) {
            if (taskCount >= 12) {
                break;
            }
            ProcessInfo info = (ProcessInfo) it.next();
            if (tlist.size() < 12) {
                tlist.add(info);
            }
            if (info.isSystemProcess()) {// 系统核心进程
                continue;
            } else if (taskCount < 10) {
                if (info.isUserProcess()) {// 普通用户进程
                    if (!info.isKillable()) {
                        continue;
                    }
                    try {// 可以结束也有权限结束的进程
                        if(taskCount<=2){
                        appList[taskCount] = info.getPackageName();
                        }
                        applist[taskCount] = info.getPackageName();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    taskCount++;
                } else {
                    try {// 一般系统进程（绝大多数）
                        if(taskCount<=2){
                        appList[taskCount] = info.getPackageName();
                        }
                        applist[taskCount] = info.getPackageName();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    taskCount++;
                }
            }
        }
        return applist;
    }

    /**
     * 获取运行的所有进程
     * */
    public synchronized ArrayList getProcessList() {
        // The clone is shallow: callers get their own list, but the ProcessInfo objects are shared
        // with the snapshot.
        if (processList == null) {
            return null;
        }
        ArrayList list=(ArrayList)this.processList.clone();
   	    return list;
    }

    /**
     * 设置进程列表
     * */
    private synchronized void setProcessList(ArrayList procList) {
       // Because a clone is stored, callers may clear the list they passed in afterwards, as
       // saveResults, reload and killPackages do, without emptying the snapshot.
       this.processList.clear();
       this.processList =(ArrayList)procList.clone();
    }
}
