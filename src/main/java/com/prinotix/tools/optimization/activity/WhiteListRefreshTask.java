package com.prinotix.tools.optimization.activity;

import java.net.URISyntaxException;

/**
 * Runs access$000 on the activity. A URISyntaxException from it is only printed.
 */
final class WhiteListRefreshTask implements Runnable {

    private WhiteListActivity activity;

    WhiteListRefreshTask(WhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            WhiteListActivity.access$000(this.activity);
            return;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
