package unnamed;

import android.view.View;

import com.prinotix.tools.optimization.activity.ForceKillProgressActivity;

/**
 * Closes the screen; ForceKillTask stops before its next package once the screen is finishing.
 */
public final class ForceKillCancelListener implements View.OnClickListener {
	
	private ForceKillProgressActivity activity;
	
	public ForceKillCancelListener(ForceKillProgressActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
