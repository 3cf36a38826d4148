/*
 * Hides the ad view, cancel image and ad container by reaching through the receiver's activity;
 * all three views must be non-null when it runs.
 */
package com.prinotix.tools.optimization.activity;

import android.view.View;

final class HideAdViewsRunnable implements Runnable {

    private PurchaseReceiver receiver;

    HideAdViewsRunnable(PurchaseReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.adView.setVisibility(View.GONE);
        receiver.activity.cancelAdImage.setVisibility(View.GONE);
        receiver.activity.adLayout.setVisibility(View.GONE);
    }
}
