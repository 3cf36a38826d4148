/*
 * Positive button of the no-root warning. It starts a web search for how to root this device,
 * built from its manufacturer and model.
 */
package com.prinotix.tools.optimization.activity;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

final class RootHelpListener implements DialogInterface.OnClickListener {

	private UninstallClickListener parent;
    
	RootHelpListener(UninstallClickListener listener) {
		this.parent = listener;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	
            try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_WEB_SEARCH);
                    // The query is the word Root, the manufacturer and the model, separated by
                    // single spaces.
                    intent.putExtra(SearchManager.QUERY, "Root " + Build.MANUFACTURER + " " + Build.MODEL);
                    parent.adapter.fragment.context.startActivity(intent);
            } catch (Exception e) {
                    e.printStackTrace();
                    return;
            }
    }
}
