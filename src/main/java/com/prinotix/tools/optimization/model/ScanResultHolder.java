package com.prinotix.tools.optimization.model;

import java.util.ArrayList;

/**
 * Process-wide results of the system trash screen: the apps with cache (AppSizeInfo, largest
 * cache first) and the APK archives found (ApkInfo).
 */
public class ScanResultHolder {
	private static ScanResultHolder instance;

	public ArrayList cacheList = new ArrayList();

	public ArrayList apkList = new ArrayList();

	public static synchronized ScanResultHolder getInstance() {
		if (instance == null) {
			instance = new ScanResultHolder();
		}
		return instance;
	}
}
