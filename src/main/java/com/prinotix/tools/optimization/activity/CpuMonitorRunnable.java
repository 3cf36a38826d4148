/*
 * Polls the top command every two seconds while the fragment stays attached and turns each output
 * into messages for the fragment's messageHandler. Code 6 carries the overall CPU percentage, both
 * as text in obj and as a number in arg1. Code 7 carries a per-process list and is sent only while
 * currentTab is 1. Pending messages with the same code are removed before each send, so the
 * handler only receives the newest reading.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Message;

import com.prinotix.tools.optimization.model.ProcessInfo;
import com.prinotix.tools.optimization.util.CommonUtils;

import java.util.ArrayList;

final class CpuMonitorRunnable implements Runnable {
	private ProcessManagerFragment fragment;

	CpuMonitorRunnable(ProcessManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// isAttached is checked once per pass, so a pass already under way still finishes its top
		// run and posts its messages after the flag turns false.
		while (fragment.isAttached) {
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
					String summary = topResult.substring(0, topResult.indexOf("PID"));
					// If no "User" comes before "PID", lastIndexOf gives -1 and substring throws;
					// the catch below absorbs it.
					summary = summary.substring(summary.lastIndexOf("User"));
					if ((summary != null) && (!"".equals(summary))) {
						String[] fields = summary.split(" ");
						int[] total = new int[8];
						total[0] = Integer.parseInt(fields[1]);
						total[1] = Integer.parseInt(fields[4]);
						total[2] = Integer.parseInt(fields[7]);
						total[3] = Integer.parseInt(fields[10]);
						total[4] = Integer.parseInt(fields[13]);
						total[5] = Integer.parseInt(fields[16]);
						total[6] = Integer.parseInt(fields[19]);
						total[7] = Integer.parseInt(fields[21].trim());
						// The float product is computed before the division, so no integer
						// division happens: total[3] = 150 and total[7] = 200 give 100 - 75 =
						// 25.0.
						Float usage = Float.valueOf(100.0F - 100.0F * total[3] / total[7]);
						long percent = Math.round(usage * 100.0F / 100.0);
						String rateText = percent + "%";
						fragment.messageHandler.removeMessages(6);
						Message cpuMessage = fragment.messageHandler.obtainMessage(6);
						cpuMessage.obj = rateText;
						cpuMessage.arg1 = (int) percent;
						fragment.messageHandler.sendMessage(cpuMessage);
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}

			if ((topResult != null) && (fragment.currentTab == 1) && !"".equals(topResult)) {
				ArrayList<ProcessInfo> cpuList = android.support.a.a_2.parseTopProcesses(topResult);
				fragment.messageHandler.removeMessages(7);
				Message cpuListMessage = fragment.messageHandler.obtainMessage(7);
				cpuListMessage.obj = cpuList;
				fragment.messageHandler.sendMessage(cpuListMessage);
			}
		}
	}
}
