package com.prinotix.tools.optimization.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.a.a_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

/**
 * Helpers that locate binaries on PATH and launch a helper jar through app_process with a
 * CLASSPATH.
 */
public final class RootUtils
{
	/**
	 * Returns -1 when Build.VERSION.SDK is not numeric.
	 */
	public static int getSdkVersion()
	{
		int sdkVersion;
		try
		{
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			sdkVersion = -1;
		}
		return sdkVersion;
	}

	/**
	 * A missing package leaves uid 0 and gives user 0. Example: uid 1010123 gives 10.
	 */
	private static int getUserId(Context context, String packageName)
	{
		int uid = 0;
		try
		{
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
			uid = applicationInfo.uid;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		int userId = uid / 100000;// Android user id derived from the app uid

		return userId;
	}

	/**
	 * Picks core_fs.jar on SDK 17 and above, otherwise somcore.jar, and copies it from assets
	 * through a_2.copyAsset: an existing file is reused, and a failed copy gives null.
	 */
	private static String extractCoreJar(Context context)
	{
		return a_2.copyAsset(context,
				getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "core_fs.jar" : "somcore.jar");
	}

	/**
	 * Builds "CLASSPATH=<env> <exec> <args...>\n". Without env the line starts with a space.
	 * Returns "" when ConfigHolder cannot be obtained.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static String runCommand(Context context, String exec,
			ArrayList<String> args, String env)
	{
		StringBuilder command = new StringBuilder();
		String result = "";
		if (env != null && !"".equals(env))
		{
			command.append("CLASSPATH=").append(env);
		}
		command.append(" " + exec + " ");
		for (Iterator iterator = args.iterator(); iterator.hasNext();)
		{
			command.append((String) iterator.next() + " ");
		}
		command.append("\n");

		ConfigHolder rootShell = null;
		try
		{
			rootShell = ConfigHolder.getInstance();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (TimeoutException e)
		{
			e.printStackTrace();
		}
		catch (ShellException e)
		{
			e.printStackTrace();
		}

		if (rootShell != null)
		{
			ShellCommand shellCommand = new ShellCommand(command.toString());
			result = shellCommand.execute(rootShell);
		}
		return result;
	}

	/**
	 * Restarts the package, then runs the helper class through app_process. Args are the
	 * app_process location, class, flag, then the package and user id on SDK 17 and above, or the
	 * package alone below.
	 */
	public static void startCoreService(String packageName, Context context)
	{
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.restartPackage(packageName);
		ArrayList args = new ArrayList();
		args.add(a_2.findBinaryDir("app_process"));
		String processName;
		if (getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			args.add("com.gau.go.taskmanager.CoreFS");
			args.add("-fs17");
			// The package name is added here; processName is then reused for the user id, which
			// the add after the branch appends.
			args.add(processName = packageName);
			int userId = getUserId(context, packageName);
			processName = String.valueOf(userId);
		}
		else
		{
			args.add("com.qihoo360.RFS");
			args.add("-fs");
			processName = packageName;
		}
		args.add(processName);
		String corePath = null;
		corePath = extractCoreJar(context);
		String command = null;
		String appProcessPath = a_2.findBinaryDir("app_process");
		// findBinaryDir yields a directory, so "app_process" is joined with one slash. Nothing
		// runs when no path was found.
		if (appProcessPath != null)
		{
			StringBuffer appProcess = new StringBuffer(appProcessPath);
			if (!appProcessPath.endsWith("/"))
			{
				appProcess.append("/");
			}
			appProcess.append("app_process");
			command = appProcess.toString();
			runCommand(context, command, args, corePath);
		}
	}
}
