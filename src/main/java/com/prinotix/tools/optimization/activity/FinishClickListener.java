/*
 * Dialog button listener that finishes the activity on any button press, but only when it was
 * built with finishOnClose true; otherwise a click does nothing.
 */
package com.prinotix.tools.optimization.activity;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	private PayIntroduceActivity activity;
	private boolean finishOnClose;
	FinishClickListener(PayIntroduceActivity activity,boolean finishOnClose)
	{
		this.activity = activity;
		this.finishOnClose = finishOnClose;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (finishOnClose) {
			activity.finish();
		}
	}

}
