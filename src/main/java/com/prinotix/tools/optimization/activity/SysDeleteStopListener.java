/*
 * Stop button of the delete screen. It calls markDeleteDone with true and then finishes the
 * activity. SysDeleteTask checks deleteDone before each package.
 */
package com.prinotix.tools.optimization.activity;

import android.view.View;

final class SysDeleteStopListener implements View.OnClickListener {
	
	private SysCompletelyDeletingActivity activity;
	
	SysDeleteStopListener(SysCompletelyDeletingActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
            SysCompletelyDeletingActivity.markDeleteDone(activity, true);
            activity.finish();
    }
}
