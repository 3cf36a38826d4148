package com.prinotix.tools.optimization.activity;

import android.view.View;


/**
 * Closes the screen; ForceKillTask stops before its next package once the screen is finishing.
 */
final class ForceKillCancelListener implements View.OnClickListener {
	
	private ForceKillProgressActivity activity;
	
	ForceKillCancelListener(ForceKillProgressActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
