/*
 * Worker loop used by forceKillProcesses. For each non-empty package it calls
 * RootUtils.startCoreService, looks up the app label and broadcasts progress. It then posts
 * message 2 so ServiceHandler reports the memory freed. It shares the service's stopRequested flag
 * and skips the work for a package while that flag is true.
 */
package com.prinotix.tools.optimization.service;

import android.content.Context;
import android.os.Message;

import com.prinotix.tools.optimization.util.RootUtils;

import java.util.ArrayList;

final class KillListTask implements Runnable {
    private BackgroundService service;
    private ArrayList packages;
    private Context context;
    private String[] packageNames;
    private long memoryBefore;
    private long totalMemory;

    KillListTask(BackgroundService service, ArrayList packages, Context context, String[] shownPackages, long memoryBefore, long totalMemory) {
        this.service = service;
        this.packages = packages;
        this.context = context;
        this.packageNames = shownPackages;
        this.memoryBefore = memoryBefore;
        this.totalMemory = totalMemory;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.packages.size(); ++i) {
            String packageName = (String) this.packages.get(i);
            if (packageName != null && !"".equals(packageName)) {
                // Once stopRequested turns true, the remaining packages are skipped, but the loop
                // still runs to the end and message 2 is still sent.
                if (!this.service.stopRequested) {
                    RootUtils.startCoreService(packageName, this.context.getApplicationContext());
                    String label = this.service.getAppLabel((String) this.packages.get(i));
                    BackgroundService.sendProgressBroadcast(this.service, this.packageNames, this.memoryBefore,
                            this.totalMemory, this.packages.size(), i, label);
                }

                // Resets the flag at the last index, e.g. i == 2 for three packages, but only when
                // that last entry is non-empty.
                if (i + 1 == this.packages.size()) {
                    this.service.stopRequested = true;
                }
            }
        }

        this.service.handler.removeMessages(2);
        Message message = Message.obtain();
        message.what = 2;
        this.service.handler.sendMessage(message);
    }
}
