/*
 * Background thread that splits the fragment's current process list into user and system groups,
 * marks every package as selected, sorts each group by memory in descending order, and posts the
 * grouped result to the fragment's handler as message 5. It reads and writes the owner's
 * processList and selectedMap directly, so selectedMap must already exist when run() starts.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Message;

import java.util.ArrayList;

import com.prinotix.tools.optimization.model.ProcessInfo;
import com.prinotix.tools.optimization.util.CommonUtils;

final class LoadAppsThread extends Thread {
    private ProcessManagerFragment owner;

    private boolean withDelay;

    LoadAppsThread(ProcessManagerFragment pmf, boolean delay) {
        owner = pmf;
        withDelay = delay;
    }

    @Override
    public final void run() {
        Message msg = null;
        if (owner.processList != null) {
            if (owner.processList.size() < 0) {
                return;
            }
            // The map is rebuilt from scratch and every listed package is put in as true, so after
            // each load all apps count as selected for the one-key kill; two entries with the same
            // package name share one key.
            owner.selectedMap.clear();
            ArrayList snapshot = new ArrayList(owner.processList);
            ProcessListHolder holder = new ProcessListHolder();
            ArrayList list = null;
            for (int i = 0; i < snapshot.size(); i++) {
                ProcessInfo item = (ProcessInfo) snapshot.get(i);
                if (item.isSystemApp()) {
                    owner.selectedMap.put(item.getPackageName(), true);
                    list = holder.systemProcesses;
                } else {
                    owner.selectedMap.put(item.getPackageName(), true);
                    list = holder.userProcesses;
                }
                list.add(item);
            }
            snapshot.clear();
            try {
                // Sorts by the value of getMemory in "DESC" order; if sorting throws, the trace is
                // printed and the groups are still posted in their unsorted order.
                CommonUtils.sortListWithOrder(holder.userProcesses, "getMemory", null, null, "DESC", 1);
                CommonUtils.sortListWithOrder(holder.systemProcesses, "getMemory", null, null, "DESC", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Drops any result still queued from an earlier load, so only this holder is
            // delivered; with withDelay it arrives 500 ms later.
            owner.messageHandler.removeMessages(5);
            msg = owner.messageHandler.obtainMessage(5);
            msg.obj = holder;
            if (withDelay) {
                owner.messageHandler.sendMessageDelayed(msg, 500L);
            } else {
                owner.messageHandler.sendMessage(msg);
            }
        }
    }
}
