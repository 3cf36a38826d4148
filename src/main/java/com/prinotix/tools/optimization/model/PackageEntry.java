package com.prinotix.tools.optimization.model;

/**
 * One installed package as PackageListLoader lists it.
 */
public class PackageEntry {
	public String packageName;

	public PackageEntry() {
	}
}
