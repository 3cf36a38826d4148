package com.prinotix.tools.optimization.constant;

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
	
}
