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

/**
 * Lists recycled apps and lets the user restore checked ones (purchase required) or delete them.
 * Progress arrives through a broadcast receiver.
 */
public class RestoreBoxActivity extends Activity implements View.OnClickListener {
	ArrayList<AppItem> appInfos = new ArrayList<AppItem>();
	ArrayList installedApps = new ArrayList();
	ListView appListView;
	HashMap<String, SoftReference<Drawable>> appMap = new HashMap<String, SoftReference<Drawable>>();
	Handler handler = new RestoreBoxHandler(this);
	HashMap<String, Long> pendingMap = new HashMap<String, Long>();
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
			Message localMessage1 = activity.handler.obtainMessage();
			localMessage1.what = 151;
			activity.handler.sendMessage(localMessage1);
		}
		ArrayList localArrayList = new ArrayList();
		localArrayList.clear();
		// Each returned entry is resolved as a package name. Entries that fail to resolve are
		// logged and skipped, so installedApps can be shorter than the source list.
		List localList = android.support.a.a_2.j(activity.getApplicationContext());
		if (localList != null && localList.size() > 0) {
			for (String packageName : (List<String>) localList) {
				try {
					// 128 is PackageManager.GET_META_DATA.
					ApplicationInfo localApplicationInfo = activity.getPackageManager().getApplicationInfo(packageName,
							128);
					AppItem localAppItem = new AppItem();
					localAppItem.setPackageName(localApplicationInfo.packageName);
					localAppItem.setAppName(activity.getPackageManager().getApplicationLabel(localApplicationInfo)
							.toString());
					// Every item starts unchecked; selection state lives on the AppItem.
					localAppItem.setChecked(false);
					localArrayList.add(localAppItem);
				} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
					localNameNotFoundException.printStackTrace();
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		}
		// installedApps is published as a copy before message 152 is sent, so the handler sees the
		// full list. Clearing the local list afterwards does not touch the copy.
		activity.installedApps = (ArrayList) localArrayList.clone();
		if (activity.handler != null) {
			Message localMessage2 = activity.handler.obtainMessage();
			localMessage2.what = 152;
			activity.handler.sendMessage(localMessage2);
		}
		localArrayList.clear();
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.back_flag_recycle:
			finish();
			break;

		case R.id.sysapp_trash_revert:
			ArrayList localArrayList1 = new ArrayList();
			// Selection is read from appInfos, not installedApps.
			for (int i = 0; i < this.appInfos.size(); i++) {
				if (((AppItem) this.appInfos.get(i)).isChecked()) {
					localArrayList1.add(((AppItem) this.appInfos.get(i)).getPackageName());
				}
			}

			if (localArrayList1.size() > 0) {
				// Restore proceeds only when this product id reports as purchased. Otherwise a
				// toast is shown and the pay screen opens.
				BillingHelper localBillingHelper = BillingChecker.getHelper(getApplicationContext(),
						"com.prinotix.tools.optimization.iappay");
				if ((localBillingHelper != null) && (localBillingHelper.isPurchased())) {
					Intent localIntent = new Intent();
					// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
					localIntent.setFlags(268435456);
					localIntent.putExtra("", "");
					// The restoring screen receives the checked package names under
					// "tips_send_sign".
					localIntent.putStringArrayListExtra("tips_send_sign", localArrayList1);
					localIntent.setClass(getApplicationContext(), SysRestoreingActivity.class);
					startActivity(localIntent);
				} else {
					CommonUtils.showToast(this, R.string.auto_kill_sumary);
					Intent localIntent = new Intent(this, PayIntroduceActivity.class);
					localIntent.setFlags(268435456);
					startActivity(localIntent);
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.no_select, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sysapp_trash_delete:
			ArrayList localArrayList2 = new ArrayList();
			for (int i = 0; i < this.appInfos.size(); i++) {
				if (((AppItem) this.appInfos.get(i)).isChecked()) {
					localArrayList2.add(((AppItem) this.appInfos.get(i)).getPackageName());
				}
			}
			if (localArrayList2.size() > 0) {
				// Deletion waits for confirmation. The package names are handed to
				// RestoreBoxDeleteClickListener, which acts only on the positive button.
				new AlertDialog.Builder(this).setMessage(R.string.check_uninstall_sys_complete).setCancelable(true)
						.setPositiveButton(R.string.ok, new RestoreBoxDeleteClickListener(this, localArrayList2))
						.setNegativeButton(R.string.cancel, new RestoreBoxEmptyClickListener(this)).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.no_select, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sysapp_trash_revert_pro:
			// The pro button always opens the pay screen, with no purchase check.
			CommonUtils.showToast(this, R.string.auto_kill_sumary);
			Intent localIntent = new Intent(this, PayIntroduceActivity.class);
			localIntent.setFlags(268435456);
			startActivity(localIntent);
		}
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.recycle_bin);

		this.backView = findViewById(R.id.back_flag_recycle);
		this.backView.setOnClickListener(this);
		this.bottomLayout = ((LinearLayout) findViewById(R.id.app2sd_bottom_layout));
		this.bottomLayout.setVisibility(View.VISIBLE);

		this.revertButton = ((Button) findViewById(R.id.sysapp_trash_revert));
		this.revertButton.setOnClickListener(this);

		this.deleteButton = ((Button) findViewById(R.id.sysapp_trash_delete));
		this.deleteButton.setOnClickListener(this);

		this.revertProButton = ((Button) findViewById(R.id.sysapp_trash_revert_pro));
		this.revertProButton.setOnClickListener(this);

		this.emptyText = ((TextView) findViewById(R.id.no_cache));

		this.loadingBar = ((ProgressBar) findViewById(R.id.add_loading_firewall));
		this.loadingBar.setIndeterminateDrawable(getApplication().getResources()
				.getDrawable(R.drawable.load_list_progress));

		this.appListView = ((ListView) findViewById(R.id.appuninstall_list));

		this.appAdapter = new RestoreBoxAdapter(this);
		this.appListView.setOnItemClickListener(this.appAdapter);
		this.appListView.setAdapter(this.appAdapter);

		// Loading runs on its own thread. Results reach the UI through the handler's 151 and 152
		// messages.
		new Thread(new RestoreBoxReloadTask(this)).start();

		this.revertReceiver = new RestoreBoxProgressReceiver(this);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("ACTION_REVERT_OR_DELETE_REFRESH_PROGRESS");
		// Registered here and unregistered in onDestroy. The two must stay paired, since
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(this.revertReceiver, localIntentFilter);
	}

	protected void onDestroy() {
		unregisterReceiver(this.revertReceiver);
		if (this.installedApps != null) {
			this.installedApps.clear();
		}
		if (this.appInfos != null) {
			this.appInfos.clear();
		}
		if (this.appMap != null) {
			this.appMap.clear();
		}
		if (this.pendingMap != null) {
			this.pendingMap.clear();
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
