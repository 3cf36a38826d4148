/*
 * Keeps a list of PackageEntry objects, one per installed package name, which reload clears and
 * refills from PackageManager. getPackages hands out the live list rather than a copy, so a later
 * reload changes what earlier callers hold; CacheSizeScanner iterates a clone of it. A static
 * helper also lists the activities that appear in the launcher.
 */
package com.prinotix.tools.optimization.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.prinotix.tools.optimization.model.PackageEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class PackageListLoader {

  /**
   * Static and shared by all instances: the first constructor call creates each map and later
   * instances reuse it.
   */
  private static ConcurrentHashMap sizeCache;
  private static ConcurrentHashMap nameCache;
  private Context context;
  private ArrayList packages;
  
  private static PackageListLoader instance;

  /**
   * 获得该类的实例
   */
  public static synchronized PackageListLoader getInstance(Context context) {
    // Creates one shared instance on first use; the constructor is still public, so separate
    // instances can also exist.
    if (instance == null) {
      instance = new PackageListLoader(context);
    }

    return instance;
  }

  /**
   * 
   * 带有参数的构造函数
   */

  public PackageListLoader(Context context) {

    this.context = context;
    if (this.sizeCache == null) {
      this.sizeCache = new ConcurrentHashMap();
    }

    if (this.nameCache == null) {
      this.nameCache = new ConcurrentHashMap();
    }

    if (this.packages == null) {
      this.packages = new ArrayList();
    }

  }

  /**
   * 添加应用程序
   * 
   */
  private synchronized final void addPackages(List packageList) {
    // A null list, null entries and null names are skipped; duplicate names are not filtered.
    if (packageList == null) {
      return;
    }
    int len = packageList.size();
    for (int i = 0; i < len; i++) {
      PackageInfo packageApp = (PackageInfo) packageList.get(i);
      if ((packageApp == null) || (packageApp.packageName == null)) {
        continue;
      }
      PackageEntry entry = new PackageEntry();
      entry.packageName = (packageApp.packageName.trim());
      this.packages.add(entry);
    }
  }

  /**
   * 查询启动器活动
   */
  public static List queryLauncherActivities(Context context) {
    PackageManager packageManager = context.getPackageManager();

    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    try {
      List activities = packageManager.queryIntentActivities(
        intent, 0);
      return activities;
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returns null when the query throws, including on OutOfMemoryError, so callers must handle
    // null.
    return null;
  }

  /**
   * 重新加载应用程序
   * 
   */
  public final void reload() {
    this.packages.clear();
    PackageManager packageManager = this.context.getPackageManager();
    // Also lists packages that were removed but whose data was kept.
    List installedPackages = packageManager
      .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
    addPackages(installedPackages);
  }

  /**
   * 获得应用程序
   * 
   */
  public final synchronized ArrayList getPackages() {
    return this.packages;
  }
}
