/*
 * Shows a checkable list of ResidueInfo items taken from the starting intent and lets the user
 * select all, clear the selection, or start ResidueFileScanTask on the selected items. residueList
 * and selectedList share the same ResidueInfo objects. Select-all and cancel update both the
 * checked flags and selectedList, then refresh residueAdapter, which is both the list's adapter
 * and its item click listener. When the screen is destroyed the list is broadcast back and both
 * lists are emptied.
 */
package com.prinotix.tools.optimization.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.manager.ResidueCleaner;
import com.prinotix.tools.optimization.model.ResidueInfo;

import java.util.ArrayList;

public class ResidueFileActivity extends Activity implements View.OnClickListener {
	ResidueCleaner residueHelper;
	ArrayList<ResidueInfo> residueList = new ArrayList();
	/**
	 * Holds references into residueList; select-all never adds the same item twice.
	 */
	ArrayList<ResidueInfo> selectedList = new ArrayList();
	ResidueFileAdapter residueAdapter = new ResidueFileAdapter(this);
	Handler handler = new ResidueClearHandler(this);
	private ListView residueListView;
	TextView emptyText;
	ProgressBar loadingBar;
	Button clearButton;
	Button selectButton;
	Button cancelButton;
	private View backView;
	private ImageButton infoButton;
	View listParentView;

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.flag_back_residue:
			finish();
			break;

		case R.id.clear_residue:
			// The select and cancel buttons return to their initial state before the checks, so
			// they reset even when nothing is started.
			cancelButton.setVisibility(View.GONE);
			selectButton.setVisibility(View.VISIBLE);
			if ((this.selectedList != null) && (this.selectedList.size() > 0)) {
				// The background task starts only when something is selected and external storage
				// is mounted; otherwise a toast explains why.
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					Toast.makeText(this, getResources().getString(R.string.sysclear_no_sdcard), Toast.LENGTH_SHORT)
							.show();
					break;
				}
				new Thread(new ResidueFileScanTask(this)).start();
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_select), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.select_residue:
			if ((this.residueList != null) && (this.residueList.size() > 0)) {
				// contains skips items that are already in selectedList.
				for (int i = 0; i < this.residueList.size(); i++) {
					((ResidueInfo) this.residueList.get(i)).setChecked(true);
					if (!this.selectedList.contains(this.residueList.get(i))) {
						this.selectedList.add(this.residueList.get(i));
					}
				}
				this.residueAdapter.notifyDataSetChanged();
				selectButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_select) + "1", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cancel_residue:
			// Every listed item is unchecked and removed from selectedList; contains and remove
			// match by equals.
			for (int i = 0; i < this.residueList.size(); i++) {
				((ResidueInfo) this.residueList.get(i)).setChecked(false);
				if (this.selectedList.contains(this.residueList.get(i))) {
					this.selectedList.remove(this.residueList.get(i));
				}
			}
			selectButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			this.residueAdapter.notifyDataSetChanged();
			break;
		case R.id.residue_info:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ResidueHelpActivity.class);

			startActivity(intent);
			break;
		}
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.residue_main);

		this.residueHelper = new ResidueCleaner(this);

		this.backView = findViewById(R.id.flag_back_residue);
		this.backView.setOnClickListener(this);

		this.clearButton = findViewById(R.id.clear_residue);
		this.clearButton.setOnClickListener(this);

		this.selectButton = findViewById(R.id.select_residue);
		this.selectButton.setOnClickListener(this);

		this.cancelButton = findViewById(R.id.cancel_residue);
		this.cancelButton.setOnClickListener(this);

		this.loadingBar = findViewById(R.id.add_loading);
		this.loadingBar.setIndeterminateDrawable(getApplication().getResources()
				.getDrawable(R.drawable.load_list_progress));

		this.listParentView = findViewById(R.id.list_parent_view);
		this.emptyText = findViewById(R.id.no_cache);
		this.infoButton = findViewById(R.id.residue_info);
		this.infoButton.setOnClickListener(this);

		Intent intent = getIntent();
		try {
			// Items may arrive checked from the sender. Each one is unchecked so the screen starts
			// with no selection. An extra of the wrong type is caught and only logged.
			this.residueList = ((ArrayList) intent.getSerializableExtra("flag_residual_list"));
			for (int i = 0; i < this.residueList.size(); i++) {
				if (((ResidueInfo) this.residueList.get(i)).isChecked()) {
					((ResidueInfo) this.residueList.get(i)).setChecked(false);
				}
			}
		} catch (ClassCastException localClassCastException) {
			localClassCastException.printStackTrace();
		}
		this.residueListView = findViewById(R.id.residue_list_view);
		this.residueListView.setOnItemClickListener(this.residueAdapter);
		this.residueListView.setAdapter(this.residueAdapter);
	}

	protected void onDestroy() {
		super.onDestroy();

		// ArrayList.clone is shallow, so the broadcast carries the same ResidueInfo objects, with
		// their checked flags, that this screen edited.
		ArrayList residueCopy = new ArrayList();
		if (this.residueList != null) {
			residueCopy = (ArrayList) this.residueList.clone();
		}
		Intent intent = new Intent("action_system_trash_residual_list");
		intent.putExtra("flag_system_trash_residual_list", residueCopy);
		sendBroadcast(intent);

		if (this.selectedList != null) {
			// The lists are emptied only after the broadcast has been sent.
			this.selectedList.clear();
		}
		if (this.residueList != null) {
			this.residueList.clear();
		}

		if (residueCopy != null)
			residueCopy.clear();
	}
}
