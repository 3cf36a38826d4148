package com.prinotix.tools.optimization.model;

import java.io.Serializable;

/**
 * A top-level storage folder left behind by an app that is no longer installed: the app's name
 * (set through setAppName, read through getName), the folder path, its size and whether it is
 * selected for deletion.
 */
public class ResidueInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String appName;
	private String path;
	private long size;
	private boolean checked;

	public ResidueInfo() {
	}

	public String getName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
