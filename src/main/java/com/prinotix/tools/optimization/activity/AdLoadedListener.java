/*
 * Reacts to an ad finishing its load by showing the activity's ad container, and reveals the
 * cancel image only when the ad view is visible and the image is currently gone.
 */
package com.prinotix.tools.optimization.activity;

import android.view.View;

final class AdLoadedListener extends com.google.android.gms.ads.AdListener {
	private FragmentManagerActivity activity;

	AdLoadedListener(FragmentManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		this.activity.adLayout.setVisibility(View.VISIBLE);
		if ((activity.adView != null)
				&& (activity.adView.getVisibility() == View.VISIBLE)
				&& (activity.cancelAdImage != null)
				&& (activity.cancelAdImage.getVisibility() == View.GONE)) {
			activity.cancelAdImage.setVisibility(View.VISIBLE);
		}
	}

}
