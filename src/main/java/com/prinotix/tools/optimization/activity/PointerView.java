/*
 * Rotates the image around its drawable's centre to show a percentage mapped onto -110 to 110
 * degrees. updatePivot has to run after a drawable is set, or the pivot stays at 0,0.
 * rotateToAngle animates from the last target angle and stores the new one, and resetPointer moves
 * back to -110.
 */
package com.prinotix.tools.optimization.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class PointerView extends ImageView {
	private float pivotX = 0.0f;
	private float pivotY = 0.0f;
	private float currentAngle = 0.0f;
	private int maxAngle = 110;

	public PointerView(Context context) {
		super(context, null);
	}

	public PointerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PointerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void updatePivot() {
		Drawable drawable = getDrawable();

		if (drawable != null) {
			this.pivotX = (drawable.getIntrinsicWidth() / 2);
			this.pivotY = ((float) (0.5D * drawable.getIntrinsicHeight()));
			return;
		}
	}

	public final void rotateToAngle(float percent) {
		// Maps 0 to -110, 50 to 0 and 100 to 110 degrees.
		float angle = (float) (2.2D * percent - 110.0D);
		Animation current = getAnimation();
		boolean running = false;

		if (current != null) {
			boolean started = getAnimation().hasStarted();
			running = false;

			if (started) {
				boolean ended = getAnimation().hasEnded();
				running = false;

				if (!ended) {
					running = true;
				}
			}
		}

		// A request is dropped while an earlier rotation has started and not yet ended.
		if (!running) {
			if ((int) Math.abs(angle) >= this.maxAngle) {
				angle = angle >= 0.0F ? this.maxAngle : -this.maxAngle;
			}
			// 22 ms per degree, capped at 2500 ms: going from -110 to 0 takes 2420 ms, and -110 to
			// 110 would take 4840 ms, so it is cut to 2500.
			int duration = (int) (Math.abs(angle - this.currentAngle) * 22.0F);

			if (duration >= 2500) {
				duration = 2500;
			}
			Animation rotation = new RotateAnimation(this.currentAngle, angle, this.pivotX, this.pivotY);
			rotation.setDuration(duration);
			// fillAfter keeps the rotated pose after the animation ends, because the view itself
			// is never rotated.
			rotation.setFillAfter(true);
			rotation.setAnimationListener(new NoOpAnimationListener());
			startAnimation(rotation);
			this.currentAngle = angle;
			return;
		}
	}

	public final void resetPointer(float percent) {
		Animation reset = new RotateAnimation(0.0F, -110.0F, this.pivotX, this.pivotY);
		reset.setDuration(7L);
		reset.setFillAfter(true);
		startAnimation(reset);
		this.currentAngle = -110.0F;
	}
}
