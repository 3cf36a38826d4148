/*
 * Worker loop used by autoKillProcesses. For each non-empty package name it calls
 * RootUtils.startCoreService and pauses 500 ms. It then posts message 5 so ServiceHandler reloads
 * memory figures and shows the result. Four valid packages therefore take at least two seconds.
 */
package com.prinotix.tools.optimization.service;

import android.content.Context;
import android.os.Message;

import com.prinotix.tools.optimization.util.RootUtils;

import java.util.ArrayList;

final class DelayedKillTask implements Runnable {
    private BackgroundService service;
    private ArrayList packages;
    private Context context;

    DelayedKillTask(BackgroundService service, ArrayList packages, Context context) {
        this.service = service;
        this.packages = packages;
        this.context = context;
    }

    @Override
    public final void run() {

        for (int i = 0; i < this.packages.size(); i++) {
            String packageName = (String) this.packages.get(i);
            if (packageName != null && !"".equals(packageName)) {
                RootUtils.startCoreService(packageName, this.context.getApplicationContext());
                try {
                    // An interrupt only cuts this pause short; the loop carries on with the next
                    // package.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        this.service.handler.removeMessages(5);
        Message message = Message.obtain();
        message.what = 5;
        this.service.handler.sendMessage(message);
    }
}
