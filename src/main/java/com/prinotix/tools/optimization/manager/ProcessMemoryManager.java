/*
 * Finds running app processes, measures each package's private dirty memory and kills processes by
 * package name, leaving out protected names. getRunningProcesses picks its source by API level.
 * Above KitKat it reads ProcessLister's AppProcessInfo entries, one package each; otherwise it
 * reads ActivityManager's running processes, each of which may host several packages. Both paths
 * skip packages already listed, drop those with no private dirty memory, and mark a system app
 * launchable only if a launcher activity runs in the same process. The launcher list is loaded
 * once in the constructor. Total memory comes from /proc/meminfo and available memory from
 * ActivityManager.
 */
package com.prinotix.tools.optimization.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Debug;

import com.prinotix.tools.optimization.model.ProcessInfo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ProcessMemoryManager
{

  /**
   * Set in the constructor and used by getRunningProcesses, killProcess and getAvailableMemory.
   */
  private ActivityManager activityManager;
  private PackageManager packageManager;

  /**
   * 这个列表是用来保护的进程
   * 
   */
	public static HashMap protectedPackages;
  static
  {
    // Filled once when the class loads; lookups are exact and case-sensitive.
    protectedPackages = new HashMap();
    protectedPackages.put("com.android.phone", Integer.valueOf(1));
    protectedPackages.put("system", Integer.valueOf(1));
    protectedPackages.put("android.process.acore", Integer.valueOf(1));
    protectedPackages.put("com.android.settings", Integer.valueOf(1));
    protectedPackages.put("com.android.systemui", Integer.valueOf(1));
    protectedPackages.put("android.process.media", Integer.valueOf(1));
    protectedPackages.put("com.android.mms", Integer.valueOf(1));
    protectedPackages.put("com.android.voicedialer", Integer.valueOf(1));
    protectedPackages.put("com.android.nfc3", Integer.valueOf(1));
    protectedPackages.put("com.android.alarmclock", Integer.valueOf(1));
    protectedPackages.put("com.android.deskclock", Integer.valueOf(1));
    protectedPackages.put("com.google.android.deskclock", Integer.valueOf(1));
    protectedPackages.put("com.htc.android.worldclock", Integer.valueOf(1));
    protectedPackages.put("com.htc.widget.clockwidget", Integer.valueOf(1));
    protectedPackages.put("com.android.htccontacts", Integer.valueOf(1));
    protectedPackages.put("com.htc.messagecs", Integer.valueOf(1));
    protectedPackages.put("zte.com.cn.alarmclock", Integer.valueOf(1));
    protectedPackages.put("com.sonyericsson.eventstream.calllogplugin",
      Integer.valueOf(1));
    protectedPackages
      .put("com.sonyericsson.customization", Integer.valueOf(1));
    protectedPackages.put("com.sonyericsson.alarm", Integer.valueOf(1));
    protectedPackages.put("com.samsung.inputmethod", Integer.valueOf(1));
    protectedPackages.put("com.sec.android.app.controlpanel",
      Integer.valueOf(1));
    protectedPackages.put("com.motorola.numberlocation", Integer.valueOf(1));
    protectedPackages.put("com.sec.android.app.FileTransferManager",
      Integer.valueOf(1));
    protectedPackages
      .put("com.motorola.process.system", Integer.valueOf(1));
    protectedPackages.put("com.motorola.blur.conversations",
      Integer.valueOf(1));
    protectedPackages.put("com.motorola.blur.alarmclock", Integer.valueOf(1));
    protectedPackages.put("com.motorola.blur.home.clock", Integer.valueOf(1));
    protectedPackages.put("com.motorola.widgetapp.worldclock",
      Integer.valueOf(1));
    protectedPackages.put("com.motorola.contacts", Integer.valueOf(1));
    protectedPackages.put("com.motorola.blur.contacts.data",
      Integer.valueOf(1));
    protectedPackages.put("com.motorola.blur.contacts", Integer.valueOf(1));
    protectedPackages.put("com.huawei.android.gpms", Integer.valueOf(1));
    protectedPackages.put("com.lge.simcontacts", Integer.valueOf(1));
    protectedPackages.put("com.android.SmsService", Integer.valueOf(1));
    protectedPackages.put("com.sonyericsson.secureclockservice",
      Integer.valueOf(1));
    protectedPackages.put("com.sonyericsson.widget.digitalclock",
      Integer.valueOf(1));
    protectedPackages.put("com.sonyericsson.digitalclockwidget",
      Integer.valueOf(1));
    protectedPackages.put("com.huawei.widget.localcityweatherclock",
      Integer.valueOf(1));
    protectedPackages.put("com.sec.android.widgetapp.stockclock",
      Integer.valueOf(1));
    protectedPackages.put("com.sec.android.widgetapp.weatherclock",
      Integer.valueOf(1));
    protectedPackages.put("com.sec.android.app.clockpackage",
      Integer.valueOf(1));
    protectedPackages.put("com.motorola.usb", Integer.valueOf(1));
    protectedPackages.put("com.motorola.blur.friendfeed", Integer.valueOf(1));
    protectedPackages.put("com.motorola.android.phoneportal.androidui",
      Integer.valueOf(1));
    protectedPackages.put("com.android.stk", Integer.valueOf(1));
    protectedPackages.put("android", Integer.valueOf(1));
    protectedPackages.put("com.android.launcher", Integer.valueOf(1));
    protectedPackages.put("com.android.launcher2.launcher",
      Integer.valueOf(1));
    protectedPackages.put("android.tts", Integer.valueOf(1));
    protectedPackages.put("com.google.android.gsf", Integer.valueOf(1));
    protectedPackages.put("com.google.android.backup", Integer.valueOf(1));
    protectedPackages.put("com.android.keychain", Integer.valueOf(1));
    protectedPackages.put(
      "com.google.android.inputmethod.latin.dictionarypack",
      Integer.valueOf(1));
    protectedPackages
      .put("com.android.providers.downloads", Integer.valueOf(1));
    protectedPackages.put("com.noshufou.android.su", Integer.valueOf(1));
    protectedPackages.put("com.youlu", Integer.valueOf(3));
    protectedPackages.put("com.htc.quicklaunchwidget", Integer.valueOf(3));
    protectedPackages.put("com.kunpeng.hipb", Integer.valueOf(3));
    protectedPackages.put("com.jbapps.contactpro", Integer.valueOf(3));
    protectedPackages.put("com.towalds.android", Integer.valueOf(3));
    protectedPackages.put("com.baidu.input", Integer.valueOf(3));
    protectedPackages.put("com.cootek.smartinputv5", Integer.valueOf(3));
    protectedPackages.put("com.sohu.inputmethod.sogou", Integer.valueOf(3));
    protectedPackages.put("com.jb.goime", Integer.valueOf(3));
    protectedPackages.put("com.jb.gokeyboard", Integer.valueOf(3));
    protectedPackages.put("com.tencent.qqpinyin", Integer.valueOf(3));
    protectedPackages.put("com.google.android.inputmethod.pinyin",
      Integer.valueOf(3));
    protectedPackages.put("com.iflytek.inputmethod", Integer.valueOf(3));
    protectedPackages.put("com.bitfire.development.calendarsnooze",
      Integer.valueOf(3));
    protectedPackages.put("com.koushikdutta.klaxon", Integer.valueOf(3));
    protectedPackages.put("com.alarmclock.xtreme", Integer.valueOf(3));
    protectedPackages.put("com.zdworks.android.zdclock", Integer.valueOf(3));
    protectedPackages.put("org.woodroid.alarmbird", Integer.valueOf(3));
    protectedPackages.put("org.woodroid.alarmlady", Integer.valueOf(3));
    protectedPackages.put("com.splunchy.android.alarmclock",
      Integer.valueOf(3));
    protectedPackages.put("com.huawei.accountagent", Integer.valueOf(3));
    protectedPackages.put("com.motorola.blur.news", Integer.valueOf(3));
  }

  
  private boolean initialized = false;
  
  /**
   * Replaced in the constructor by the launcher query result, which is null if that query failed.
   */
  private ArrayList launcherActivities = new ArrayList();
  
  
  public ProcessMemoryManager(Context context)
  {
    super();
    if (this.initialized)
      return;

    this.activityManager = ((ActivityManager)context
      .getSystemService(Context.ACTIVITY_SERVICE));
    this.packageManager = context.getPackageManager();

    // Queried once, so launcher activities added later are not seen by this instance.
    this.launcherActivities = (ArrayList) PackageListLoader
      .queryLauncherActivities(context);
    this.initialized = true;
  }

  /**
   * Two names match exactly, ignoring case; one of them is this code's own package prefix. The
   * rest match as case-sensitive substrings anywhere in the name, e.g. "com.example.phonebook"
   * counts as protected because it contains "phone". getRunningProcesses skips a package when this
   * returns true or when protectedPackages holds it. A null name throws NullPointerException.
   */
  public static boolean isProtectedPackage(String packageName)
  {

    return (packageName.equalsIgnoreCase("com.android.providers.telephony"))
      || (packageName
        .equalsIgnoreCase("com.prinotix.tools.optimization"))
      || (packageName.contains("providers"))
      || (packageName.contains("usb"))
      || (packageName.contains("dialer"))
      || (packageName.contains("phone"))
      || (packageName.contains("contacts"))
      || (packageName.contains("batterymanager"))
      || (packageName.contains("telephony"))
      || (packageName.contains("superuser"));
  }

  /**
   * 获得总内存
   * 
   */
  public static long getTotalMemory(){
	  // The first line of /proc/meminfo is MemTotal in kilobytes, e.g. "MemTotal: 3917244 kB"
	  // splits into three tokens and tokens[1] gives 3917244.
	  String path = "/proc/meminfo";
	    String line="";
	    String[] tokens;
	    // Stays 0 when the file cannot be read, has no first line or the number does not parse, so
	    // 0 means failure.
	    long totalMemory=0;
	    try
	    {
	    FileReader fileReader = new FileReader(path);
	    BufferedReader bufferedReader = new BufferedReader(
	    fileReader, 4096);
	    line = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
	    bufferedReader.close();
	    if (line != null)
	    {
	    tokens = line.split("\\s+");
	    if (tokens != null && tokens.length > 0)
	    {
	      totalMemory =Long.parseLong(tokens[1]);
	    }
	    }

	    } catch (NumberFormatException e) {
	    	e.printStackTrace();
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } 
	    return totalMemory;
  }
  /**
   * 获得运行的进程
   * 
   * @return ArrayList of ProcessInfo
   */
  public final synchronized ArrayList getRunningProcesses() {
		// Each call builds a new list; the method is synchronized, so concurrent callers run one
		// at a time.
		ArrayList processList = new ArrayList();
		int[] pids;
		ApplicationInfo appInfo;
		boolean systemApp;
		try {

			// Above API 19 the process list comes from ProcessLister, whose entries carry one
			// package name each. Protected packages are skipped here too.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				List<AppProcessInfo> processes = ProcessLister.getAppProcesses();
				boolean listedAlready = false;
				Iterator processIterator = processes.iterator();
				while (processIterator.hasNext()) {
					AppProcessInfo appProcessInfo = (AppProcessInfo) processIterator
							.next();
					// Linear scan of the entries gathered so far, comparing stored package names,
					// so a package with several processes is listed once.
					listedAlready = false;
					Iterator it = processList.iterator();
					while (it.hasNext()) {
						ProcessInfo listed = (ProcessInfo) it.next();
						if (listed.getPackageName().equals(appProcessInfo.packageName)) {
							listedAlready = true;
							break;
						}
					}
					if (!listedAlready && !isProtectedPackage(appProcessInfo.packageName)
							&& !protectedPackages.containsKey(appProcessInfo.packageName)) {
						try {
							appInfo = this.packageManager
									.getApplicationInfo(
											appProcessInfo.packageName, PackageManager.GET_META_DATA);
							// getProcessMemoryInfo returns one MemoryInfo per pid passed, so index
							// 0 belongs to this process.
							pids = new int[1];
							pids[0] = appProcessInfo.pid;
							Debug.MemoryInfo[] memoryInfos = this.activityManager
									.getProcessMemoryInfo(pids);
							// Total private dirty memory is reported in kilobytes.
							int privateDirty = memoryInfos[0]
									.getTotalPrivateDirty();
							// Updated system apps count as system too.
							systemApp = ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
									|| ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
							boolean isLauncherActivity = false;
							// Only system apps are checked, so a non-system app always has
							// launchable false; a system app is launchable when its process name
							// equals the process name of any launcher activity.
							if (systemApp) {
								Iterator launcherIterator = this.launcherActivities
										.iterator();
								while (launcherIterator.hasNext()) {
									ResolveInfo resolveInfo = (ResolveInfo) launcherIterator
											.next();

									if ((resolveInfo != null)
											&& (appInfo.processName
													.equals(resolveInfo.activityInfo.processName))) {
										isLauncherActivity = true;
										break;
									}
								}
							}
							ProcessInfo entry = new ProcessInfo();
							entry.setPackageName(appInfo.packageName);
							entry.setMemory(privateDirty);
							entry.setSystemApp(systemApp);
							entry.setLaunchable(isLauncherActivity);
							entry.setState(0);
							// Entries reporting 0 KB or less are dropped.
							if (privateDirty > 0) {
								processList.add(entry);
							}
						} catch (PackageManager.NameNotFoundException exception) {
							exception.printStackTrace();
						}
					}
				}

			} else {
				List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
				Iterator it = processes.iterator();
				boolean listedAlready = false;
				while (it.hasNext()) {
					ActivityManager.RunningAppProcessInfo appProcessInfo = (ActivityManager.RunningAppProcessInfo) it
							.next();
					// A process may list several packages; each is handled on its own but measured
					// through the same pid, so packages that share a process all report that
					// process's memory.
					String[] packageList = appProcessInfo.pkgList;
					int count = packageList.length;
					int index = 0;
					String packageName;
					while (index < count) {
						packageName = packageList[index];
						// The index must still advance here, or the loop would check the same name
						// forever.
						if (isProtectedPackage(packageName) || protectedPackages.containsKey(packageName)) {
							index++;
							continue;
						}
						// Reset for every package, since the flag is declared outside the loop.
						listedAlready = false;
						Iterator listedIterator = processList.iterator();
						while (listedIterator.hasNext()) {
							ProcessInfo listed = (ProcessInfo) listedIterator.next();
							if (listed.getPackageName().equals(packageName)) {
								listedAlready = true;
								break;
							}
						}
						if (!listedAlready) {
							try {
								ApplicationInfo applicationInfo = this.packageManager
										.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
								pids = new int[1];
								pids[0] = appProcessInfo.pid;
								Debug.MemoryInfo[] memoryInfos = this.activityManager
										.getProcessMemoryInfo(pids);
								int privateDirty = memoryInfos[0]
										.getTotalPrivateDirty();
								// Same rule as the other branch: the system flag or the
								// updated-system flag marks a system app.
								systemApp = ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
										|| ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
								boolean isLauncherActivity = false;
								 // Same launcher test as the other branch, limited to system apps.
								 if (systemApp) {
                                   Iterator launcherIterator = this.launcherActivities.iterator();
                                   while (launcherIterator.hasNext())
                                   {
                                     ResolveInfo resolveInfo = (ResolveInfo)launcherIterator.next();
                                     
                                     if ((resolveInfo != null) && (applicationInfo.processName.equals(resolveInfo.activityInfo.processName))){
                                       isLauncherActivity = true;
                                       break;
                                     }
                                   }
                               }
								ProcessInfo entry = new ProcessInfo();
								entry.setPackageName(applicationInfo.packageName);
								entry.setMemory(privateDirty);
								entry.setSystemApp(systemApp);
								entry.setLaunchable(isLauncherActivity);
								entry.setState(0);
								if (privateDirty > 0)
									processList.add(entry);
							} catch (PackageManager.NameNotFoundException exception) {
								exception.printStackTrace();
							}
						}
						index++;
					}

				}
			}
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError a collection is requested and the partial list built so far is
			// returned; any other Exception makes the method return null, so callers must handle
			// null.
			System.gc();
		} catch (Exception e) {
			return null;
		}
		return processList;
	}

  /**
   * 根据包名杀死进程
   */
  public final void killProcess(String packageName)
  {
    // API 8 (FROYO) and later use killBackgroundProcesses; lower levels fall back to
    // restartPackage.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
      this.activityManager.killBackgroundProcesses(packageName);
    else
      this.activityManager.restartPackage(packageName);
  }

  /**
   * 获得可用的系统内存,单位是KB
   */
  public final long getAvailableMemory()
  {
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    this.activityManager.getMemoryInfo(memoryInfo);
    // availMem is in bytes; shifting right by 10 divides by 1024, e.g. 1073741824 gives 1048576.
    return memoryInfo.availMem >> 10;
  }
}
