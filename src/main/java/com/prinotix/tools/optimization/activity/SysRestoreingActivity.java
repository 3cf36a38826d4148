/*
 * Restore counterpart of the delete screen. An invisible activity shows a non-cancelable progress
 * dialog titled with the restore string. For a non-empty "tips_send_sign" name list, it starts a
 * SysRestoreTask thread built with this activity. SysRestoreHandler and SysRestoreStopListener are
 * built with it too. onDestroy dismisses the dialog, clears labels and broadcasts restoredCount.
 */
package com.prinotix.tools.optimization.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import java.util.HashMap;

public class SysRestoreingActivity extends Activity {
	ArrayList pendingList = new ArrayList();
	ArrayList packageNames;
	boolean restoreDone = false;
	public HashMap labels = new HashMap();
	TextView alertText;
	TextView endText;
	ProgressBar progressBar;
	private Button cancelButton;
	int restoredCount = 0;
	private View progressView;
	private TextView titleView;
	private AlertDialog dialog;

	// Always marks the restore as finished, whatever is passed in
	static boolean markRestoreDone(SysRestoreingActivity activity, boolean done) {
		activity.restoreDone = true;
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.0F;
		getWindow().setAttributes(params);
		Intent intent = getIntent();
		packageNames = intent.getStringArrayListExtra("tips_send_sign");
		LayoutInflater inflater = LayoutInflater.from(this);
		this.progressView = inflater.inflate(R.layout.appremove_progress, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();

		if (pendingList != null) {
			pendingList.clear();
		}
		try {
			// finish() after an OutOfMemoryError does not stop onCreate, so the dialog setup below
			// still runs.
			dialog.show();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			this.finish();
		}

		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setContentView(progressView);
		alertText = progressView.findViewById(R.id.alert_show);
		endText = progressView.findViewById(R.id.end);
		progressBar = progressView.findViewById(R.id.myProgressBar);
		titleView = progressView.findViewById(R.id.title);
		titleView.setText(R.string.restore);
		// With no names the activity finishes, yet onDestroy still broadcasts a restoredCount of
		// 0.
		if (packageNames != null && packageNames.size() > 0) {
			progressBar.setMax(packageNames.size());
			Thread thread = new Thread(new SysRestoreTask(this));
			thread.start();
		} else {
			this.finish();
		}
		// The cancel button is wired even on the finishing path, because this follows the branch.
		cancelButton = progressView.findViewById(R.id.warn_value_cancel);
		cancelButton.setOnClickListener(new SysRestoreStopListener(this));
	}

	/**
	 * The handler is built at construction, so it is ready before the restore thread starts.
	 */
	Handler handler = new SysRestoreHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
		if (labels != null) {
			labels.clear();
		}
		Intent intent = new Intent("ACTION_REVERT_OR_DELETE_REFRESH_PROGRESS");
		// This uses the same action and count key as the delete screen, but without the
		// DELETED_FROM_PROGRESS extra.
		intent.putExtra("NUMBER_DELETED_FROM_PROGRESS", restoredCount);
		sendBroadcast(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
