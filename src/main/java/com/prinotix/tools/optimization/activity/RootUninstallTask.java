package com.prinotix.tools.optimization.activity;

import android.content.Context;
import android.os.Message;

import android.support.a.a_2;

import java.util.ArrayList;

/**
 * Builds an app_process command line for the package, then posts what 1 to the fragment handler:
 * with the item when the command ran in the root shell, without it when it could not run.
 */
final class RootUninstallTask implements Runnable {
    private UserConfirmListener parent;
    
    RootUninstallTask(UserConfirmListener parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        String packageName = parent.parent.item.packageName;
        Context context = parent.parent.adapter.fragment.context;
        ArrayList command = new ArrayList();
        
        command.add(a_2.findBinaryDir("app_process"));
        command.add("com.gau.go.taskmanager.CoreFS");
        command.add("-uninstall");
        command.add(packageName);
        
        String coreFsPath = a_2.copyAsset(context, "tkcore.jar");
        String executePath = a_2.findBinaryDir("app_process");
      
        // If executePath is null the command is skipped and the message below carries no item.
        String result = null;
        if (executePath != null) {
    		StringBuffer appProcess = new StringBuffer(executePath);
    		// Joins with exactly one slash: "/system/bin" and "/system/bin/" both give
    		// "/system/bin/app_process".
    		if (!executePath.endsWith("/")) {
    			appProcess.append("/");
    		}
    		appProcess.append("app_process");
    		// Runs the uninstall through app_process with the bundled core jar
    		result = a_2.runShellCommand(appProcess.toString(), command, coreFsPath);
    	}
        
        Message msg = parent.parent.adapter.fragment.handler.obtainMessage();
        // obj stays null when no root shell ran the command, so the handler reports the failure.
        if (result != null) {
            msg.obj = parent.parent.item;
        }
        msg.what = 1;
        
        parent.parent.adapter.fragment.handler.sendMessage(msg);
    }
}
