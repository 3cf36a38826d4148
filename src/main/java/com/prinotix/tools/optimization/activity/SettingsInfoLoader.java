/*
 * Loads the auto-kill settings and this app's version name off the UI thread and stores both on
 * the activity. It then sends message 0 with the settings to activity.handler, where
 * SettingsHandler builds the screen.
 */
package com.prinotix.tools.optimization.activity;

import android.content.pm.PackageManager;
import android.os.Message;

import com.prinotix.tools.optimization.manager.AutoKillManager;

final class SettingsInfoLoader implements Runnable {
  private SettingsActivity activity;

  SettingsInfoLoader(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.killSettings = AutoKillManager.loadAutoKillSettings(activity
        .getApplicationContext());

    try {
      activity.versionName = activity.getPackageManager().getPackageInfo(
          activity.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    Message msg = activity.handler.obtainMessage();
    msg.obj = activity.killSettings;
    msg.what = 0;
    activity.handler.sendMessage(msg);
  }
}
