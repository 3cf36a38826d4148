/*
 * Handles three broadcast actions for the fragment and works with its handler through the
 * pendingRefresh flag. The running-app-list action records availableMemory as the baseline, starts
 * a memory refresh and sets pendingRefresh. Handler code 4 clears that flag 20 seconds later, and
 * repeats of the action are ignored until then. The set-manager action rebroadcasts
 * processManagerAction. The multi-force-kill action requests an async process refresh and sets
 * needRefresh for the freed-memory toast.
 */
package com.prinotix.tools.optimization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinotix.tools.optimization.constant.ConstantKeys;

final class ProcessActionReceiver extends BroadcastReceiver {

	private ProcessManagerFragment fragment;

	ProcessActionReceiver(ProcessManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConstantKeys.runningAppListAction.equals(action)) {
			if (!fragment.pendingRefresh) {
				fragment.selectedMap.clear();
				// memoryBeforeKill is compared with availableMemory in the handler's code 5 to
				// size the freed-memory toast.
				fragment.memoryBeforeKill = fragment.availableMemory;
				ProcessManagerFragment.refreshMemoryInfo(this.fragment, true, true, false);
				fragment.pendingRefresh = true;
				if (fragment.messageHandler != null) {
					fragment.messageHandler.removeMessages(4);
					// Removing code 4 first restarts the 20-second timeout instead of queueing a
					// second one.
					fragment.messageHandler.sendEmptyMessageDelayed(4, 20000L);
				}
			}
		} else if (ConstantKeys.processSetManagerAction.equals(action)) {
			fragment.appContext.sendBroadcast(new Intent(ConstantKeys.processManagerAction));
			fragment.pendingRefresh = false;
		} else if ("com.prinotix.tools.optimization.multi_force_kill_action".equals(action)) {
			fragment.processManager.refreshAsync(false);
			fragment.needRefresh = true;
			fragment.pendingRefresh = false;
			fragment.selectedMap.clear();
			ProcessManagerFragment.refreshMemoryInfo(fragment, true, false, false);
		}
	}
}
