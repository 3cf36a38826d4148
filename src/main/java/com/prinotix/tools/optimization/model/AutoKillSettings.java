package com.prinotix.tools.optimization.model;

import com.prinotix.tools.optimization.constant.SettingConstant;

/**
 * The three auto-kill settings: kill on screen on, kill on screen off, and the timer index
 * (0-5 an interval, 6 off; a negative value is unset and shows as off).
 */
public class AutoKillSettings {
	private boolean screenOnKill = false;
	private boolean screenOffKill = false;
	private int autoKillTime = SettingConstant.UNSET_VALUE;

	public AutoKillSettings() {
	}

	public boolean isScreenOnKill() {
		return screenOnKill;
	}

	public void setScreenOnKill(boolean screenOnKill) {
		this.screenOnKill = screenOnKill;
	}

	public boolean isScreenOffKill() {
		return screenOffKill;
	}

	public void setScreenOffKill(boolean screenOffKill) {
		this.screenOffKill = screenOffKill;
	}

	public int getAutoKillTime() {
		return autoKillTime;
	}

	public void setAutoKillTime(int autoKillTime) {
		this.autoKillTime = autoKillTime;
	}
}
