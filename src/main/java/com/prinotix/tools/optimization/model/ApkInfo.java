package com.prinotix.tools.optimization.model;

/**
 * One .apk archive found on storage, as the APK manager lists it.
 */
public class ApkInfo {
	/** Label with all whitespace removed */
	public String appName;
	public String packageName;
	/** Full path of the archive */
	public String path;
	/** Folder holding the archive */
	public String dirPath;
	/** File length formatted by a_2.formatFileSize */
	public String sizeText;
	public long size;
	public String versionName;
	public boolean selected;
	/** The same package with the same versionName is installed */
	public boolean installed;

	/** Sort key of the list (found by reflection, so it stays public). */
	public String getApkName() {
		return appName;
	}
}
