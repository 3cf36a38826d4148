package com.prinotix.tools.optimization.activity;

import android.view.View;

/**
 * Moves a row right after a short pause. It is posted through View.post, so it runs on the UI
 * thread.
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
		try {
			// This 300 ms pause holds the UI thread before the animation starts.
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (view != null) {
			try {
				view.startAnimation(this.handler.activity.moveRightAnim);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
