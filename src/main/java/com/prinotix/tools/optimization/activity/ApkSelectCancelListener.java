/*
 * Handles the cancel tap in the APK selection dialog: it clears both selection flags on the
 * activity and closes the dialog when one exists.
 */
package com.prinotix.tools.optimization.activity;

import android.view.View;

final class ApkSelectCancelListener implements View.OnClickListener{
    
    private SystemTrashActivity activity;
    
    ApkSelectCancelListener(SystemTrashActivity activity){
        this.activity = activity;
    }
    
	@Override
	public void onClick(View v) {
		activity.uninstalledSelectState = false;
		activity.installedSelectState = false;
		if(activity.selectDialog != null) activity.selectDialog.dismiss();
	}

}
