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
        // Acts only when adLoaded is set and access$400 returns non-null. After that call,
        // access$300 receives false.
        if (this.activity.adLoaded && (FragmentManagerActivity.access$400(activity) != null)) {
            FragmentManagerActivity.access$400(activity).a(new com.google.android.gms.ads.e().a());
            FragmentManagerActivity.access$300(activity, false);
        }
    }
}
