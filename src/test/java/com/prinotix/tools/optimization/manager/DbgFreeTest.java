package com.prinotix.tools.optimization.manager;

import com.prinotix.tools.optimization.device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgFreeTest {
  @Test
  public void free() throws Exception {
    Device.setUp();
    android.content.pm.PackageManager pm = Device.context().getPackageManager();
    System.err.println("DBG class " + pm.getClass() + " " + pm.getClass().getMethod("freeStorageAndNotify", long.class, android.content.pm.IPackageDataObserver.class));
    System.err.println("DBG gids " + java.util.Arrays.toString(pm.getPackageGids("com.example.notes")));
    System.err.println("DBG shadow " + org.robolectric.shadow.api.Shadow.extract(pm).getClass());
    pm.getClass().getMethod("freeStorageAndNotify", String.class, long.class, android.content.pm.IPackageDataObserver.class).invoke(pm, null, 5L, null);
    CacheSizeScanner.requestFreeStorage(Device.context());
    System.err.println("DBG done");
  }
}
