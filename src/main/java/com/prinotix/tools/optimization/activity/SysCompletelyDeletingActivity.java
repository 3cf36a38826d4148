/*
 * Runs a batch job over a list of package names behind a modal progress dialog. onCreate makes its
 * own window invisible, shows a non-cancelable dialog with the progress layout, and starts a
 * SysDeleteTask thread over the names from the "tips_send_sign" extra. A missing or empty list
 * finishes the activity at once. SysDeleteTask, SysDeleteHandler and SysDeleteStopListener are
 * each built with this activity. onDestroy closes the dialog and broadcasts deletedCount with
 * DELETED_FROM_PROGRESS set.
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

public class SysCompletelyDeletingActivity extends Activity {
	private View progressView;
	ArrayList packageNames;
	TextView alertText;
	TextView endText;
	ProgressBar progressBar;
	private Button cancelButton;
	int deletedCount;
	ArrayList pendingList = new ArrayList();
	boolean deleteDone = false;
	public HashMap labels = new HashMap();
	private TextView titleView;
	private AlertDialog dialog;

	// Always marks the deletion as finished, whatever is passed in
	static boolean markDeleteDone(SysCompletelyDeletingActivity activity, boolean done) {
		activity.deleteDone = true;
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Alpha 0 hides the activity's own window, so only the dialog shows.
		params.alpha = 0.0F;
		getWindow().setAttributes(params);
		Intent intent = getIntent();
		packageNames = intent.getStringArrayListExtra("tips_send_sign");
		LayoutInflater inflater = LayoutInflater.from(this);
		progressView = inflater.inflate(R.layout.appremove_progress, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		if (pendingList != null) {
			pendingList.clear();
		}
		try {
			// If showing the dialog runs out of memory, finish() only queues the close, and the
			// lines below still run.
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
		titleView.setText(R.string.complete_delete);
		if (packageNames != null && packageNames.size() > 0) {
			// The bar's maximum equals the number of names, so 4 packages give a max of 4.
			progressBar.setMax(packageNames.size());
			Thread thread = new Thread(new SysDeleteTask(this));
			thread.start();
		} else {
			this.finish();
		}

		cancelButton = progressView.findViewById(R.id.warn_value_cancel);
		cancelButton.setOnClickListener(new SysDeleteStopListener(this));
	}

	/**
	 * Field initializers run when the activity is constructed, so the handler exists before
	 * onCreate starts the worker thread.
	 */
	Handler handler = new SysDeleteHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
		if (labels != null) {
			labels.clear();
		}
		Intent intent = new Intent("ACTION_REVERT_OR_DELETE_REFRESH_PROGRESS");
		// deletedCount stays 0 unless other code raises it, as when an empty list made the
		// activity finish at once.
		intent.putExtra("NUMBER_DELETED_FROM_PROGRESS", deletedCount);
		intent.putExtra("DELETED_FROM_PROGRESS", true);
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
