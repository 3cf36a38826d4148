/*
 * Device stand-in: the app's own Application class, started on the device stand-in. The device is
 * booted (storage mounted and empty, no leftover processes, root on) before the app's own start runs.
 */
package com.prinotix.tools.optimization.device;

import com.prinotix.tools.optimization.framework.OptimizationApplication;
import java.io.IOException;

public class DeviceApplication extends OptimizationApplication {
  @Override
  public void onCreate() {
    try {
      Device.boot();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    super.onCreate();
  }
}
