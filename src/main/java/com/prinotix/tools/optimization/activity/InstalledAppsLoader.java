/*
 * Sends 2 to show the loading view, runs the scan (which sets systemApps itself), stores the user
 * list, then sends 0 to rebuild.
 */
package com.prinotix.tools.optimization.activity;

final class InstalledAppsLoader implements Runnable {
    private SysAppSlimmingFragment fragment;

    InstalledAppsLoader(SysAppSlimmingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.handler.sendEmptyMessage(2);
        this.fragment.userApps = this.fragment.loadInstalledApps();
        this.fragment.handler.sendEmptyMessage(0);
    }
}
