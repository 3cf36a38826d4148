/*
 * Receives broadcasts for a BackgroundService and dispatches on the intent action, reading and
 * writing the service's shared fields (screenOnSetting, screenOffSetting, stopRequested) and
 * posting what-coded messages (0, 1, 3) to the service's handler. The paid actions first check the
 * purchase state through BillingChecker and open PayIntroduceActivity instead when it is not
 * purchased. The running flag is set by the advanced refresh action and cleared by the quit
 * action.
 */
package com.prinotix.tools.optimization.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.constant.ConstantKeys;
import com.prinotix.tools.optimization.activity.PayIntroduceActivity;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import com.prinotix.tools.optimization.googleplay.prefs.BillingHelper;
import com.prinotix.tools.optimization.manager.AutoKillManager;
import com.prinotix.tools.optimization.manager.ResidueManager;
import com.prinotix.tools.optimization.util.CommonUtils;

import java.util.ArrayList;

/** 后台服务广播
 * 
 * 
 */
final class BackgroundServiceReceiver extends BroadcastReceiver{
	
	/**
	 * The owning service; every branch works through its fields and handler, so the receiver needs
	 * the live service it was constructed with.
	 */
	private BackgroundService service;
	
	BackgroundServiceReceiver(BackgroundService service){
		
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// Actions that match no branch fall through and are ignored.
		if (ConstantKeys.processManagerAction.equals(action)) {
			ResidueManager.getInstance(service).refreshAsync(true);
		}else if (Intent.ACTION_SCREEN_ON.equals(action)) {// 开屏时
			
			// The setting is re-read on each screen-on broadcast and stored on the service; only
			// the value 1 queues message 0.
			service.screenOnSetting = AutoKillManager.queryIntSetting(service.getContentResolver(), "is_open_screen_auto_kill");
			if (service.screenOnSetting == 1) {
				ResidueManager.getInstance(service);
			
				// Removing any pending what=0 before sending keeps at most one such message queued
				// when broadcasts arrive in quick succession.
				service.handler.removeMessages(0);
				Message message = Message.obtain();
				message.what = 0;
				service.handler.sendMessage(message);
			}
			
		} else if (ConstantKeys.shortcutKillAppAction.equals(action)) {
			
			// Same collapsing for message 1, with no setting check.
			service.handler.removeMessages(1);
			Message message = Message.obtain();
			message.what = 1;
			service.handler.sendMessage(message);
			
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 屏幕灭时
			
			service.screenOffSetting = AutoKillManager.queryIntSetting(service.getContentResolver(), "is_close_screen_auto_kill");
			if (service.screenOffSetting == 1) {
				service.handler.removeMessages(0);
				Message message = Message.obtain();
				message.what = 0;
				service.handler.sendMessage(message);
				
				ResidueManager.getInstance(service);
			}
		} else if (ConstantKeys.appWhiteListAction.equals(action)) {
			// The current process list is written back through saveResults with true.
			final ArrayList residueList = ResidueManager.getInstance(service).getProcessList();
			final ResidueManager manager = ResidueManager.getInstance(service);
			manager.saveResults(residueList, true);
			
		} else if (ConstantKeys.autoKillAppAction.equals(action)) {
			// Message 0 is queued only while stopRequested is true; otherwise a toast shows the
			// killing tip instead.
			if (service.stopRequested) {
				service.handler.removeMessages(0);
				Message message = Message.obtain();
				message.what = 0;
				service.handler.sendMessage(message);
				
			} else {
				CommonUtils.showToast(context, R.string.killing_tip);
			}
			
		} else if ("ACTION_REQUEST_REFRESH_APP_ADVANCED".equals(action)) { // 加强刷新后台
			service.setRunning(true);
			BackgroundService.startCleanupTask(service, context);

		} else if ("ACTION_REQUEST_KILL_APP_FORCESKILL".equals(action)) { 
			final BillingHelper billingHelper = BillingChecker.getHelper(context, "com.prinotix.tools.optimization.iappay");
			// A null helper counts as not purchased.
			if (billingHelper == null || !billingHelper.isPurchased()) { // 弹出付费页面
				
				final Intent payIntent = new Intent(service.getApplicationContext(), PayIntroduceActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// Service context, which has no task of its own.
				payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(payIntent);
				
			} else if (service.stopRequested) {
				// The flag is cleared before forceKillProcesses, so a second broadcast during the kill shows
				// the toast rather than starting another kill.
				service.stopRequested = false;
				BackgroundService.forceKillProcesses(service, context, true);
			} else {
				CommonUtils.showToast(context, R.string.killing_tip);
			}
		} else if (ConstantKeys.refreshAppAction.equals(action)) {
			final BillingHelper billingHelper = BillingChecker.getHelper(context, "com.prinotix.tools.optimization.iappay");
			// The return ends handling here, so stopRequested is not consulted for unpaid users.
			if (billingHelper == null || !billingHelper.isPurchased()) { // 弹出付费页面
				
				final Intent payIntent = new Intent(service.getApplicationContext(), PayIntroduceActivity.class);
				payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(payIntent);
				return;
			}
			
			if (service.stopRequested) {
				service.handler.removeMessages(3);
				Message message = Message.obtain();
				message.what = 3;
				// Message 3 goes out after a 1000 ms delay, and any earlier pending 3 is dropped
				// first.
				service.handler.sendMessageDelayed(message, 1000L);
				
			} else {
				CommonUtils.showToast(context, R.string.killing_tip);
			}
		} else if ("ACTION_REQUEST_REFRESH_APP_QUIT".equals(action)) {
			
			// Clears the running flag that the advanced refresh branch sets to true.
			service.setRunning(false);
			
		}
	}

}
