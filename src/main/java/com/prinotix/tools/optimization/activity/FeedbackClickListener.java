package com.prinotix.tools.optimization.activity;

import android.content.DialogInterface;

import com.prinotix.tools.optimization.R;

final class FeedbackClickListener implements DialogInterface.OnClickListener {
	private FragmentManagerActivity activity;

	FeedbackClickListener(FragmentManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Passes the feedback string id to sendFeedback. The button pressed does not matter.
		activity.sendFeedback(R.string.finalkiller_feedback);
	}
}
