/*
 * Flips the uninstalledCheck box on each click and stores the new value in installedSelectState.
 */
package com.prinotix.tools.optimization.activity;

import android.view.View;

/**
 * 点击时切换复选框的选中状态
 *
 */
final class UninstalledSelectAllClickListener implements View.OnClickListener {

    private SystemTrashActivity activity;

    UninstalledSelectAllClickListener(SystemTrashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {       
        // The field takes the inverse of the current check first, so field and box agree
        // afterwards; an unchecked box gives true in both.
        this.activity.installedSelectState = !this.activity.uninstalledCheck.isChecked();
        this.activity.uninstalledCheck.setChecked(this.activity.installedSelectState);
    }
}
