package com.prinotix.tools.optimization.activity;

import android.os.Handler;
import android.os.Message;

final class AdRefreshHandler extends Handler {

    private FragmentManagerActivity activity;

    AdRefreshHandler(FragmentManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Acts only when adLoaded is set and adView is non-null. After that call, adLoaded is
        // cleared.
        if (this.activity.adLoaded && (activity.adView != null)) {
            activity.adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            activity.adLoaded = false;
        }
    }
}
