/*
 * Runs off the main thread to query ConfigHolder, then posts message 4 so the handler records the
 * advanced state and refreshes processes. Setup failures are printed and ignored, and message 4 is
 * sent either way. The result of isAvailable is not used.
 */
package com.prinotix.tools.optimization.service;

import android.os.Message;

import com.prinotix.tools.optimization.util.ConfigHolder;
import com.prinotix.tools.optimization.util.ShellException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

final class CleanupTask implements Runnable {
    private BackgroundService service;

    CleanupTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public final void run() {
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

        if (configHolder != null) {
            ConfigHolder.isAvailable();
        }

        // Removing first keeps at most one message 4 pending.
        this.service.handler.removeMessages(4);
        Message msg = Message.obtain();
        msg.what = 4;
        this.service.handler.sendMessage(msg);
    }
}
