/*
 * Routes an uninstall click to one of four outcomes. For a category 0 item with root, a
 * confirmation's OK runs RootUninstallTask; without root, the fragment's uninstallPackage is
 * called directly. Any other category needs root: packages on the high or medium risk list get a
 * risk warning, others a plain system confirm, and both OK buttons disable the package. Without
 * root, a warning offers a web search on how to root the device.
 */
package com.prinotix.tools.optimization.activity;

import android.app.AlertDialog;
import android.view.View;

import com.prinotix.tools.optimization.R;

/**
 * Click handler for an app row's uninstall button. It picks the dialog from the item's category
 * and from whether root is granted.
 */
final class UninstallClickListener implements View.OnClickListener {
    
	/**
	 * Read by the dialog listeners and tasks, which reach the package name through it.
	 */
	final AppItem item;
	/**
	 * Through adapter.fragment the listeners get the context, the handler, the risk lists and the
	 * root flag.
	 */
	final AppListAdapter adapter;
    
	UninstallClickListener(AppListAdapter holder, AppItem item) {
		this.adapter = holder;
		this.item = item;
	}

    @Override
    public final void onClick(View v) {
            // The button's tag holds the row view, whose progress bar and button the confirm
            // listeners switch.
            View view = (View) v.getTag();
            
            if (this.item.getCategory() == 0) {
                    if (adapter.fragment.rootGranted) {
                            new AlertDialog.Builder(adapter.fragment.context).setMessage(R.string.check_uninstall_user)
                            .setCancelable(true).setPositiveButton(R.string.ok, new UserConfirmListener(this, view))
                            .setNegativeButton(R.string.cancel, new UserCancelListener()).show();
                    } else {
                            // Without root, a user app goes straight to the fragment's
                            // uninstall with no confirmation dialog.
                            SysAppSlimmingFragment.uninstallPackage(this.adapter.fragment, this.item.packageName);
                    }
            } else {
                    // System apps need root; without it, only the root help dialog is
                    // offered.
                    if (adapter.fragment.rootGranted) {
                    	// root权限，有高风险和中风险
                            if (adapter.fragment.highRiskList.contains(item.packageName)
                                 || adapter.fragment.mediumRiskList.contains(item.packageName)) {
                                    // Being on either risk list is enough for the stronger
                                    // warning.
                                    new AlertDialog.Builder(adapter.fragment.context).setMessage(R.string.check_uninstall_sys_risk)
                                    .setCancelable(true).setPositiveButton(R.string.ok, new RiskConfirmListener(this, view))
                                    .setNegativeButton(R.string.cancel, new RiskCancelListener()).show();
                            } else {
                                    new AlertDialog.Builder(adapter.fragment.context).setMessage(R.string.check_uninstall_sys)
                                    .setCancelable(true).setPositiveButton(R.string.ok, new SysConfirmListener(this, view))
                                    .setNegativeButton(R.string.cancel, new SysCancelListener()).show();
                            }
                    } else {
                            // Only a positive button is set, so dismissing the warning has no
                            // further effect.
                            new AlertDialog.Builder(adapter.fragment.context).setMessage(R.string.root_warn)
                            .setCancelable(true).setPositiveButton(R.string.how_root, new RootHelpListener(this)).show();
                    }
            }
    }
}
