package com.prinotix.tools.optimization.constant;

import android.net.Uri;
import android.provider.BaseColumns;

public class SettingConstant {
	
	/**
	 * Disabled private constructor, can't be instantiated
	 */
	private SettingConstant() {
		
	}
	
	/**
	 * -1 marks a setting with no value; the field is not final.
	 */
	public static int UNSET_VALUE = -1;
	
	/**
	 * Extends BaseColumns, so the settings table inherits the standard _ID and _COUNT column names.
	 */
	public static final class Setting implements BaseColumns {
		
		/**
		 * Disabled private constructor, can't be instantiated
		 */
		private Setting() {
			
		}
		
		/** uri of settings */
		public static final Uri CONTENT_URI = Uri.parse("content://com.prinotix.tools.optimization.provider/settings");
		
	}
}
