package com.prinotix.tools.optimization.activity;

import android.os.Message;

import com.prinotix.tools.optimization.model.ProcessInfo;
import com.prinotix.tools.optimization.util.CommonUtils;

import java.util.ArrayList;

/**
 * Polls top every 2 s while the fragment is attached. It posts the total CPU rate (message 6) and,
 * on tab 1, the per-process list (message 7).
 */
final class CpuMonitorRunnable implements Runnable {
	private ProcessManagerFragment activity;

	CpuMonitorRunnable(ProcessManagerFragment fragment) {
		activity = fragment;
	}

	@Override
	public final void run() {
		// isAttached is checked only once per cycle, so the loop can run one more time after
		// detach.
		while (activity.isAttached) {
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			String topResult = CommonUtils.execCommand("/system/bin/top -n 1 -d 1 -s cpu");
			// A summary in another layout is skipped, so the next reading is still taken.
			try {
				if ((topResult != null) && (topResult.contains("PID"))) {
					// Summary line of top, located before the process table header
					String temp = topResult.substring(0, topResult.indexOf("PID"));
					// Keeps the summary text from its last "User" onward. Fields are split on single
					// spaces, and the numbers sit at every third index, with the total at 21.
					temp = temp.substring(temp.lastIndexOf("User"));
					if ((temp != null) && (!"".equals(temp))) {
						String[] datas = temp.split(" ");
						int[] total = new int[8];
						total[0] = Integer.parseInt(datas[1]);
						total[1] = Integer.parseInt(datas[4]);
						total[2] = Integer.parseInt(datas[7]);
						total[3] = Integer.parseInt(datas[10]);
						total[4] = Integer.parseInt(datas[13]);
						total[5] = Integer.parseInt(datas[16]);
						total[6] = Integer.parseInt(datas[19]);
						total[7] = Integer.parseInt(datas[21].trim());
						// Usage is 100 minus the fourth figure's share of the total. For example, 150
						// of 200 gives 100 - 75 = 25.
						Float usaged = Float.valueOf(100.0F - 100.0F * total[3] / total[7]);
						// Rounds to a whole percent: 24.6 becomes 25.
						long des = Math.round(usaged * 100.0F / 100.0);
						String rateText = des + "%";
						// Only the newest reading stays queued; older unhandled ones are dropped.
						activity.messageHandler.removeMessages(6);
						Message cpuMessage = activity.messageHandler.obtainMessage(6);
						cpuMessage.obj = rateText;
						cpuMessage.arg1 = (int) des;
						activity.messageHandler.sendMessage(cpuMessage);
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}

			if ((topResult != null) && (activity.currentTab == 1) && !"".equals(topResult)) {
				ArrayList<ProcessInfo> objectList = android.support.a.a_2.j(topResult);
				activity.messageHandler.removeMessages(7);
				Message cpuListMessage = activity.messageHandler.obtainMessage(7);
				cpuListMessage.obj = objectList;
				activity.messageHandler.sendMessage(cpuListMessage);
			}
		}
	}
}
