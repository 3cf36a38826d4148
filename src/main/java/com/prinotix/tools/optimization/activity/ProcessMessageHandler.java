/*
 * Applies, on the thread whose Looper it was created on, the updates posted by the fragment's
 * background work and receivers, keyed by msg.what, with all shared state kept in the fragment's
 * fields. Codes 0 and 1 report kill progress; 0 also drops the killed package's row and ends the
 * batch on its last step. Code 5 rebuilds listItems and sectionIndexer from a ProcessListHolder,
 * and codes 6 and 7 show CpuMonitorRunnable's overall rate and per-process list. Codes 4, 9 and 11
 * set the pendingRefresh and needRefresh flags that ProcessActionReceiver also writes, and code 12
 * starts a delayed move-right animation and removes the row.
 */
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

final class ProcessMessageHandler extends Handler {

	/**
	 * Not private, so DelayedAnimationRunnable can reach moveRightAnim through it.
	 */
	final ProcessManagerFragment fragment;

	ProcessMessageHandler(ProcessManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				Bundle bundle = msg.getData();
				// Both counts default to 1, so a bundle without them reads as the last kill of a
				// batch of one.
				int count = bundle.getInt("kill_number", 1);
				int killAll = bundle.getInt("kill_all", 1);
				String packageName = bundle.getString("kill_pkgname");
				// Shows progress such as "Kill(3/5)" in place of the available-memory text.
				this.fragment.availableMemText.setText("Kill(" + count + "/" + killAll + ")");

				String label = null;
				if (ProcessManagerFragment.sLabelCache != null) {
					label = (String) ProcessManagerFragment.sLabelCache.get(packageName);
				}
				if (label == null || "".equals(label)) {
					try {
						// If the package is unknown, the
						// title is left as it was and the process count stays visible.
						ApplicationInfo info = this.fragment.appContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
						label = this.fragment.appContext.getPackageManager().getApplicationLabel(info).toString();
						this.fragment.specialAppTitle.setText(label);
						this.fragment.processNumText.setVisibility(View.GONE);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					this.fragment.specialAppTitle.setText(label);
					this.fragment.processNumText.setVisibility(View.GONE);
				}

				removeRow(packageName);

				// Only the final message of a batch, such as 5/5, ends it. The spin stops, the
				// killing state is reset, and a refresh is requested with needRefresh set, so the
				// next code 5 can show the freed-memory toast.
				if (count == killAll) {
					this.fragment.onekeyRotateButton.clearAnimation();
					ProcessManagerFragment.resetKilling(fragment, false);
					fragment.processManager.refreshAsync(true);
					this.fragment.needRefresh = true;
					this.fragment.pendingRefresh = false;
					this.fragment.selectedMap.clear();
				}
				break;
			}
			case 1: {
				Bundle bundle = msg.getData();
				// Same header update as code 0, but the row is kept and the batch is never
				// finished here.
				int count = bundle.getInt("kill_number", 1);
				int killAll = bundle.getInt("kill_all", 1);
				String packageName = bundle.getString("kill_pkgname");
				this.fragment.availableMemText.setText("Kill(" + count + "/" + killAll + ")");

				String label = null;
				if (ProcessManagerFragment.sLabelCache != null) {
					label = (String) ProcessManagerFragment.sLabelCache.get(packageName);
				}
				if (label == null || "".equals(label)) {
					try {
						ApplicationInfo info = this.fragment.appContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
						label = this.fragment.appContext.getPackageManager().getApplicationLabel(info).toString();
						this.fragment.specialAppTitle.setText(label);
						this.fragment.processNumText.setVisibility(View.GONE);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					this.fragment.specialAppTitle.setText(label);
					this.fragment.processNumText.setVisibility(View.GONE);
				}
				break;
			}
			case 2: {
				this.fragment.appContext.sendBroadcast(new Intent(ConstantKeys.processManagerAction));
				break;
			}
			case 4: {
				// Posted 20 seconds after a running-app-list broadcast; clearing the flag lets the
				// next such broadcast start another refresh.
				this.fragment.pendingRefresh = false;
				break;
			}
			case 5: {
				// msg.obj must be a ProcessListHolder. Its user list becomes userProcesses and its
				// system list becomes systemProcesses.
				ProcessListHolder holder = (ProcessListHolder) msg.obj;
				this.fragment.userProcesses = holder.userProcesses;
				this.fragment.systemProcesses = holder.systemProcesses;
				int userSize = this.fragment.userProcesses != null ? this.fragment.userProcesses.size() : 0;
				int sysSize = this.fragment.systemProcesses != null ? this.fragment.systemProcesses.size() : 0;
				// listItems is rebuilt as user header, user rows, system header, system rows; both
				// headers are always added, even for empty sections.
				this.fragment.listItems.clear();

				ProcessInfo userGroup = new ProcessInfo();
				userGroup.setPackageName("user");
				userGroup.setType(1);
				this.fragment.listItems.add(userGroup);
				if (userSize > 0) {
					this.fragment.listItems.addAll(this.fragment.userProcesses);
				}
				// The count given to the indexer drops to 0 when listItems does not hold every
				// user row.
				if (userSize > 0 && !this.fragment.listItems.containsAll(this.fragment.userProcesses)) {
					userSize = 0;
				}

				ProcessInfo sysGroup = new ProcessInfo();
				sysGroup.setPackageName("system");
				sysGroup.setType(1);
				this.fragment.listItems.add(sysGroup);
				if (sysSize > 0) {
					this.fragment.listItems.addAll(this.fragment.systemProcesses);
				}
				if (sysSize > 0 && !this.fragment.listItems.containsAll(this.fragment.systemProcesses)) {
					sysSize = 0;
				}

				// Each section size includes its header: with 3 user and 2 system processes the
				// sizes are 4 and 3, and the system header sits at position 4.
				this.fragment.sectionIndexer = new ArraySectionIndexer(new String[]{"user", "system"}, new int[]{userSize + 1, sysSize + 1});
				this.fragment.processAdapter.notifyDataSetChanged();
				this.fragment.addLoadingView.setVisibility(View.GONE);
				this.fragment.processListView.setVisibility(View.VISIBLE);
				this.fragment.noProcessView.setVisibility(View.GONE);
				this.fragment.cpuListView.setVisibility(View.GONE);
				this.fragment.bottomView.setVisibility(View.VISIBLE);

				if (this.fragment.needRefresh) {
					// The toast appears only when memory rose, but needRefresh is cleared either
					// way, so the toast shows at most once per kill.
					if (this.fragment.availableMemory > this.fragment.memoryBeforeKill) {
						// Subtraction binds before <<, so the whole gain is shifted: a gain of
						// 2048 becomes 2,097,152 bytes for formatFileSize.
						String toastText = this.fragment.getActivity().getString(R.string.kill_toast, Formatter.formatFileSize(this.fragment.appContext, this.fragment.availableMemory - this.fragment.memoryBeforeKill << 10));
						Toast.makeText(this.fragment.appContext, toastText, Toast.LENGTH_LONG).show();
					}
					this.fragment.needRefresh = false;
				}
				break;
			}
			case 6: {
				int rate = msg.arg1;
				// arg1 holds the rounded percentage that turns the indicator; obj holds the same
				// number with a percent sign.
				this.fragment.cpuIndicator.rotateToAngle(rate);
				String rateText = (String) msg.obj;
				this.fragment.cpuRateText.setText(rateText);
				break;
			}
			case 7: {
				this.fragment.addLoadingView.setVisibility(View.GONE);
				ArrayList<ProcessInfo> list = (ArrayList< ProcessInfo>) msg.obj;
				if ((list != null) && (list.size() > 0)) {
					this.fragment.processListView.setVisibility(View.GONE);
					this.fragment.cpuListView.setVisibility(View.VISIBLE);
					this.fragment.noProcessView.setVisibility(View.GONE);
					this.fragment.bottomView.setVisibility(View.GONE);
					// A shallow copy is kept, so the adapter's list is a separate list object from
					// the one CpuMonitorRunnable sent.
					this.fragment.cpuProcessList = ((ArrayList<ProcessInfo>) list.clone());
					this.fragment.cpuAdapter.notifyDataSetChanged();
				} else {
					this.fragment.processListView.setVisibility(View.GONE);
					this.fragment.cpuListView.setVisibility(View.GONE);
					this.fragment.noProcessView.setVisibility(View.VISIBLE);
					this.fragment.bottomView.setVisibility(View.GONE);
				}
				break;
			}
			case 9: {
				// Unlike code 11, this sets needRefresh, so the rebuilt list is followed by the
				// freed-memory toast when memory rose.
				this.fragment.needRefresh = true;
				this.fragment.pendingRefresh = false;
				this.fragment.processManager.refreshAsync(true);
				this.fragment.selectedMap.clear();
				break;
			}
			case 11: {
				this.fragment.needRefresh = false;
				this.fragment.pendingRefresh = false;
				this.fragment.processManager.refreshAsync(true);
				this.fragment.selectedMap.clear();
				break;
			}
			case 12: {
				final String infoPkg = msg.getData().getString("infoPkg");
				View appLockLayout = (View) msg.obj;
				// The row animation starts from a runnable posted 300 ms ahead, after the current
				// layout pass.
				appLockLayout.postDelayed(new DelayedAnimationRunnable(this, appLockLayout), 300L);

				// The row leaves the data right away, while the delayed animation runs on the view
				// that arrived in msg.obj.
				removeRow(infoPkg);
			}
			default: {
				break;
			}

		}

		super.handleMessage(msg);
	}

	/**
	 * Takes the package's row out of whichever section holds it, out of the shown list and out of
	 * the selection. Removing inside a for-each is tolerated only because the loop breaks at
	 * once, before the iterator advances again.
	 */
	private void removeRow(String packageName) {
		// Each loop stops at its first match, so a package listed twice in one section loses only
		// one row per call.
		for (ProcessInfo processInfo : this.fragment.userProcesses) {
			if (processInfo.getPackageName().equals(packageName)) {
				this.fragment.userProcesses.remove(processInfo);
				this.fragment.listItems.remove(processInfo);
				this.fragment.selectedMap.remove(packageName);
				this.fragment.processAdapter.notifyDataSetChanged();
				break;
			}
		}
		for (ProcessInfo processInfo : this.fragment.systemProcesses) {
			if (processInfo.getPackageName().equals(packageName)) {
				this.fragment.systemProcesses.remove(processInfo);
				this.fragment.listItems.remove(processInfo);
				this.fragment.selectedMap.remove(packageName);
				this.fragment.processAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
