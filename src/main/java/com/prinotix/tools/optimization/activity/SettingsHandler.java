/*
 * Takes message 0 from SettingsInfoLoader, builds the preference screen from R.xml.setting, fills
 * it from the AutoKillSettings in msg.obj and dismisses the progress dialog, in that order; other
 * codes are ignored.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Handler;
import android.os.Message;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.AutoKillSettings;

final class SettingsHandler extends Handler {
  private SettingsActivity activity;

  SettingsHandler(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
    case 0:
      AutoKillSettings settings = (AutoKillSettings) msg.obj;
      activity.addPreferencesFromResource(R.xml.setting);
      SettingsActivity.loadPreferences(activity, settings);
      SettingsActivity.dismissProgressDialog(activity);
      break;
    default:
      break;
    }
  }

}
