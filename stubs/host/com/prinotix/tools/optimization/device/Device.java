/*
 * Device stand-in: what a phone would have around the app, on this machine's data, for Robolectric.
 * Installs packages (PackageManager and the `pm` stand-in's state file), runs their processes as real
 * processes of this machine named by the package, mounts a folder as external storage, links the
 * `top` stand-in at /system/bin/top, switches root on or off for the `su` stand-in, and registers
 * the Market billing and Play Store stand-ins.
 */
package com.prinotix.tools.optimization.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import com.prinotix.tools.optimization.manager.AutoKillManager;
import com.prinotix.tools.optimization.manager.PackageListLoader;
import com.prinotix.tools.optimization.manager.ResidueManager;
import com.prinotix.tools.optimization.model.ScanResultHolder;
import com.prinotix.tools.optimization.service.BackgroundService;
import com.prinotix.tools.optimization.util.ConfigHolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

public final class Device {
  public static final File STATE = new File(System.getenv().getOrDefault("DEVICE_STATE", "target/device"));
  /** The external storage: a fixed folder, emptied at each set-up (the app keeps its path in statics). */
  public static final File STORAGE = new File(STATE, "sdcard");
  public static final File APPS = new File(STATE, "apps");
  public static final File PACKAGES = new File(STATE, "packages");
  private static final List<Process> processes = new java.util.concurrent.CopyOnWriteArrayList<>();
  /** MemAvailable (kB) when the device was set up: its free memory before the apps it runs took theirs. */
  static long memoryAtSetUp;
  private static int nextUid = 10100;

  private Device() {}

  /**
   * The device as the app starts on it (DeviceApplication calls this before the app's own start):
   * no process of the last run, empty storage mounted, an empty package list, root on.
   */
  static void boot() throws IOException {
    tearDown();
    resetApp();
    deleteTree(STATE);
    STORAGE.mkdirs();
    APPS.mkdirs();
    Files.write(PACKAGES.toPath(), new byte[0]);
    setRoot(true);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
  }

  /** Registers the storage volume, installs the Play Store, the billing stand-in and a few user and system apps. */
  public static Application setUp() throws IOException {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getSystemService(StorageManager.class))
        .addStorageVolume(new StorageVolumeBuilder("sdcard", STORAGE, "Storage", UserHandle.CURRENT,
            Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
    linkTop();
    PackageManager pm = app.getPackageManager();
    packageStats().put(app.getPackageName(), stats(app.getPackageName(), 4096));
    installPlayStore(app);
    MarketBilling.register(app);
    install("com.example.notes", "Notes", false);
    install("com.example.music", "Music", false);
    install("com.android.browser", "Browser", true);
    install("com.android.email", "Email", true);
    memoryAtSetUp = DeviceActivityManager.kilobytes("/proc/meminfo", "MemAvailable:");
    return app;
  }

  /** The private dirty memory (kB) of the app processes this stand-in runs now. */
  static long appMemory() {
    long kilobytes = 0;
    for (Process p : processes) {
      if (p.isAlive()) {
        kilobytes += DeviceActivityManager.kilobytes("/proc/" + p.pid() + "/smaps_rollup", "Private_Dirty:");
      }
    }
    return kilobytes;
  }

  /** Installs an app with a real APK file, an icon, PackageStats and a gid, and adds it to the pm state. */
  public static PackageInfo install(String pkg, String label, boolean system) throws IOException {
    File apk = new File(APPS, pkg + ".apk");
    Files.write(apk.toPath(), ("apk of " + pkg).getBytes(StandardCharsets.UTF_8));
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.versionName = "1.0";
    info.versionCode = 1;
    info.gids = new int[] {nextUid++};
    ApplicationInfo ai = new ApplicationInfo();
    ai.packageName = pkg;
    ai.name = label;
    ai.nonLocalizedLabel = label;
    ai.uid = info.gids[0];
    ai.enabled = true;
    ai.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
    ai.sourceDir = apk.getPath();
    ai.publicSourceDir = apk.getPath();
    ai.dataDir = new File(STATE, "data/" + pkg).getPath();
    ai.processName = pkg;
    info.applicationInfo = ai;
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getPackageManager()).addPackage(info, stats(pkg, apk.length()));
    shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new android.graphics.drawable.ColorDrawable(0xff3ddc84));
    try (FileWriter w = new FileWriter(PACKAGES, true)) {
      w.write(pkg + " enabled " + apk.getPath() + "\n");
    }
    return info;
  }

  /** Places an archive (e.g. on the storage) that the PackageManager reads as the given package. */
  public static File placeApk(File file, String pkg, String label, String versionName) throws IOException {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), ("archive of " + pkg).getBytes(StandardCharsets.UTF_8));
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.versionName = versionName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    info.applicationInfo.nonLocalizedLabel = label;
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    shadowOf(pm).setPackageArchiveInfo(file.getPath(), info);
    shadowOf(pm).setPackageArchiveInfo(file.getAbsolutePath(), info);
    return file;
  }

  @SuppressWarnings("unchecked")
  static java.util.Map<String, PackageStats> packageStats() {
    try {
      Field f = org.robolectric.shadows.ShadowPackageManager.class.getDeclaredField("packageStatsMap");
      f.setAccessible(true);
      return (java.util.Map<String, PackageStats>) f.get(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static PackageStats stats(String pkg, long codeSize) {
    PackageStats stats = new PackageStats(pkg);
    stats.codeSize = codeSize;
    stats.dataSize = 8192;
    stats.cacheSize = 4096;
    return stats;
  }

  /** A store that answers market:// links, so the app sees Google Play. */
  private static void installPlayStore(Application app) throws IOException {
    PackageInfo store = install("com.android.vending", "Google Play Store", true);
    ComponentName activity = new ComponentName(store.packageName, "com.android.vending.AssetBrowserActivity");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme("market");
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
  }

  /** Starts a process of this machine whose command line is the package name. */
  public static Process startProcess(String pkg) throws IOException {
    Process p = new ProcessBuilder("bash", "-c", "exec -a " + pkg + " sleep 600").start();
    processes.add(p);
    for (int i = 0; i < 100 && pidsOf(pkg).isEmpty(); i++) {
      sleep(20);
    }
    return p;
  }

  /** The pids of the processes whose command line starts with the package name. */
  public static List<Integer> pidsOf(String pkg) {
    List<Integer> pids = new ArrayList<>();
    File[] dirs = new File("/proc").listFiles();
    for (File d : dirs == null ? new File[0] : dirs) {
      if (d.getName().matches("\\d+") && pkg.equals(commandOf(Integer.parseInt(d.getName())))) {
        pids.add(Integer.parseInt(d.getName()));
      }
    }
    return pids;
  }

  static String commandOf(int pid) {
    try {
      byte[] cmd = Files.readAllBytes(Paths.get("/proc", String.valueOf(pid), "cmdline"));
      int end = 0;
      while (end < cmd.length && cmd[end] != 0) {
        end++;
      }
      return new String(cmd, 0, end, StandardCharsets.UTF_8);
    } catch (IOException e) {
      return "";
    }
  }

  /** Ends the processes of a package, as the device does when it is killed or force-stopped. */
  public static void endProcesses(String pkg) {
    for (int pid : pidsOf(pkg)) {
      ProcessHandle.of(pid).ifPresent(ProcessHandle::destroyForcibly);
    }
    for (int i = 0; i < 100 && !pidsOf(pkg).isEmpty(); i++) {
      sleep(20);
    }
  }

  /** Root on (the `su` stand-in gives a shell) or off (it refuses, and the app's open root shell ends). */
  public static void setRoot(boolean root) throws IOException {
    File denied = new File(STATE, "root-denied");
    if (root) {
      denied.delete();
    } else {
      denied.createNewFile();
      endRootShell();
    }
  }

  /** Ends the root shell the app keeps, if one is up. */
  private static void endRootShell() {
    if (ConfigHolder.isRootAvailable()) {
      try {
        ConfigHolder.getInstance().onTimeout();
      } catch (Exception e) {
        // the shell has ended already
      }
    }
  }

  /** The app runs this fixed path for its CPU view: link the `top` stand-in there when it is free. */
  private static void linkTop() {
    File top = new File("/system/bin/top");
    try {
      if (Files.isSymbolicLink(top.toPath()) || !top.exists()) {
        top.getParentFile().mkdirs();
        // Linked under a name of its own, then renamed over the path: a `top` that another run
        // starts meanwhile never finds the path missing.
        File link = new File(top.getParentFile(), "top." + ProcessHandle.current().pid());
        Files.deleteIfExists(link.toPath());
        Files.createSymbolicLink(link.toPath(), new File("stubs/bin/top").getAbsoluteFile().toPath());
        Files.move(link.toPath(), top.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
            java.nio.file.StandardCopyOption.ATOMIC_MOVE);
      }
    } catch (IOException | UnsupportedOperationException e) {
      System.err.println("top stand-in not linked: " + e);
    }
  }

  /** Ends the processes this stand-in started. */
  public static void tearDown() {
    for (Process p : processes) {
      p.destroyForcibly();
    }
    processes.clear();
  }

  /** The app's singletons keep the first Context, and the root shell lives on: each set-up starts afresh. */
  private static void resetApp() {
    endRootShell();
    clearStatic(AutoKillManager.class, "instance");
    clearStatic(PackageListLoader.class, "instance");
    clearStatic(ResidueManager.class, "instance");
    clearStatic(ScanResultHolder.class, "instance");
    clearStatic(BackgroundService.class, "running");
    com.prinotix.tools.optimization.googleplay.BillingHolder.billingSupported = false;
  }

  /** Clears a static field (null, or false), for the app's singletons and flags that outlive a test. */
  public static void clearStatic(Class<?> type, String field) {
    try {
      Field f = type.getDeclaredField(field);
      f.setAccessible(true);
      f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  static void deleteTree(File f) {
    File[] children = f.listFiles();
    if (children != null) {
      for (File c : children) {
        deleteTree(c);
      }
    }
    f.delete();
  }

  public static Context context() {
    return RuntimeEnvironment.getApplication();
  }
}
