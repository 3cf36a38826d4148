package com.prinotix.tools.optimization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinotix.tools.optimization.constant.ConstantKeys;

/**
 * Reacts to process-list broadcasts by updating the fragment's refresh flags.
 */
final class ProcessActionReceiver extends BroadcastReceiver {

	private ProcessManagerFragment activity;

	ProcessActionReceiver(ProcessManagerFragment fragment) {
		activity = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConstantKeys.runningAppListAction.equals(action)) {
			// Refresh requests are ignored while one is pending. pendingRefresh is cleared by
			// message 4, by processSetManagerAction, or by the list loaded.
			if (!activity.pendingRefresh) {
				activity.selectedMap.clear();
				// Baseline for the freed-memory toast in message 5.
				activity.memoryBeforeKill = activity.availableMemory;
				ProcessManagerFragment.refreshMemoryInfo(this.activity, true, true, false);
				activity.pendingRefresh = true;
				if (activity.messageHandler != null) {
					// Only one timeout is kept queued; a new request restarts the 20 s wait.
					activity.messageHandler.removeMessages(4);
					activity.messageHandler.sendEmptyMessageDelayed(4, 20000L);
				}
			}
		} else if (ConstantKeys.processSetManagerAction.equals(action)) {
			activity.appContext.sendBroadcast(new Intent(ConstantKeys.processManagerAction));
			activity.pendingRefresh = false;
		} else if ("com.prinotix.tools.optimization.multi_force_kill_action".equals(action)) {
			// Unlike messages 9 and 11, this stops the refreshing indicator. It still arms the
			// freed-memory toast.
			activity.processManager.refreshAsync(false);
			activity.needRefresh = true;
			activity.pendingRefresh = false;
			activity.selectedMap.clear();
			ProcessManagerFragment.refreshMemoryInfo(activity, true, false, false);
		}
	}
}
