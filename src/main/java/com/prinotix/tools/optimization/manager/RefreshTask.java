/*
 * Runnable that, on its own thread, reads running processes and memory figures through the
 * manager's ProcessMemoryManager, stores both memory totals on the ResidueManager, then passes the
 * list to saveResults with the broadcast flag.
 */
package com.prinotix.tools.optimization.manager;

import java.util.ArrayList;

/**
 * 
 * 异步刷新
 * */
final class RefreshTask implements Runnable {
	private boolean notifyUpdate;
	private ResidueManager manager;
	
	RefreshTask(ResidueManager manager,boolean notifyUpdate){
		this.notifyUpdate=notifyUpdate;
		this.manager=manager;
	}

    @Override
    public final void run() {
        ArrayList list = manager.memoryManager.getRunningProcesses();
        manager.availableMemory = manager.memoryManager.getAvailableMemory();
        manager.totalMemory = ProcessMemoryManager.getTotalMemory();
        manager.saveResults(list, notifyUpdate);
    }
}
