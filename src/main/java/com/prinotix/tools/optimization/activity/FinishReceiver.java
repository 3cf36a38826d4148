package com.prinotix.tools.optimization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the activity on any broadcast it gets, whatever the action. The byte argument is
 * unused.
 */
final class FinishReceiver extends BroadcastReceiver
{
    private PayIntroduceActivity activity;
    private FinishReceiver(PayIntroduceActivity activity)
    {
        this.activity = activity;
    }

    FinishReceiver(PayIntroduceActivity activity, byte marker)
    {
        this(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
