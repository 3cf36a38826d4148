package com.prinotix.tools.optimization.activity;

import android.view.View;

/**
 * Moves a row right. It is posted through View.postDelayed, so it runs on the UI thread after a
 * short pause.
 */
final class DelayedAnimationRunnable implements Runnable {
	private View view;

    private ProcessMessageHandler handler;

	DelayedAnimationRunnable(ProcessMessageHandler handler, View view) {
		this.handler = handler;
		this.view = view;
	}

	@Override
	public final void run() {
		if (view != null) {
			try {
				view.startAnimation(this.handler.fragment.moveRightAnim);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
