package com.prinotix.tools.optimization.activity;

import android.os.Message;

final class SystemTrashRefreshTask implements Runnable {

    private SystemTrashActivity activity;

    SystemTrashRefreshTask(SystemTrashActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears both APK lists, then places scanSdCardApks between message 0 and message 1.
     * removeMessages drops queued copies, so only the latest start and end signals are handled.
     */
    @Override
    public final void run() {
        if (this.activity.apkItems != null) {
            this.activity.apkItems.clear();
        }
        this.activity.scanResultHolder.apkList.clear();
        this.activity.uiHandler.removeMessages(0);
        Message msg = this.activity.uiHandler
                .obtainMessage();
        msg.what = 0;
        this.activity.uiHandler.sendMessage(msg);       
        this.activity.scanSdCardApks(
                this.activity.getApplicationContext());
        this.activity.uiHandler.removeMessages(1);
        msg = this.activity.uiHandler.obtainMessage();
        msg.what = 1;
        this.activity.uiHandler.sendMessage(msg);
    }
}
