/*
 * Rebuilds the system section off the UI thread. It loads rows with loadSystemApps and sorts them
 * by getAppName; a failed sort keeps scan order. It then replaces systemApps and sends 0. A null
 * or empty result changes nothing.
 */
package com.prinotix.tools.optimization.activity;

import com.prinotix.tools.optimization.util.CommonUtils;

import java.util.ArrayList;

final class SystemAppsLoader implements Runnable {
    private SysAppSlimmingFragment fragment;

    SystemAppsLoader(SysAppSlimmingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ArrayList loadSystemApps = this.fragment.loadSystemApps();
        if (loadSystemApps != null && loadSystemApps.size() > 0) {
            try {
                CommonUtils.sortListWithOrder(loadSystemApps, "getAppName", null, null, "ASC", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.fragment.systemApps = loadSystemApps;
            this.fragment.handler.sendEmptyMessage(0);
        }
    }
}
