/*
 * Device stand-in: the parts of the device's ActivityManager that Robolectric lacks or only records,
 * answered from this machine's /proc for the processes that the device stand-in runs. Available
 * memory is MemAvailable at the device's set-up less the memory of the apps it runs now.
 */
package com.prinotix.tools.optimization.device;

import android.app.ActivityManager;
import android.os.Debug;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {

  /** Private dirty memory of each pid, in kB, from /proc/<pid>/smaps_rollup. */
  @Implementation
  protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
    Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
    for (int i = 0; i < pids.length; i++) {
      infos[i] = new Debug.MemoryInfo();
      infos[i].otherPrivateDirty = (int) kilobytes("/proc/" + pids[i] + "/smaps_rollup", "Private_Dirty:");
    }
    return infos;
  }

  @Implementation
  @Override
  protected void killBackgroundProcesses(String packageName) {
    super.killBackgroundProcesses(packageName);
    Device.endProcesses(packageName);
  }

  @Implementation
  @Override
  protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
    outInfo.totalMem = kilobytes("/proc/meminfo", "MemTotal:") * 1024;
    // The device's own load stays as it was at set-up; its apps' memory comes and goes with them,
    // so ending an app frees its memory (this machine's MemAvailable moves with everything else).
    long available = Device.memoryAtSetUp > 0 ? Device.memoryAtSetUp - Device.appMemory()
        : kilobytes("/proc/meminfo", "MemAvailable:");
    outInfo.availMem = available * 1024;
    outInfo.threshold = outInfo.totalMem / 10;
    outInfo.lowMemory = outInfo.availMem < outInfo.threshold;
  }

  @Implementation(minSdk = 34, methodName = "getMemoryInfo")
  @Override
  protected void getMemoryInfoU(ActivityManager.MemoryInfo outInfo) {
    getMemoryInfo(outInfo);
  }

  static long kilobytes(String file, String key) {
    try {
      for (String line : Files.readAllLines(Paths.get(file))) {
        if (line.startsWith(key)) {
          return Long.parseLong(line.substring(key.length()).trim().split("\\s+")[0]);
        }
      }
    } catch (IOException | NumberFormatException e) {
      // a process that ended has no memory left
    }
    return 0;
  }
}
