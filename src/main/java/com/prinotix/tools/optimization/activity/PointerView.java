package com.prinotix.tools.optimization.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * ImageView rotated around its drawable's centre, between -maxAngle and +maxAngle degrees.
 */
public class PointerView extends ImageView {
	private float pivotX = 0.0f;
	private float pivotY = 0.0f;
	private float currentAngle = 0.0f;
	private int maxAngle = 110;

	public PointerView(Context paramContext) {
		super(paramContext, null);
	}

	public PointerView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public PointerView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	/**
	 * Call this after setting the drawable; with none, the pivot stays at 0,0. Width uses integer
	 * division: width 45 gives 22, height 45 gives 22.5.
	 */
	public final void updatePivot() {
		Drawable localDrawable = getDrawable();

		if (localDrawable != null) {
			this.pivotX = (localDrawable.getIntrinsicWidth() / 2);
			this.pivotY = ((float) (0.5D * localDrawable.getIntrinsicHeight()));
			return;
		}
	}

	public final void rotateToAngle(float paramFloat1) {
		// Linear map: 0 gives -110, 50 gives 0, 100 gives 110. Anything past ±maxAngle is clamped
		// below.
		float f1 = (float) (2.2D * paramFloat1 - 110.0D);
		Animation localAnimation1 = getAnimation();
		boolean isAnimateRunning = false;

		if (localAnimation1 != null) {
			boolean isAnimRunning = getAnimation().hasStarted();
			isAnimateRunning = false;

			if (isAnimRunning) {
				boolean isAnimRuned = getAnimation().hasEnded();
				isAnimateRunning = false;

				if (!isAnimRuned) {
					isAnimateRunning = true;
				}
			}
		}

		// A request that arrives while a rotation is still running is dropped, not queued.
		if (!isAnimateRunning) {
			if ((int) Math.abs(f1) >= this.maxAngle) {
				f1 = f1 >= 0.0F ? this.maxAngle : -this.maxAngle;
			}
			// 22 ms per degree, capped at 2500. From -110 to 0 is 110 degrees, or 2420 ms; a full
			// 220-degree swing would be 4840 ms, so it is capped.
			int i = (int) (Math.abs(f1 - this.currentAngle) * 22.0F);

			if (i >= 2500) {
				i = 2500;
			}
			Animation localAnimation2 = new RotateAnimation(this.currentAngle, f1, this.pivotX, this.pivotY);
			localAnimation2.setDuration(i);
			// fillAfter holds the end angle on screen. The next rotation starts from currentAngle,
			// so consecutive rotations chain without a jump.
			localAnimation2.setFillAfter(true);
			localAnimation2.setAnimationListener(new NoOpAnimationListener(this));
			startAnimation(localAnimation2);
			this.currentAngle = f1;
			return;
		}
	}

	/**
	 * Snaps the pointer to -110, the angle rotateToAngle(0) yields, without checking for a running
	 * animation.
	 */
	public final void resetPointer(float paramFloat) {
		Animation localAnimation = new RotateAnimation(0.0F, -110.0F, this.pivotX, this.pivotY);
		localAnimation.setDuration(7L);
		localAnimation.setFillAfter(true);
		startAnimation(localAnimation);
		this.currentAngle = -110.0F;
	}
}
