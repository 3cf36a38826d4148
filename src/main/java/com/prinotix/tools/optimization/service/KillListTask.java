package com.prinotix.tools.optimization.service;

import android.content.Context;
import android.os.Message;

import com.prinotix.tools.optimization.util.RootUtils;

import java.util.ArrayList;

/**
 * Kills the listed packages in order and broadcasts progress after each one. Posts message 2 at
 * the end.
 */
final class KillListTask implements Runnable {
    private BackgroundService service;
    private ArrayList pending;
    private Context context;
    private String[] packageNames;
    private long memoryBefore;
    private long memoryAfter;

    KillListTask(BackgroundService service, ArrayList list, Context context, String[] paclist, long memoryBefore, long memoryAfter) {
        this.service = service;
        this.pending = list;
        this.context = context;
        this.packageNames = paclist;
        this.memoryBefore = memoryBefore;
        this.memoryAfter = memoryAfter;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.pending.size(); ++i) {
            String packageName = (String) this.pending.get(i);
            // Null or empty entries are skipped entirely, including the last-item reset below.
            if (packageName != null && !"".equals(packageName)) {
                // Checked per item, so setting the flag mid-run stops further kills. The loop
                // still finishes and message 2 is still posted.
                if (!this.service.stopRequested) {
                    RootUtils.startCoreService(packageName, this.context.getApplicationContext());
                    String label = this.service.getAppLabel((String) this.pending.get(i));
                    BackgroundService.sendProgressBroadcast(this.service, this.packageNames, this.memoryBefore,
                            this.memoryAfter, this.pending.size(), i, label);
                }

                // Re-arms the flag after the last item. If the last entry is null or empty, this
                // does not run.
                if (i + 1 == this.pending.size()) {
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
