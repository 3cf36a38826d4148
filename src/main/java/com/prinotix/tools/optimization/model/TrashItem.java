package com.prinotix.tools.optimization.model;

import java.io.Serializable;

/**
 * One system-trash entry found by the scan: its path, size and name, and whether it is selected for
 * cleaning. setSelected and setChecked set the one selection flag.
 */
public class TrashItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;
	private long size;
	private String name;
	private boolean checked;

	public TrashItem() {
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.checked = selected;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
