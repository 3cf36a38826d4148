package com.prinotix.tools.optimization.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.constant.ConstantKeys;
import com.prinotix.tools.optimization.model.ProcessInfo;

import java.util.ArrayList;

/**
 * Runs on the thread that owns its Looper and updates the process fragment's views. Every case
 * reads or writes fragment fields directly, so messages must arrive on that fragment's UI thread.
 */
final class ProcessMessageHandler extends Handler {

	final ProcessManagerFragment activity;

	ProcessMessageHandler(ProcessManagerFragment fragment) {
		activity = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			// Progress for one killed package. If the count extras are missing, both default to 1,
			// which reads as "1/1" and also ends the kill run below.
			case 0: {
				Bundle bundle = msg.getData();
				int count = bundle.getInt("kill_number", 1);
				int killAll = bundle.getInt("kill_all", 1);
				String packageName = bundle.getString("kill_pkgname");
				this.activity.availableMemText.setText("Kill(" + count + "/" + killAll + ")");

				String label = null;
				if (ProcessManagerFragment.sCpuCache != null) {
					label = (String) ProcessManagerFragment.sCpuCache.get(packageName);
				}
				if (label == null || "".equals(label)) {
					try {
						// 128 is PackageManager.GET_META_DATA. If the package is unknown, the
						// title is left as it was and the process count stays visible.
						ApplicationInfo info = this.activity.appContext.getPackageManager().getApplicationInfo(packageName, 128);
						label = this.activity.appContext.getPackageManager().getApplicationLabel(info).toString();
						this.activity.specialAppTitle.setText(label);
						this.activity.processNumText.setVisibility(View.GONE);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					this.activity.specialAppTitle.setText(label);
					this.activity.processNumText.setVisibility(View.GONE);
				}

				// Removing inside a for-each is tolerated only because the loop breaks at once,
				// before the iterator advances again.
				for (ProcessInfo processInfo : this.activity.lockedApps) {
					if (processInfo.getPackageName().equals(packageName)) {
						this.activity.lockedApps.remove(processInfo);
						this.activity.filteredList.remove(processInfo);
						this.activity.selectedMap.remove(packageName);
						this.activity.processAdapter.notifyDataSetChanged();
						break;
					}
				}

				for (ProcessInfo processInfo : this.activity.unlockedApps) {
					if (processInfo.getPackageName().equals(packageName)) {
						this.activity.unlockedApps.remove(processInfo);
						this.activity.filteredList.remove(processInfo);
						this.activity.selectedMap.remove(packageName);
						this.activity.processAdapter.notifyDataSetChanged();
						break;
					}
				}

				// The last kill of the run stops the spinner, clears the selection and starts a
				// refresh. needRefresh makes the next list load show the freed-memory toast.
				if (count == killAll) {
					this.activity.onekeyRotateButton.clearAnimation();
					ProcessManagerFragment.resetKilling(activity, false);
					activity.processManager.refreshAsync(true);
					this.activity.needRefresh = true;
					this.activity.pendingRefresh = false;
					this.activity.selectedMap.clear();
				}
				break;
			}
			// Same progress and title update as case 0, but no rows are removed and a run never
			// ends here.
			case 1: {
				Bundle bundle = msg.getData();
				int count = bundle.getInt("kill_number", 1);
				int killAll = bundle.getInt("kill_all", 1);
				String packageName = bundle.getString("kill_pkgname");
				this.activity.availableMemText.setText("Kill(" + count + "/" + killAll + ")");

				String label = null;
				if (ProcessManagerFragment.sCpuCache != null) {
					label = (String) ProcessManagerFragment.sCpuCache.get(packageName);
				}
				if (label == null || "".equals(label)) {
					try {
						ApplicationInfo info = this.activity.appContext.getPackageManager().getApplicationInfo(packageName, 128);
						label = this.activity.appContext.getPackageManager().getApplicationLabel(info).toString();
						this.activity.specialAppTitle.setText(label);
						this.activity.processNumText.setVisibility(View.GONE);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					this.activity.specialAppTitle.setText(label);
					this.activity.processNumText.setVisibility(View.GONE);
				}
				break;
			}
			case 2: {
				this.activity.appContext.sendBroadcast(new Intent(ConstantKeys.processManagerAction));
				break;
			}
			// Timeout sent 20 s after a refresh starts. It clears pendingRefresh so the receiver
			// accepts the next refresh request.
			case 4: {
				this.activity.pendingRefresh = false;
				break;
			}
			case 5: {
				// msg.obj must be a ProcessListHolder. Its user list becomes lockedApps and its
				// system list becomes unlockedApps.
				ProcessListHolder holder = (ProcessListHolder) msg.obj;
				this.activity.lockedApps = holder.userProcesses;
				this.activity.unlockedApps = holder.systemProcesses;
				int userSize = this.activity.lockedApps != null ? this.activity.lockedApps.size() : 0;
				int sysSize = this.activity.unlockedApps != null ? this.activity.unlockedApps.size() : 0;
				// The list is rebuilt as a "user" header, the user rows, a "system" header, then
				// the system rows. Header rows have type 1.
				this.activity.filteredList.clear();

				ProcessInfo userGroup = new ProcessInfo();
				userGroup.setPackageName("user");
				userGroup.setType(1);
				this.activity.filteredList.add(userGroup);
				if (userSize > 0) {
					this.activity.filteredList.addAll(this.activity.lockedApps);
				}
				if (userSize > 0 && !this.activity.filteredList.containsAll(this.activity.lockedApps)) {
					userSize = 0;
				}

				ProcessInfo sysGroup = new ProcessInfo();
				sysGroup.setPackageName("system");
				sysGroup.setType(1);
				this.activity.filteredList.add(sysGroup);
				if (sysSize > 0) {
					this.activity.filteredList.addAll(this.activity.unlockedApps);
				}
				if (sysSize > 0 && !this.activity.filteredList.containsAll(this.activity.unlockedApps)) {
					sysSize = 0;
				}

				// Section lengths count their header row. For example, 3 user and 2 system rows
				// give lengths {4, 3} over a list of 7 rows.
				this.activity.processActions = new ArraySectionIndexer(new String[]{"user", "system"}, new int[]{userSize + 1, sysSize + 1});
				this.activity.processAdapter.notifyDataSetChanged();
				this.activity.addLoadingView.setVisibility(View.GONE);
				this.activity.processListView.setVisibility(View.VISIBLE);
				this.activity.noProcessView.setVisibility(View.GONE);
				this.activity.cpuListView.setVisibility(View.GONE);
				this.activity.bottomView.setVisibility(View.VISIBLE);

				// The toast is shown once per kill run. memoryBeforeKill is recorded by the
				// receiver when the refresh starts.
				if (this.activity.needRefresh) {
					if (this.activity.availableMemory > this.activity.memoryBeforeKill) {
						// The shift binds after the subtraction, so the KB difference is converted
						// to bytes. For example, 51200 KB << 10 = 52428800 bytes, about 50 MB.
						String toastText = this.activity.getActivity().getString(R.string.kill_toast, Formatter.formatFileSize(this.activity.appContext, this.activity.availableMemory - this.activity.memoryBeforeKill << 10));
						Toast.makeText(this.activity.appContext, toastText, Toast.LENGTH_LONG).show();
					}
					this.activity.needRefresh = false;
				}
				break;
			}
			case 6: {
				// Sent by CpuMonitorRunnable: arg1 is the whole percent and obj is the same value
				// with "%".
				int rate = msg.arg1;
				this.activity.cpuIndicator.rotateToAngle(rate);
				String rateText = (String) msg.obj;
				this.activity.cpuRateText.setText(rateText);
				break;
			}
			case 7: {
				this.activity.addLoadingView.setVisibility(View.GONE);
				// An empty or null list shows the no-process view instead of the CPU list.
				ArrayList<ProcessInfo> list = (ArrayList< ProcessInfo>) msg.obj;
				if ((list != null) && (list.size() > 0)) {
					this.activity.processListView.setVisibility(View.GONE);
					this.activity.cpuListView.setVisibility(View.VISIBLE);
					this.activity.noProcessView.setVisibility(View.GONE);
					this.activity.bottomView.setVisibility(View.GONE);
					// The adapter reads from a shallow copy, so later changes to the sent list do
					// not reach it.
					this.activity.cpuProcessList = ((ArrayList<ProcessInfo>) list.clone());
					this.activity.cpuAdapter.notifyDataSetChanged();
				} else {
					this.activity.processListView.setVisibility(View.GONE);
					this.activity.cpuListView.setVisibility(View.GONE);
					this.activity.noProcessView.setVisibility(View.VISIBLE);
					this.activity.bottomView.setVisibility(View.GONE);
				}
				break;
			}
			case 9: {
				// Refresh that will show the freed-memory toast. Case 11 refreshes without it.
				this.activity.needRefresh = true;
				this.activity.pendingRefresh = false;
				this.activity.processManager.refreshAsync(true);
				this.activity.selectedMap.clear();
				break;
			}
			case 11: {
				this.activity.needRefresh = false;
				this.activity.pendingRefresh = false;
				this.activity.processManager.refreshAsync(true);
				this.activity.selectedMap.clear();
				break;
			}
			case 12: {
				final String infoPkg = msg.getData().getString("infoPkg");
				View appLockLayout = (View) msg.obj;
				// The row animation starts from a runnable posted 300 ms ahead, after the current
				// layout pass.
				appLockLayout.postDelayed(new DelayedAnimationRunnable(this, appLockLayout), 300L);

				for (ProcessInfo processInfo : this.activity.lockedApps) {
					if (processInfo.getPackageName().equals(infoPkg)) {
						this.activity.lockedApps.remove(processInfo);
						this.activity.filteredList.remove(processInfo);
						this.activity.selectedMap.remove(infoPkg);
						this.activity.processAdapter.notifyDataSetChanged();
						break;
					}
				}
				for (ProcessInfo processInfo : this.activity.unlockedApps) {
					if (processInfo.getPackageName().equals(infoPkg)) {
						this.activity.unlockedApps.remove(processInfo);
						this.activity.filteredList.remove(processInfo);
						this.activity.selectedMap.remove(infoPkg);
						this.activity.processAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
			default: {
				break;
			}

		}

		// Reached for every message, including the handled ones.
		super.handleMessage(msg);
	}
}
