package com.prinotix.tools.optimization.model;

/**
 * Sizes of one installed package as reported by PackageManager.getPackageSizeInfo.
 */
public class AppSizeInfo {
	public String packageName;
	public long cacheSize;
	public long dataSize;
	public long codeSize;
}
