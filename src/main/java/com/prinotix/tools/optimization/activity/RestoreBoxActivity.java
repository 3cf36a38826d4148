/*
 * Lists apps whose package names come from android.support.a.a_2.listDisabledSystemPackages and
 * lets the user restore or delete the checked ones. onCreate starts RestoreBoxReloadTask on a new
 * thread, and loadRecycledApps builds AppItem entries and reports to RestoreBoxHandler. Restore
 * opens SysRestoreingActivity only when the billing helper reports a purchase; otherwise it opens
 * PayIntroduceActivity, as the pro button always does. A receiver registered in onCreate and
 * removed in onDestroy listens for a refresh action.
 */
package com.prinotix.tools.optimization.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import com.prinotix.tools.optimization.googleplay.prefs.BillingHelper;
import com.prinotix.tools.optimization.model.AppItem;
import com.prinotix.tools.optimization.util.CommonUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RestoreBoxActivity extends Activity implements View.OnClickListener {
	/**
	 * The click handlers read checked items from appInfos; recycledApps only receives the loader's
	 * result.
	 */
	ArrayList<AppItem> appInfos = new ArrayList<AppItem>();
	ArrayList recycledApps = new ArrayList();
	ListView appListView;
	/**
	 * Icon and size caches keyed by string. Icons are held through SoftReference, so the VM may
	 * reclaim them under memory pressure. Both caches are emptied in onDestroy.
	 */
	HashMap<String, SoftReference<Drawable>> iconCache = new HashMap<String, SoftReference<Drawable>>();
	Handler handler = new RestoreBoxHandler(this);
	HashMap<String, Long> sizeCache = new HashMap<String, Long>();
	TextView emptyText;
	ProgressBar loadingBar;
	RestoreBoxAdapter appAdapter;
	Button revertButton;
	Button deleteButton;
	Button revertProButton;
	private View backView;
	private LinearLayout bottomLayout = null;
	private RestoreBoxProgressReceiver revertReceiver;

	// Runs off the UI thread; messages 151 and 152 mark the start and end of loading
	static void loadRecycledApps(RestoreBoxActivity activity) {
		if (activity.handler != null) {
			Message startMessage = activity.handler.obtainMessage();
			startMessage.what = 151;
			activity.handler.sendMessage(startMessage);
		}
		ArrayList apps = new ArrayList();
		apps.clear();
		// Each returned entry is resolved as a package name. Entries that fail to resolve are
		// logged and skipped, so recycledApps can be shorter than the source list.
		List packageNames = android.support.a.a_2.listDisabledSystemPackages(activity.getApplicationContext());
		if (packageNames != null && packageNames.size() > 0) {
			for (String packageName : (List<String>) packageNames) {
				try {
					// GET_META_DATA also loads each package's meta-data, but only the package name
					// and label are used here.
					ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);
					AppItem item = new AppItem();
					item.setPackageName(appInfo.packageName);
					item.setAppName(activity.getPackageManager().getApplicationLabel(appInfo)
							.toString());
					// New entries start unchecked, so nothing is selected after a reload.
					item.setChecked(false);
					apps.add(item);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// recycledApps is published as a copy before message 152 is sent, so the handler sees the
		// full list. Clearing the local list afterwards does not touch the copy.
		activity.recycledApps = (ArrayList) apps.clone();
		if (activity.handler != null) {
			Message doneMessage = activity.handler.obtainMessage();
			doneMessage.what = 152;
			activity.handler.sendMessage(doneMessage);
		}
		apps.clear();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_flag_recycle:
			finish();
			break;

		case R.id.sysapp_trash_revert:
			ArrayList toRestore = new ArrayList();
			// Selection is read from appInfos, not recycledApps.
			for (int i = 0; i < this.appInfos.size(); i++) {
				if (((AppItem) this.appInfos.get(i)).isChecked()) {
					toRestore.add(((AppItem) this.appInfos.get(i)).getPackageName());
				}
			}

			// The billing lookup runs only when at least one app is checked; with none, a toast
			// appears instead.
			if (toRestore.size() > 0) {
				BillingHelper billingHelper = BillingChecker.getHelper(getApplicationContext(),
						"com.prinotix.tools.optimization.iappay");
				// A null helper counts as not purchased and leads to the payment screen.
				if ((billingHelper != null) && (billingHelper.isPurchased())) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("", "");
					// The checked package names are passed as a string list under the key
					// tips_send_sign.
					intent.putStringArrayListExtra("tips_send_sign", toRestore);
					intent.setClass(getApplicationContext(), SysRestoreingActivity.class);
					startActivity(intent);
				} else {
					CommonUtils.showToast(this, R.string.auto_kill_sumary);
					Intent intent = new Intent(this, PayIntroduceActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.no_select, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sysapp_trash_delete:
			ArrayList toDelete = new ArrayList();
			for (int i = 0; i < this.appInfos.size(); i++) {
				if (((AppItem) this.appInfos.get(i)).isChecked()) {
					toDelete.add(((AppItem) this.appInfos.get(i)).getPackageName());
				}
			}
			if (toDelete.size() > 0) {
				// Deletion waits for confirmation. The package names are handed to
				// RestoreBoxDeleteClickListener, which acts only on the positive button.
				new AlertDialog.Builder(this).setMessage(R.string.check_uninstall_sys_complete).setCancelable(true)
						.setPositiveButton(R.string.ok, new RestoreBoxDeleteClickListener(this, toDelete))
						.setNegativeButton(R.string.cancel, new RestoreBoxEmptyClickListener()).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.no_select, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sysapp_trash_revert_pro:
			// This button never checks billing and always leads to the payment screen.
			CommonUtils.showToast(this, R.string.auto_kill_sumary);
			Intent intent = new Intent(this, PayIntroduceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recycle_bin);

		this.backView = findViewById(R.id.back_flag_recycle);
		this.backView.setOnClickListener(this);
		this.bottomLayout = findViewById(R.id.app2sd_bottom_layout);
		// The bottom bar is made visible whatever the layout sets.
		this.bottomLayout.setVisibility(View.VISIBLE);

		this.revertButton = findViewById(R.id.sysapp_trash_revert);
		this.revertButton.setOnClickListener(this);

		this.deleteButton = findViewById(R.id.sysapp_trash_delete);
		this.deleteButton.setOnClickListener(this);

		this.revertProButton = findViewById(R.id.sysapp_trash_revert_pro);
		this.revertProButton.setOnClickListener(this);

		this.emptyText = findViewById(R.id.no_cache);

		this.loadingBar = findViewById(R.id.add_loading_firewall);
		this.loadingBar.setIndeterminateDrawable(getApplication().getResources()
				.getDrawable(R.drawable.load_list_progress));

		this.appListView = findViewById(R.id.appuninstall_list);

		this.appAdapter = new RestoreBoxAdapter(this);
		this.appListView.setOnItemClickListener(this.appAdapter);
		this.appListView.setAdapter(this.appAdapter);

		// The adapter is attached before loading starts, so results have a list to fill.
		new Thread(new RestoreBoxReloadTask(this)).start();

		this.revertReceiver = new RestoreBoxProgressReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_REVERT_OR_DELETE_REFRESH_PROGRESS");
		registerReceiver(this.revertReceiver, filter);
	}

	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(this.revertReceiver);
		if (this.recycledApps != null) {
			this.recycledApps.clear();
		}
		if (this.appInfos != null) {
			this.appInfos.clear();
		}
		if (this.iconCache != null) {
			this.iconCache.clear();
		}
		if (this.sizeCache != null) {
			this.sizeCache.clear();
		}

		super.onDestroy();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
}
