/*
 * Pairs the user and system process lists passed to the handler as msg.obj of code 5; both start
 * as empty lists.
 */
package com.prinotix.tools.optimization.activity;

import com.prinotix.tools.optimization.model.ProcessInfo;

import java.util.ArrayList;

final class ProcessListHolder {
	ArrayList<ProcessInfo> userProcesses;

	ArrayList<ProcessInfo> systemProcesses;

	ProcessListHolder() {
		userProcesses = new ArrayList<ProcessInfo>();
		systemProcesses = new ArrayList<ProcessInfo>();
	}
}
