package com.prinotix.tools.optimization.constant;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Extends BaseColumns, so the settings table inherits the standard _ID and _COUNT column names.
 */
public final class SettingConstant$Setting implements BaseColumns {
	
	/**
	 * Disabled private constructor, can't be instantiated
	 */
	private SettingConstant$Setting() {
		
	}
	
	/** uri of settings */
	public static final Uri CONTENT_URI = Uri.parse("content://com.prinotix.tools.optimization.provider/settings");
	
}
