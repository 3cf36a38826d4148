/*
 * Handles the recycle-bin button. On the first click it stores false under
 * IS_FOUR_TIME_NEW_SECTION_SYSTEMSTRASH (a missing key counts as true) and hides the badge. On
 * every click it then broadcasts UPDATE_TOOL_IS_NEW and opens RestoreBoxActivity. commit writes
 * synchronously before the activity starts.
 */
package com.prinotix.tools.optimization.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

final class RecycleBinClickListener implements View.OnClickListener {
    private SysAppSlimmingFragment fragment;

    RecycleBinClickListener(SysAppSlimmingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences.Editor edit = this.fragment.prefs.edit();
        if (this.fragment.prefs.getBoolean("IS_FOUR_TIME_NEW_SECTION_SYSTEMSTRASH", true)) {
            edit.putBoolean("IS_FOUR_TIME_NEW_SECTION_SYSTEMSTRASH", false);
            edit.commit();
            this.fragment.newFlagIcon.setVisibility(View.GONE);
        }
        this.fragment.context.sendBroadcast(new Intent("UPDATE_TOOL_IS_NEW"));
        Intent intent = new Intent();
        intent.setClass(this.fragment.context, RestoreBoxActivity.class);
        this.fragment.context.startActivity(intent);
    }
}
