package com.prinotix.tools.optimization.activity;

import android.view.animation.Animation;

/**
 * Every callback is empty, and the PointerView argument is not kept.
 */
final class NoOpAnimationListener implements Animation.AnimationListener {

	NoOpAnimationListener(PointerView pointerView) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
