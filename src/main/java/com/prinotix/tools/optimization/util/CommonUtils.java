package com.prinotix.tools.optimization.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

public final class CommonUtils
{
	/**
	 * Read once at class load.
	 */
	private static String sdcardPath = Environment.getExternalStorageDirectory().getPath();

	public static int boolToInt(boolean b)
	{
		return b ? 1 : 0;
	}

	/**
	 * Always draws into a 60x60 bitmap whatever the intrinsic size. Returns null for a
	 * non-positive size or on OutOfMemoryError. Opaque drawables use RGB_565, which takes half the
	 * memory of ARGB_8888.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0)
		{
			return null;
		}
		if (height <= 0)
		{
			return null;
		}
		Bitmap bitmap = null;
		int iconSize = 60;
		try
		{
			bitmap = Bitmap.createBitmap(iconSize, iconSize, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565);
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		if (bitmap != null)
		{
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, iconSize, iconSize);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	public static String getDeviceModel()
	{
		return Build.MODEL;
	}

	/**
	 * Divides by 1024 up to three times while the value exceeds 900, and appends no unit. Below 10
	 * it shows one decimal. Example: 950 gives "0.9", 5000 gives "4.9", 2000000 gives "1.9", 20480
	 * gives "20". A null context gives "".
	 */
	public static String formatSize(Context context, long size)
	{
		if (context == null)
		{
			return "";
		}
		String result = null;
		float value = size;
		if (value > 900)
		{
			value = value / 1024.0f;
		}
		if (value > 900)
		{
			value = value / 1024.0f;
		}
		if (value > 900)
		{
			value = value / 1024.0f;
		}

		if (value < 1)
		{
			result = String.format("%.1f", value);
		}
		else if (value < 10)
		{
			result = String.format("%.1f", value);
		}
		else
		{
			result = String.format("%.0f", value);
		}
		return result;
	}

	/**
	 * 1536 gives "1.5"; a null value throws.
	 */
	public static String formatKilobytes(Integer value)
	{
		DecimalFormat format;
		double d;
		format = new DecimalFormat("#.##");
		d = value.intValue() / 1024.0;
		return format.format(d);
	}

	/**
	 * Synchronized so callers run one command at a time. Stdout is read in 128-byte chunks and
	 * trimmed; failure gives "".
	 */
	public static synchronized String execCommand(String cmd)
	{
		String result = "";
		try
		{
			Runtime runtime = Runtime.getRuntime();
			Process process = null;
			try
			{
				process = runtime.exec(cmd);
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
				return result;
			}

			InputStream in = process.getInputStream();
			if (in != null)
			{
				StringBuilder sb = new StringBuilder();
				byte[] buffer = new byte[128];
				int count;
				while ((count = in.read(buffer)) != -1)
				{
					sb.append(new String(buffer, 0, count));
				}
				if (sb.length() > 0)
				{
					result = sb.toString().trim();
				}
			}
			if (in != null)
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static void showToast(Context context, int id)
	{
		Toast.makeText(context, context.getResources().getString(id),
				Toast.LENGTH_SHORT).show();
	}

	public static void showToastMessage(Context context, String content)
	{
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	public static void sortList(List objlist, String getterName,
			Class[] parameterTypes, Object[] arguments,
			String direction)
	{
		/*
		 * Sorted by reflection comparer
		 */
		try
		{
			ReflectComparator comparer = new ReflectComparator(getterName,
					parameterTypes, arguments, direction);
			Collections.sort(objlist, comparer);
		}
		catch (NoSuchElementException ne)
		{
			ne.printStackTrace();
		}
		catch (ConcurrentModificationException ce)
		{
			ce.printStackTrace();
		}
	}

	/**
	 * type 1 compares getter results as integers; any other type compares them as upper-cased
	 * strings with a Chinese collator.
	 */
	public static void sortListWithOrder(List objlist, String getterName,
			Class[] parameterTypes, Object[] arguments,
			String direction, int type)
	{
		IndexedReflectComparator comparer = new IndexedReflectComparator(
				getterName, parameterTypes, arguments,
				direction, type);
		Collections.sort(objlist, comparer);
	}

	public static boolean intToBool(int value)
	{
		return value != 0;
	}

	public static boolean isGooglePlayAvailable(Context context)
	{
		boolean isAvailable = false;
		Uri uri = Uri.parse("market://search?q=" + context.getPackageName());
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		intent.setPackage("com.android.vending");
		intent.addCategory("android.intent.category.DEFAULT");
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		if (list != null)
		{
			isAvailable = list.size() != 0;
		}
		return isAvailable;
	}

	/**
	 * Returns 0 when either getter returns null or reflection throws, so such elements compare
	 * equal to everything.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compareByMethod(String getterName, Class[] parameterTypes, Object[] arguments, String direction, Object o1, Object o2, int type) {

        try {
            Method method1 = o1.getClass().getMethod(getterName,parameterTypes);
            Method method2 = o2.getClass().getMethod(getterName,parameterTypes);

            if (method1.invoke(o1, arguments) == null) {
                return 0;
            }

            if (method2.invoke(o2, arguments) == null) {
                return 0;
            }

            // type 1: compare the values as integers
            if (type == 1) {
            	int first = (Integer)method1.invoke(o1, arguments);
            	int second = (Integer)method2.invoke(o2, arguments);
            	if (first == second ) return 0;
                // Descending only for exactly "DESC"; any other value, null included, sorts
                // ascending.
                return direction != null && "DESC".equals(direction) ? second > first ? 1 : -1 : first > second ? 1 : -1;
            } else {
                String m1Value = method1.invoke(o1, arguments).toString();
                String m2Value = method2.invoke(o2, arguments).toString();
                Collator collator = Collator.getInstance(Locale.CHINESE);
                if (collator == null) {
                    collator = Collator.getInstance(Locale.getDefault());
                }
                return direction != null && "DESC".equals(direction) ? collator.compare(m2Value.toUpperCase(), m1Value.toUpperCase()) : collator.compare(m1Value.toUpperCase(), m2Value.toUpperCase());
            }
        } catch (Exception e) {
            return 0;
        }
    }

	/**
	 * Returns the path with a trailing slash whether or not mkdirs succeeded.
	 */
	public static String getLogDir()
	{
		String path = sdcardPath + "/Optimization/log/";
		File file = new File(path);
		if (!file.exists())
		{
			file.mkdirs();
		}
		return path;
	}

	/**
	 * Any exception counts as not installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName)
	{
		boolean isInstalled = false;
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
			if (packageInfo != null)
			{
				isInstalled = true;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return isInstalled;
	}

	 /**
	  * Clears the DNS cache by reflection, trying InetAddress.clearDnsCache first and then the
	  * AddressCache map. It then resolves two hosts; any lookup failure returns false, including
	  * the network-on-main-thread exception.
	  */
	 @SuppressWarnings({ "rawtypes", "unchecked" })
	public static boolean clearDnsCache()
	  {
	    try
	    {
	      try
	      {
	        Method method = InetAddress.class.getDeclaredMethod("clearDnsCache", new Class[0]);
	        method.setAccessible(true);
	        method.invoke(null, new Object[0]);
	      }
	      catch (Throwable e)
	      {
	        try
	        {
	          Class cacheClass = Class.forName("java.net.AddressCache");
	          Field cacheField = InetAddress.class.getDeclaredField("addressCache");
	          cacheField.setAccessible(true);
	          Object cache = cacheField.get(null);
	          Field mapField = cacheClass.getDeclaredField("map");
	          mapField.setAccessible(true);
	          Map map = (Map)mapField.get(cache);
	          map.clear();
	        }
	        catch (Throwable e2)
	        {

	        }
	      }
	      // True when at least one of the two resolves to a loopback address.
	      InetAddress googleAddress = InetAddress.getByName("android.clients.google.com");
	      InetAddress mtalkAddress = InetAddress.getByName("mtalk.google.com");
	      if ((googleAddress != null) && (mtalkAddress != null))
	      {
	        if ((!googleAddress.isLoopbackAddress()) && (!mtalkAddress.isLoopbackAddress()))
	        {
	          return false;
	        }
	        return true;
	      }
	      return false;
	    }
	    catch (Exception e)
	    {

	    }
	    return false;
	  }
}
