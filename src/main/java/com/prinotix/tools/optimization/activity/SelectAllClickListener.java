/*
 * Toggles the installedCheck box on each tap and copies the new state into uninstalledSelectState,
 * so a checked box becomes unchecked with the flag false and an unchecked box becomes checked with
 * the flag true.
 */
package com.prinotix.tools.optimization.activity;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener{
    
    private SystemTrashActivity activity;
    
    SelectAllClickListener(SystemTrashActivity activity){
        this.activity = activity;
    }
    
	@Override
	public void onClick(View v) {
		boolean select = false;
		if(activity.installedCheck.isChecked()){
			select = false;
		}else{
			select = true;
		}
		activity.uninstalledSelectState = select;
		activity.installedCheck.setChecked(select);
	}

}
