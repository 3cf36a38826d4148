/*
 * Runs on a worker thread started by StartRootCheckRunnable. After a two-second pause it tries to
 * get the ConfigHolder shell, asks whether root is available and broadcasts the result through the
 * launcher's activity.
 */
package com.prinotix.tools.optimization.activity;

import android.content.Intent;

import com.prinotix.tools.optimization.util.ConfigHolder;
import com.prinotix.tools.optimization.util.ShellException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

final class RootCheckTask implements Runnable {

    private StartRootCheckRunnable launcher;

    RootCheckTask(StartRootCheckRunnable launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        // 延迟2秒
        try {
            Thread.sleep(2 * 1000);
        } catch (InterruptedException e) {
            // An interrupt just ends the wait early, and the check still runs.
            e.printStackTrace();
        }
        // Stays false if getInstance throws, and the broadcast below is still sent, so a failed
        // shell is reported as isRoot false.
        boolean isRooted = false;

        ConfigHolder rootShell = null;
        try {
            rootShell = ConfigHolder.getInstance();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (ShellException e) {
            e.printStackTrace();
        }

        if (rootShell != null) {
            isRooted = ConfigHolder.isRootAvailable();
        }

        // 通知更新ROOT状态
        Intent intent = new Intent("com.prinotix.tools.optimization.action.root_optain");
        intent.putExtra("isRoot", isRooted);
        launcher.activity.sendBroadcast(intent);
    }

}
