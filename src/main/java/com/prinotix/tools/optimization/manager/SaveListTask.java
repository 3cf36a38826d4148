package com.prinotix.tools.optimization.manager;

import android.support.a.a_2;

import com.prinotix.tools.optimization.model.AppEntry;
import com.prinotix.tools.optimization.provider.OptimizationProvider;

import java.util.ArrayList;

/**
 * Replaces the stored whitelist with apps. It deletes every row ("1=1" matches all), inserts each
 * package, then mirrors the names into AutoKillManager.whitelist.
 */
final class SaveListTask implements Runnable
{
	private AutoKillManager manager;
	private ArrayList apps;

	SaveListTask(AutoKillManager manager, ArrayList apps)
	{
		this.manager = manager;
		this.apps = apps;
	}

	public final void run()
	{
		manager.context.getContentResolver().delete(
				OptimizationProvider.WHITELIST_URI, "1=1", null);
		ArrayList packageNames = new ArrayList();
		int count = apps.size();
		for (int i = 0; i < count; i++)
		{
			a_2.addToWhitelist(manager.context.getContentResolver(),
					((AppEntry) apps.get(i)).getPackageName());
			packageNames.add(((AppEntry) apps.get(i)).getPackageName());
		}
		// Memory changes only after all inserts are done. The whitelist must already have been
		// loaded, or clear() throws.
		AutoKillManager.whitelist.clear();
		AutoKillManager.whitelist.addAll(packageNames);
		packageNames.clear();
	}
}
