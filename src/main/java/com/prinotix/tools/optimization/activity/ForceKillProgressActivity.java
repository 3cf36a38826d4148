/*
 * Shows a progress dialog above a fully transparent activity window while the packages named in
 * the launching intent are processed. onCreate reads the package list from the "tips_send_sign"
 * extra and builds the dialog. It then sizes the progress bar to the list and starts a background
 * thread running ForceKillTask. The static accessors let ForceKillTask, ForceKillHandler and
 * ForceKillCancelListener reach this activity's handler, views and list. With a null or empty list
 * the activity finishes at once.
 */
package com.prinotix.tools.optimization.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinotix.tools.optimization.R;

import java.util.ArrayList;

public class ForceKillProgressActivity extends Activity {
	
	/**
	 * Created once per instance with a reference to this activity; getHandler hands it to the
	 * collaborating classes.
	 */
	private Handler handler = new ForceKillHandler(this);
	
	private View dialogView;
	
	private ProgressBar progressBar;
	
	private TextView endTextView;
	
	private TextView alertTextView;
	
	private ArrayList packageNames;
	
	private Button cancelButton;
	
	private AlertDialog dialog;
	
	/**
	 * These accessors take the activity explicitly and return the current field values, which stay
	 * null until onCreate assigns them.
	 */
	public static Handler getHandler(ForceKillProgressActivity activity) {
		return activity.handler;
	}
	
	public static ProgressBar getProgressBar(ForceKillProgressActivity activity) {
		return activity.progressBar;
	}
	
	public static TextView getEndTextView(ForceKillProgressActivity activity) {
		return activity.endTextView;
	}
	
	public static ArrayList getPackageNames(ForceKillProgressActivity activity) {
		return activity.packageNames;
	}
	
	public static TextView getAlertTextView(ForceKillProgressActivity activity) {
		return activity.alertTextView;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Alpha 0 hides the activity's own window so only the dialog shows.
		lp.alpha = 0;
		getWindow().setAttributes(lp);
		// Null when the extra is absent; the size check below handles that.
		packageNames = getIntent().getStringArrayListExtra("tips_send_sign");
		dialogView = LayoutInflater.from(this).inflate(R.layout.force_kill_progress, null);
		dialog = (new AlertDialog.Builder(this)).create();
        // finish() only schedules closing, so on OutOfMemoryError the setup below still runs.
        try {
        	dialog.show();
		} catch (OutOfMemoryError e) {
	        e.printStackTrace();
	        finish();
		}
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(dialogView);
        
        alertTextView = dialogView.findViewById(R.id.alert_show);
        endTextView = dialogView.findViewById(R.id.end);
        progressBar = dialogView.findViewById(R.id.myProgressBar);
        // The bar's maximum equals the package count, e.g. three packages give a max of 3.
        if(packageNames != null && packageNames.size() > 0){
        	progressBar.setMax(packageNames.size());
        	(new Thread(new ForceKillTask(this))).start();
        }else{
        	finish();
        }
        cancelButton = dialogView.findViewById(R.id.warn_value_cancel);
        cancelButton.setOnClickListener(new ForceKillCancelListener(this));
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving its activity.
		dialog.dismiss();
	}

}
