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
     * Package-private so RefreshTask can read the store and write the two totals.
     */
    ProcessMemoryManager store;

    /** 总共可用的空闲内存 */
    long residueCount;

    /** 总的内存 */
    long residueSize;

    /** 存储所有的运行进程 */
    private ArrayList residueList = null;

    private Context context;

    private AutoKillManager nameResolver;

    private boolean initialized = false;

    private static ResidueManager instance;

    private ResidueManager(Context context) {
        this.context = context;
        store = new ProcessMemoryManager(context);
        residueList = new ArrayList();
        nameResolver = AutoKillManager.getInstance(context);
        if (!initialized) {
            initialized = true;
        }
    }

    /** 获取单一实例 */
    public synchronized static ResidueManager getInstance(Context context) {
        // Process-wide singleton; the context from the first call is kept for its lifetime.
        if (instance == null) {
            instance = new ResidueManager(context);
        }
        return instance;
    }

    /** 获取可用内存 */
    public synchronized long getResidueCount() {
        return residueCount;
    }

    /**
	 * 异步刷新进程列表
     */
    public synchronized void refreshAsync(boolean notifyUpdate) {
    	// Each call starts a new thread. Overlapping refreshes apply their results in whatever
    	// order they enter saveResults.
    	Thread thread = new Thread(new RefreshTask(this, notifyUpdate));
        thread.start();
    }

    /** 更新信息并广播 */
    public synchronized void saveResults(ArrayList list, boolean notifyUpdate) {
        // A null list leaves the current list untouched and sends no broadcast.
        if (list == null) {
            return;
        }
        ArrayList newList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
        	ProcessInfo info = (ProcessInfo) list.get(i);
            if (info == null) {
                continue;
            }
            String pkgName = info.getPackageName();
            // Whitelist status is recomputed on every save, not carried over.
            info.setWhitelisted(nameResolver.isWhitelisted(pkgName, false));
            newList.add(info);
        }
        setResidueList(newList);
        // Clears the caller's list after copying it; setResidueList clones first, so the stored
        // list is unaffected.
        list.clear();
        if (notifyUpdate) {
            notifyRefreshReceiver();
        }
    }

    /** 获取总内存 */
    public synchronized long getResidueSize() {
        return residueSize;
    }

    /** 重新加载 */
    public synchronized void reload() {
        // Updates the totals and list but sends no broadcast.
        ArrayList list = store.getRunningProcesses();
        residueCount = store.getAvailableMemory();
        residueSize = ProcessMemoryManager.getTotalMemory();
        if (list == null) {
            return;
        }
        setResidueList(list);
        list.clear();
    }

    /** 杀掉进程、从列表中移除并广播 */
    public synchronized void removeItems(ArrayList pkgList,
            boolean notifyUpdate) {
        // Works on a copy. For each package it removes only the first entry with that name.
        ArrayList procList = new ArrayList(residueList);
        procList.clone();

        for (Iterator iterator = pkgList.iterator(); iterator.hasNext();) {
            String pkgName = (String) iterator.next();
            /** 杀掉进程 */
            store.killProcess(pkgName);
            /** 通过名字取得list对象删除 */
            for (Iterator iterator2 = procList.iterator(); iterator2.hasNext();) {
                ProcessInfo procInfo = (ProcessInfo) iterator2.next();
                String name = procInfo.getPackageName();
                if (name.equals(pkgName)) {
                    iterator2.remove();
                    break;
                }
            }
        }
        setResidueList(procList);
        procList.clear();
        residueCount = store.getAvailableMemory();
        residueSize = ProcessMemoryManager.getTotalMemory();

        if (notifyUpdate) {
            notifyRefreshReceiver();
        }
    }

    /** 发送一个广播信息 */
    private void notifyRefreshReceiver() {
        // Two broadcasts: memory totals with the list action, then the widget action with up to 10
        // package names.
        Intent localIntent = new Intent(ConstantKeys.runningAppListAction);
        localIntent.putExtra(ConstantKeys.availableMemoryKey, residueCount);
        localIntent.putExtra(ConstantKeys.totalMemoryKey, residueSize);
        context.sendBroadcast(localIntent);
        Intent intent = new Intent(ConstantKeys.refreshAppResultAction);
        String[] appList = getTaskApp(getResidueList());
        intent.putExtra("SEND_SHOW_LIST", appList);
        intent.putExtra(ConstantKeys.widgetAvailableMemoryKey,
                residueCount);
        intent.putExtra(ConstantKeys.widgetTotalMemoryKey, residueSize);
        context.sendBroadcast(intent);
    }

    /** 获取任务 */
    private static String[] getTaskApp(ArrayList procList) {
        // Returns a 10-slot array with trailing slots null. Example: 4 qualifying processes give
        // [a,b,c,d,null×6]. System core processes and user processes that are not killable are
        // left out.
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
    public synchronized ArrayList getResidueList() {
        if (residueList == null) {
            return null;
        }
        // Shallow copy: callers get their own list, but the ProcessInfo objects are shared.
        ArrayList list=(ArrayList)this.residueList.clone();
   	    return list;
    }

    /**
     * 设置进程列表
     * */
    private synchronized void setResidueList(ArrayList procList) {
       this.residueList.clear();
       // Stores a clone, so callers may clear procList afterwards.
       this.residueList =(ArrayList)procList.clone();
    }
}
