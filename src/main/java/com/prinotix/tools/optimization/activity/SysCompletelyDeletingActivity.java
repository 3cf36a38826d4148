package com.prinotix.tools.optimization.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinotix.tools.optimization.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SysCompletelyDeletingActivity extends Activity {
	private View progressView;
	ArrayList tipsList;
	TextView alertText;
	TextView endText;
	ProgressBar progressBar;
	private Button cancelButton;
	int deletedCount;
	ArrayList pendingList = new ArrayList();
	boolean deleteDone = false;
	public HashMap results = new HashMap();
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
		// The activity's own window is made fully transparent so that only the progress dialog is
		// visible.
		params.alpha = 0.0F;
		getWindow().setAttributes(params);
		Intent intent = getIntent();
		tipsList = intent.getStringArrayListExtra("tips_send_sign");
		LayoutInflater inflater = LayoutInflater.from(this);
		progressView = inflater.inflate(R.layout.appremove_progress, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		if (pendingList != null) {
			pendingList.clear();
		}
		try {
			// If showing the dialog runs out of memory, finish() only schedules the close, so the
			// setup below still runs.
			dialog.show();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			this.finish();
		}
		dialog.setCancelable(false);
		// 17 is Gravity.CENTER (CENTER_VERTICAL 16 | CENTER_HORIZONTAL 1); -1 and -2 are
		// MATCH_PARENT width and WRAP_CONTENT height.
		dialog.getWindow().setGravity(17);
		dialog.getWindow().setLayout(-1, -2);
		dialog.getWindow().setContentView(progressView);
		alertText = (TextView) progressView.findViewById(R.id.alert_show);
		endText = (TextView) progressView.findViewById(R.id.end);
		progressBar = (ProgressBar) progressView.findViewById(R.id.myProgressBar);
		titleView = (TextView) progressView.findViewById(R.id.title);
		titleView.setText(R.string.complete_delete);
		if (tipsList != null && tipsList.size() > 0) {
			// The bar's maximum is the number of tip entries; a missing or empty list starts no
			// worker and closes the screen.
			progressBar.setMax(tipsList.size());
			Thread thread = new Thread(new SysDeleteTask(this));
			thread.start();
		} else {
			this.finish();
		}

		cancelButton = (Button) progressView.findViewById(R.id.warn_value_cancel);
		cancelButton.setOnClickListener(new SysDeleteStopListener(this));
	}

	Handler handler = new SysDeleteHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
		if (results != null) {
			results.clear();
		}
		// The restore screen sends the same action without DELETED_FROM_PROGRESS, so receivers can
		// tell the two apart by this flag.
		Intent intent = new Intent("ACTION_REVERT_OR_DELETE_REFRESH_PROGRESS");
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
