/*
 * Runnable that spins the fragment's one-key button about its centre at a steady rate for three
 * seconds and leaves it at the final angle.
 */
package com.prinotix.tools.optimization.activity;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

final class RotateAnimationTask implements Runnable {
	private ProcessManagerFragment fragment;
	
	RotateAnimationTask(final ProcessManagerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		// The pivot comes from the button's current size, so the button must already be laid out
		// for it to turn about its centre. 2020 degrees is five full turns plus 220.
		Animation rotateAnimation = new RotateAnimation(0.0f,2020.0f,(float)(fragment.onekeyRotateButton.getWidth() * 0.5),(float)(fragment.onekeyRotateButton.getHeight() * 0.5));
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(3000L);
		rotateAnimation.setFillAfter(true);
		fragment.onekeyRotateButton.startAnimation(rotateAnimation);
	}
}
