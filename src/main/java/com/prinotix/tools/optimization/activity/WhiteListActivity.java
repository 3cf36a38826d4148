/*
 * Lets the user review an app list built by AutoKillManager, and saves the checked entries back
 * through it on exit. onCreate shows a progress dialog and starts a WhiteListRefreshTask thread.
 * loadWhiteList collects checked entries into selectedList and sends the full list to the handler
 * as message 0. updateList installs a list as whiteList and refreshes the adapter. onDestroy saves
 * selectedList and then drops both lists.
 */
package com.prinotix.tools.optimization.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.manager.AutoKillManager;
import com.prinotix.tools.optimization.model.AppEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WhiteListActivity extends Activity{
	private ListView listView;
	/**
	 * Static, so it outlives any one activity instance.
	 */
	public static HashMap iconCache = new HashMap();
	ProgressDialog progressDialog = null;
	WhiteListAdapter adapter ;
	List whiteList;
	ArrayList selectedList;
	
	/**
	 * The adapter is created here, before onCreate, and receives this activity. The handler, a
	 * field initializer, is built even earlier.
	 */
	public WhiteListActivity() {
		adapter = null;
		whiteList = new ArrayList();
		selectedList = new ArrayList();
		this.adapter = new WhiteListAdapter(this);	
	}
	
	Handler handler = new WhiteListHandler(this);

	// Loads all items, remembers the checked ones and hands the full list to the handler
	static void loadWhiteList(WhiteListActivity activity) {
		ArrayList list = AutoKillManager.getInstance(activity.getApplicationContext()).buildAppList();
		for (AppEntry item : (ArrayList<AppEntry>) list) {
			// selectedList is appended to without being cleared first.
			if (item.isChecked()) {
				activity.selectedList.add(item);
			}
		}
		Message message = activity.handler.obtainMessage();
		message.obj = list;
		message.what = 0;
		activity.handler.sendMessage(message);
	}

	static void updateList(WhiteListActivity activity, ArrayList list) {
		// A non-empty list replaces whiteList by reference, an empty one clears the current list
		// in place, and null leaves it as it is. The adapter is notified in all three cases.
		if (list != null && list.size() > 0) {
			activity.whiteList = list;
		} else if (list != null && list.size() == 0) {
			activity.whiteList.clear();
		}
		activity.adapter.notifyDataSetChanged();
	}

	static void dismissProgressDialog(WhiteListActivity activity) {
		// While the activity is finishing, the dialog is left alone here and onDestroy dismisses
		// it instead.
		if (activity.progressDialog != null && !activity.isFinishing()) {
			try {
				activity.progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.progressDialog = null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.mutil_choice_main);
		listView = findViewById(R.id.mutil_list_view);
		listView.setOnItemClickListener(adapter);
		
		// The null check stops a second dialog from opening when one is already up.
		if(progressDialog == null && !isFinishing()){
			progressDialog = ProgressDialog.show(this, null, getString(R.string.initinprogress), true);
		}
		Thread loader = new Thread(new WhiteListRefreshTask(this));
		loader.start();
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// This must come before selectedList is set to null below, because saveWhitelist receives
		// this list.
		AutoKillManager.getInstance(getApplicationContext()).saveWhitelist(selectedList);
		
		if (whiteList != null) {
			whiteList.clear();
			whiteList = null;
			selectedList = null;
			adapter.notifyDataSetChanged();
		}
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
