package com.prinotix.tools.optimization.activity;

import android.view.View;

import com.prinotix.tools.optimization.model.ApkInfo;

final class ApkItemClickListener implements View.OnClickListener {

    private ApkListAdapter adapter;

    ApkItemClickListener(ApkListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // The tag is the ApkInfo set in ApkListAdapter.getView. Its archive is opened in the installer.
        ApkInfo item = (ApkInfo) v.getTag();
        this.adapter.activity.installApk(item.path);
    }
}
