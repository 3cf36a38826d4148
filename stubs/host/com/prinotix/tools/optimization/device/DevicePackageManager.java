/*
 * Device stand-in: the device's package manager answers getPackageGids from the installed
 * PackageInfo (Robolectric's answers an empty array for every package), and freeStorageAndNotify
 * clears every app's cache as the device does (Robolectric's does nothing).
 */
package com.prinotix.tools.optimization.device;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class DevicePackageManager extends ShadowApplicationPackageManager {

  @Implementation
  @Override
  protected int[] getPackageGids(String packageName) throws PackageManager.NameNotFoundException {
    android.content.pm.PackageInfo info = getInternalMutablePackageInfo(packageName);
    int[] gids = info == null ? null : info.gids;
    if (gids == null) {
      throw new PackageManager.NameNotFoundException(packageName);
    }
    return gids;
  }

  @Implementation
  @Override
  protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
    freeStorageAndNotify(null, freeStorageSize, observer);
  }

  @Implementation
  @Override
  protected void freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer) {
    // freeStorageSize is ignored here: every package's cache size is zeroed at once, whereas
    // Android frees only as much cache as the requested free space needs.
    for (PackageStats stats : Device.packageStats().values()) {
      stats.cacheSize = 0;
    }
    if (observer != null) {
      try {
        observer.onRemoveCompleted(null, true);
      } catch (RemoteException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
