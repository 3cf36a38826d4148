/*
 * Shows one category of TrashItem entries passed in by Intent, and lets the user check them and
 * start a cleanup. onCreate takes the list and a numeric type from the extras, picks the title
 * from the type and unchecks every item. The select-all button flips a single flag and applies it
 * to all items. The clear button starts SystemTrashSubCleanTask on a new thread. onDestroy
 * broadcasts a copy of the list on an action chosen by the type, then empties the activity's
 * collections.
 */
package com.prinotix.tools.optimization.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.TrashItem;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemTrashSubActivity extends Activity implements View.OnClickListener{
	
	private View backButton;
	private TextView titleView;
	Button selectAllButton;
	Button multiClearButton;
	boolean allSelected = false;
	ListView listView;
	SystemTrashSubAdapter adapter;
	ArrayList trashList = new ArrayList();
	HashMap resultMap = new HashMap();
	/**
	 * Set from the extras. The values 1, 2, 4, 5 and 6 each pick a title and a broadcast; any
	 * other value picks neither.
	 */
	int trashType = 0;
	ProgressBar loadingBar;
	TextView emptyView;

	// Always clears the select-all state, whatever is passed in
	static boolean clearAllSelected(SystemTrashSubActivity activity, boolean selected) {
		activity.allSelected = false;
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_to_tools:
			finish();
			break;
		case R.id.sysclear_select_all:
			// allSelected follows only this button and clearAllSelected, not each item's own
			// state. With 3 items, the first tap checks all 3 and shows cancel_all; the next tap
			// unchecks all 3 and shows select_all.
			if (!allSelected) {
				allSelected = true;
				selectAllButton.setText(R.string.cancel_all);
				for (TrashItem item : (ArrayList<TrashItem>)trashList){
					item.setChecked(allSelected);
				}
			} else {
				allSelected = false;
				selectAllButton.setText(R.string.select_all);
				for (TrashItem item : (ArrayList<TrashItem>)trashList){
					item.setChecked(allSelected);
				}
			}
			// Redraws the rows so the new check states appear.
			adapter.notifyDataSetChanged();
			break;
		case R.id.sysclear_multi_clear:
			Thread thread = new Thread(new SystemTrashSubCleanTask(this));
			thread.start();
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysclear_list_main);
		titleView = (TextView)findViewById(R.id.app2sd_title_sysclear);
		
		selectAllButton = (Button)findViewById(R.id.sysclear_select_all);
		selectAllButton.setOnClickListener(this);
		multiClearButton = (Button)findViewById(R.id.sysclear_multi_clear);
		multiClearButton.setOnClickListener(this);
		backButton = (View)findViewById(R.id.back_to_tools);
		backButton.setOnClickListener(this);
		emptyView = (TextView)findViewById(R.id.no_cache);
		loadingBar = (ProgressBar)findViewById(R.id.add_loading_sysclear);
		loadingBar.setIndeterminateDrawable(getApplication().getResources().getDrawable(R.drawable.load_list_progress));
		
		Bundle data = getIntent().getExtras();
		// From here trashList refers to the object stored in the extras, not to the empty list the
		// field started with.
		trashList = (ArrayList) data.getSerializable("intent_system_trash_sub_list");
		trashType = data.getInt("intent_system_clear_sub_key_key",0);
		// The adapter is created and attached only after trashList and trashType are set.
		adapter = new SystemTrashSubAdapter(this);
		listView = (ListView)findViewById(R.id.app2sd_list_sysclear);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		
		
		// A missing type extra defaults to 0, which, like 3, leaves the layout's own title.
		if (trashType==1){
			titleView.setText(getResources().getString(R.string.sysclear_thumb));
		}else if (trashType==2){
			titleView.setText(getResources().getString(R.string.sysclear_log));
		}else if (trashType==4){
			titleView.setText(getResources().getString(R.string.sysclear_lost));
		}else if (trashType==5){
			titleView.setText(getResources().getString(R.string.sysclear_null));
		}else if (trashType==6){
			titleView.setText(getResources().getString(R.string.sysclear_tmp));
		}
		
		//列表打开时所有条目都处于未选中状态
		if (trashList != null && trashList.size() > 0) {
			// This matches allSelected starting false, so the first select-all tap checks every
			// item.
			for (TrashItem item: (ArrayList<TrashItem>)trashList){
				item.setChecked(false);
			}
		}
		
	}
	
	/**
	 * Created at construction, so it exists before any cleanup thread is started.
	 */
	Handler handler = new SystemTrashSubHandler(this);
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Each branch uses the same string as both action and extra key; type 2, for example,
		// sends "action_system_trash_log_list". Types outside 1, 2, 4, 5 and 6 send nothing. A
		// null list is sent as an empty one.
		if (trashType == 5) {
			Intent intent = new Intent("action_system_trash_null_list");
			ArrayList trashCopy = new ArrayList();
			if (trashList != null) {
				// clone() copies only the list, not the TrashItem objects, so the clear below does
				// not empty the copy.
				trashCopy = (ArrayList) trashList.clone();
			}
			intent.putExtra("action_system_trash_null_list", trashCopy);
			sendBroadcast(intent);
		} else if(trashType == 2){
			Intent intent = new Intent("action_system_trash_log_list");
			ArrayList trashCopy = new ArrayList();
			if (trashList != null) {
				trashCopy = (ArrayList) trashList.clone();
			}
			intent.putExtra("action_system_trash_log_list", trashCopy);
			sendBroadcast(intent);
		}else if (trashType == 1){
			Intent intent = new Intent("action_system_trash_thumb_list");
			ArrayList trashCopy = new ArrayList();
			if (trashList != null) {
				trashCopy = (ArrayList) trashList.clone();
			}
			intent.putExtra("action_system_trash_thumb_list", trashCopy);
			sendBroadcast(intent);
		}else if (trashType == 4) {
			Intent intent = new Intent("action_system_trash_LOST_list");
			ArrayList trashCopy = new ArrayList();
			if (trashList != null) {
				trashCopy = (ArrayList) trashList.clone();
			}
			intent.putExtra("action_system_trash_LOST_list", trashCopy);
			sendBroadcast(intent);
		}else if (trashType == 6){
			Intent intent = new Intent("action_system_trash_tmp_list");
			ArrayList trashCopy = new ArrayList();
			if (trashList != null) {
				trashCopy = (ArrayList) trashList.clone();
			}
			intent.putExtra("action_system_trash_tmp_list", trashCopy);
			sendBroadcast(intent);
		}
		
		// These are cleared after the broadcast, so the copies above are taken from the full list.
		if (resultMap != null) {
			resultMap.clear();
		}
		if (trashList != null) {
			trashList.clear();
		}
	}
}
