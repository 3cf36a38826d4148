package com.prinotix.tools.optimization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the activity on any broadcast it gets, whatever the action.
 */
final class FinishReceiver extends BroadcastReceiver
{
    private PayIntroduceActivity activity;
    FinishReceiver(PayIntroduceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
