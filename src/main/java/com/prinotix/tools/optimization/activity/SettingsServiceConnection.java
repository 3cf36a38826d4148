/*
 * Keeps activity.serviceBinder set while the service is connected by casting the IBinder to
 * ServiceBinder, and clears it on disconnect.
 */
package com.prinotix.tools.optimization.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prinotix.tools.optimization.service.ServiceBinder;

final class SettingsServiceConnection implements ServiceConnection {
  private SettingsActivity activity;

  SettingsServiceConnection(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    // An existing binder is kept and only a null field is filled; the disconnect callback resets
    // it so the next connection sets it again.
    if (activity.serviceBinder == null) {
      activity.serviceBinder = (ServiceBinder) service;
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName className) {
    activity.serviceBinder = null;
  }
}
