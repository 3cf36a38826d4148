package com.prinotix.tools.optimization.activity;

import android.graphics.Color;
import android.view.View;

/**
 * Switches between the task tab (index 0) and the tool tab (index 1). Any other index does
 * nothing.
 */
public final class TabClickListener implements View.OnClickListener {

    private SystemTrashActivity activity;
    private int tabIndex = 0;

    public TabClickListener(SystemTrashActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onClick(View v) {
        if (this.tabIndex == 0) {
            this.activity.taskTabButton
                    .setTextColor(Color.parseColor("#7db801"));
            this.activity.toolTabButton.setTextColor(Color.parseColor("#ffffff"));
            this.activity.taskTabButton.setSelected(true);
            this.activity.toolTabButton.setSelected(false);
            this.activity.taskLayout.setVisibility(View.VISIBLE);
            this.activity.toolLayout.setVisibility(View.GONE);
        } else if (this.tabIndex == 1) {
            // initApkViews runs only when moving into the tool tab from the task tab while apkDone
            // is false (no APK scan running). It binds the tool tab's views and starts the APK scan
            // when the list is empty. A click on the already selected tool tab does not run it again.
            if (!this.activity.toolTabButton.isSelected() && !this.activity.apkDone) {
                this.activity.initApkViews();
            }
            this.activity.taskTabButton.setTextColor(Color.parseColor("#ffffff"));
            this.activity.toolTabButton
                    .setTextColor(Color.parseColor("#7db801"));
            this.activity.taskTabButton.setSelected(false);
            this.activity.toolTabButton.setSelected(true);
            this.activity.taskLayout.setVisibility(View.GONE);
            this.activity.toolLayout.setVisibility(View.VISIBLE);
        }
    }
}
