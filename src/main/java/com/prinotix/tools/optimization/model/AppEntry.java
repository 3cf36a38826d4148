package com.prinotix.tools.optimization.model;

/**
 * One row of the auto-kill whitelist screen. The whitelisted flag and the checked flag are one
 * field: the screen shows and edits what AutoKillManager marked.
 */
public class AppEntry {
	private String packageName;
	private String title;
	private boolean checked;

	public AppEntry() {
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setWhitelisted(boolean whitelisted) {
		this.checked = whitelisted;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The sort key, found by reflection: the app's label. */
	public String getTitle() {
		return title;
	}
}
