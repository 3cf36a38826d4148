/*
 * Stop button of the restore screen. It calls markRestoreDone with true, then finishes.
 * SysRestoreTask checks restoreDone before each package.
 */
package com.prinotix.tools.optimization.activity;

import android.view.View;

final class SysRestoreStopListener implements View.OnClickListener {
	
	private SysRestoreingActivity activity;
	
	SysRestoreStopListener(SysRestoreingActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
            SysRestoreingActivity.markRestoreDone(activity, true);
            activity.finish();
    }
}
