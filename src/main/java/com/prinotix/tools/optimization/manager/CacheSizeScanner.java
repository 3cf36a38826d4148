/*
 * Measures installed packages' code, data and cache sizes by calling PackageManager's non-public
 * getPackageSizeInfo through reflection, once for each package that PackageListLoader lists. Each
 * call gets a PackageSizeObserver that writes into this object's package-visible fields, so the
 * scanner and its observers share results, summaries, the counters, the handler and the callback.
 * initialize must run before scanCacheSizes, which needs the context and loader it sets.
 * setCallback must be called before a scan for that scan's final list to be delivered. The static
 * requestFreeStorage separately asks the system, also by reflection, to free storage.
 */
package com.prinotix.tools.optimization.manager;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.prinotix.tools.optimization.model.PackageEntry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class CacheSizeScanner {

  ArrayList results = new ArrayList();
  /**
   * Holds "name/total" strings from the observers; scanCacheSizes does not clear it, so entries
   * from earlier scans remain.
   */
  ArrayList summaries = new ArrayList();
  int completedCount;
  int totalCount;
  Handler handler;
  SizeCallback callback;

  private boolean initialized = false;
  private volatile long timestamp = 0;

  private Context context = null;
  private PackageListLoader packageLoader = null;

  /**
   * 请求清理缓存
   */
	public static void requestFreeStorage(Context context){
		try {
			PackageManager packageManager = context.getPackageManager();
			Method freeStorageMethod = packageManager.getClass().getMethod("freeStorageAndNotify",
				long.class, IPackageDataObserver.class);
			String path = Environment.getDataDirectory().getPath();
			StatFs stats = new StatFs(path);
			long blocks = stats.getBlockCount();
			long blocksize = stats.getBlockSize();
			// Both factors are long, so the product can exceed the int range; e.g. 1000000 blocks
			// of 4096 bytes give 4096000000, and 4095999999 is requested.
			long space = blocksize * blocks;
			Long desiredFreeSpace = space-1;
			freeStorageMethod.invoke(packageManager, desiredFreeSpace, new StorageClearObserver());
			
		} catch (SecurityException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (IllegalAccessException e) {
			e.printStackTrace();
		}catch (InvocationTargetException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

  /**
   * Only the first call has any effect; later calls keep the first context and loader.
   */
  public final synchronized void initialize(Context context) {

    if (initialized)
      return;

    this.context = context;
    this.packageLoader = new PackageListLoader(context);
    this.initialized = true;

  }

  public final synchronized void scanCacheSizes(Handler handler) {
    this.results.clear();
    this.completedCount = 0;
    this.handler = handler;
    packageLoader.reload();

    // Iterates a copy because getPackages returns the loader's live list.
    ArrayList packages = (ArrayList) packageLoader.getPackages()
      .clone();
    this.totalCount = packages.size();

    // Message 10 carries in arg1 the number of packages that will report.
    if (this.handler != null) {
      Message msg = this.handler.obtainMessage();
      msg.arg1 = packages.size();
      msg.what = 10;
      this.handler.sendMessage(msg);
    }

    Iterator iterator = packages.iterator();

    while(iterator.hasNext()) {
      PackageEntry entry = (PackageEntry) iterator.next();

      try {
        final int size = packages.size();
        if (entry.packageName != null) {
          PackageManager packageManager = context.getPackageManager();

          try {
            Method method;
            // An empty SDK string or an SDK below 17 uses getDeclaredMethod, which finds only
            // methods declared on the concrete class itself; newer versions use getMethod, which
            // also finds inherited public methods.
            if ("".equals(Build.VERSION.SDK)
              || Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.JELLY_BEAN_MR1) {
              Class[] paramTypes = {
                String.class, IPackageStatsObserver.class
              };
              method = packageManager.getClass()
                .getDeclaredMethod(
                  "getPackageSizeInfo", paramTypes);
            } else {
              Class[] paramTypes = {String.class,
                IPackageStatsObserver.class
              };
              method = packageManager.getClass().getMethod(
                "getPackageSizeInfo", paramTypes);
            }

            Object[] args = {
              entry.packageName,
              new PackageSizeObserver(this, entry,
                size, false)
            };
            method.invoke(packageManager, args);
          } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so the outer catch still reports this package and the count keeps pace.
            throw e;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        // The package still reports, with no sizes, so the count reaches the total.
        new PackageSizeObserver(this, entry, packages.size(), false)
          .onGetStatsCompleted(new PackageStats(entry.packageName), false);
      }
    }

  }

  public final void setCallback(SizeCallback callback) {
    this.callback = callback;
  }
}
