package com.prinotix.tools.optimization.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.support.a.a_2;

import com.prinotix.tools.optimization.activity.ProcessManagerFragment;
import com.prinotix.tools.optimization.constant.ConstantKeys;
import com.prinotix.tools.optimization.model.AppEntry;
import com.prinotix.tools.optimization.model.AutoKillSettings;
import com.prinotix.tools.optimization.model.PackageEntry;
import com.prinotix.tools.optimization.provider.OptimizationProvider;
import com.prinotix.tools.optimization.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Singleton that keeps the auto-kill whitelist of package names in memory and reads and writes
 * auto-kill settings through OptimizationProvider.
 */
public final class AutoKillManager
{
	/**
	 * True until the whitelist has been loaded once; while it is set, isWhitelisted reloads before
	 * matching.
	 */
	private boolean stale;

	Context context;

	private static AutoKillManager instance;

	/**
	 * Shared by every caller and by SaveListTask, which replaces its contents on a background
	 * thread.
	 */
	static ArrayList whitelist;

	private AutoKillManager(Context context)
	{
		this.context = context;
		stale = true;
	}

	/**
	 * Reads one integer column from the first settings row; returns 0 when the cursor is null,
	 * empty, or the query throws.
	 */
	public static int queryIntSetting(ContentResolver cr, String setName)
	{
		int res = 0;// default value
		Cursor c = null;
		try
		{
			c = cr.query(OptimizationProvider.SETTINGS_URI,
					new String[] { setName }, null, null, null);
			if (c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				res = c.getInt(c.getColumnIndex(setName));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}

		return res;
	}

	/**
	 * The list returned by a_2.loadWhitelist replaces the field, so earlier references to the old list are not
	 * updated.
	 */
	public final void reloadWhitelist(){
		if (whitelist != null)
			whitelist.clear();
		else
			whitelist = new ArrayList();

		whitelist = a_2.loadWhitelist(context.getContentResolver());
	}

	/**
	 * A null list saves nothing and sends no broadcast. The broadcast goes out right after the
	 * thread starts, so receivers can run before the write has finished.
	 */
	public final void saveWhitelist(ArrayList list)
	{
		if (list == null)
			return;

		(new Thread(new SaveListTask(this, list))).start();
		context.sendBroadcast(new Intent(ConstantKeys.appWhiteListAction));
	}

	/**
	 * The first caller's context is kept for the life of the process; later contexts are ignored.
	 */
	public static synchronized AutoKillManager getInstance(Context context)
	{
		if (instance == null)
			instance = new AutoKillManager(context);

		return instance;
	}

	/**
	 * Matching is exact and case-sensitive, and null or empty names are never whitelisted.
	 * forceReload rereads the provider on every call.
	 */
	public final boolean isWhitelisted(String packageName, boolean forceReload)
	{
		if ((stale) || (forceReload))
		{
			reloadWhitelist();
			stale = false;
		}
		boolean found = false;
		if (packageName != null && packageName.length() > 0)
			for (Iterator iterator = whitelist.iterator(); iterator.hasNext();)
			{
				String packname = (String) iterator.next();
				if (packname.equals(packageName))
				{
					found = true;
					break;
				}
			}
		return found;
	}

	public final ArrayList buildAppList()
	{
		ArrayList entries = new ArrayList();
		AppEntry added;
		// Reload, then clone, so the loop works on a current snapshot that later loader changes
		// cannot disturb.
		PackageListLoader.getInstance(context).reload();
		ArrayList loadedPackages = (ArrayList) PackageListLoader
				.getInstance(context).getPackages().clone();
		for (Iterator packageIterator = loadedPackages.iterator(); packageIterator.hasNext();)
		{
			PackageEntry loaded = (PackageEntry) packageIterator.next();
			String trimmedName = loaded.packageName.trim();
			// Protected packages never reach the list.
			if (!ProcessMemoryManager.isProtectedPackage(trimmedName)
					&& !ProcessMemoryManager.protectedPackages
							.containsKey(trimmedName))
			{
				// Counts entries already added under the same trimmed name, so a package listed
				// twice by the loader is added once.
				int sameNameCount = 0;
				for (Iterator addedIterator = entries.iterator(); addedIterator.hasNext();)
				{
					added = (AppEntry) addedIterator.next();
					if (loaded.packageName.trim().equals(
							added.getPackageName().trim()))
					{
						sameNameCount++;
					}
					continue;
				}

				if (sameNameCount == 0)
				{
					String title = "";
					CharSequence label = null;
					AppEntry appEntry = new AppEntry();
					// The label comes from sLabelCache when present. Otherwise it comes from
					// PackageManager and is cached under the trimmed name. A package that cannot
					// be found is still added.
					if (ProcessManagerFragment.sLabelCache != null
							&& ProcessManagerFragment.sLabelCache.get(loaded.packageName
									.trim()) != null)
					{
						title = (String) ProcessManagerFragment.sLabelCache.get(loaded.packageName
								.trim());
					}
					else
					{
						try
						{
							ApplicationInfo info = context.getPackageManager()
									.getApplicationInfo(
											loaded.packageName.trim(),
											PackageManager.GET_META_DATA);

							label = context.getPackageManager().getApplicationLabel(
									info);
							title = label.toString();
							if (ProcessManagerFragment.sLabelCache != null
									&& !ProcessManagerFragment.sLabelCache.containsKey(loaded.packageName
											.trim()))
							{
								ProcessManagerFragment.sLabelCache.put(
										loaded.packageName.trim(), title);
							}
						}
						catch (PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();
						}

					}

					// Stores the untrimmed name, while every lookup above uses the trimmed one.
					appEntry.setPackageName((loaded.packageName));
					appEntry.setTitle(title);
					appEntry.setWhitelisted(false);

					entries.add(appEntry);

				}
			}

		}

		final ArrayList appList = new ArrayList();
		ArrayList whitelisted = new ArrayList();
		ArrayList others = new ArrayList();
		for (Iterator it = entries.iterator(); it.hasNext();)
		{
			AppEntry entry = (AppEntry) it.next();
			// Passing true rereads the whitelist from the provider once per entry.
			if (isWhitelisted(entry.getPackageName(), true))
			{
				entry.setWhitelisted(true);
				whitelisted.add(entry);
			}
			else
			{
				entry.setWhitelisted(false);
				others.add(entry);
			}
		}

		// Both groups are sorted by getTitle ascending as strings (type 0). An exception leaves
		// any group not yet sorted in its loaded order.
		try
		{
			CommonUtils.sortListWithOrder(whitelisted, "getTitle", null, null,
					"ASC", 0);
			CommonUtils.sortListWithOrder(others, "getTitle", null, null,
					"ASC", 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Whitelisted apps come first: with 2 whitelisted and 3 others, indices 0–1 are
		// whitelisted and 2–4 are not.
		if (whitelisted.size() > 0)
			appList.addAll(whitelisted);
		if (others.size() > 0)
			appList.addAll(others);
		return appList;
	}

	/**
	 * Upsert: updates every settings row and inserts only when no row changed. Exceptions are
	 * swallowed, so the value can be lost without notice.
	 */
	public static void saveIntSetting(ContentResolver cr, String setName,
			int value)
	{
		ContentValues values = new ContentValues();
		values.put(setName, value);
		try
		{
			if (cr.update(OptimizationProvider.SETTINGS_URI, values, null, null) <= 0)
			{
				cr.insert(OptimizationProvider.SETTINGS_URI, values);
			}
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * With no rows, the AutoKillSettings defaults are returned. With several rows, the last row
	 * wins.
	 */
	public static AutoKillSettings loadAutoKillSettings(Context context)
	{
		AutoKillSettings settings = new AutoKillSettings();
		String columns[] = { "is_open_screen_auto_kill",
				"is_close_screen_auto_kill", "time_auto_kill" };
		Cursor c = null;
		try
		{
			c = context.getContentResolver().query(
					OptimizationProvider.SETTINGS_URI, columns, null, null, null);
			if (c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				while (!c.isAfterLast())
				{
					settings.setScreenOnKill(CommonUtils
							.intToBool(c.getInt(c
									.getColumnIndex("is_open_screen_auto_kill"))));
					settings.setScreenOffKill(CommonUtils.intToBool(c
							.getInt(c
									.getColumnIndex("is_close_screen_auto_kill"))));
					settings.setAutoKillTime(c.getInt(c
							.getColumnIndex("time_auto_kill")));
					c.moveToNext();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}

		return settings;
	}
}
