/*
 * Supplies an Animation.AnimationListener that ignores start, repeat and end events, so attaching
 * it changes nothing about an animation.
 */
package com.prinotix.tools.optimization.activity;

import android.view.animation.Animation;

/**
 * Every callback is empty.
 */
final class NoOpAnimationListener implements Animation.AnimationListener {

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
