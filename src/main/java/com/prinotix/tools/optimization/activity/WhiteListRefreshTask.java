/*
 * A Runnable wrapper that lets the static loadWhiteList be posted or run on a thread for a given
 * WhiteListActivity.
 */
package com.prinotix.tools.optimization.activity;

/**
 * Runs loadWhiteList on the activity.
 */
final class WhiteListRefreshTask implements Runnable {

    private WhiteListActivity activity;

    WhiteListRefreshTask(WhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WhiteListActivity.loadWhiteList(this.activity);
    }
}
