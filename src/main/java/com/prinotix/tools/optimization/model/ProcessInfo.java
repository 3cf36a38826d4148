package com.prinotix.tools.optimization.model;

/**
 * One row of the process lists (type 0), or a group header (type 1) whose package name is the
 * group name ("user" / "system"). The getters are public because the list sort finds them by
 * reflection (getMemory). The whitelist flag is one field under several names: a whitelisted
 * (unlocked) process is locked against killing, ignored by the kill loop and protected from the
 * auto kill.
 */
public class ProcessInfo {
	private String packageName;
	/** CPU share as the top command prints it, e.g. "12%". */
	private String cpuUsage;
	/** Private dirty memory in KB. */
	private int memory;
	/** 0 for a process row, 1 for a group header. */
	private int type;
	private boolean systemApp;
	private boolean launchable;
	private int state;
	private boolean whitelisted;

	public ProcessInfo() {
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setName(String name) {
		this.packageName = name;
	}

	public String getGroupName() {
		return packageName;
	}

	public String getCpuRate() {
		return cpuUsage;
	}

	public void setCpuUsage(String cpuUsage) {
		this.cpuUsage = cpuUsage;
	}

	public int getMemory() {
		return memory;
	}

	public void setMemory(int memory) {
		this.memory = memory;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSystemApp() {
		return systemApp;
	}

	public void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}

	public void setLaunchable(boolean launchable) {
		this.launchable = launchable;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setWhitelisted(boolean whitelisted) {
		this.whitelisted = whitelisted;
	}

	public void setUnlocked(boolean unlocked) {
		this.whitelisted = unlocked;
	}

	public boolean isLocked() {
		return whitelisted;
	}

	public boolean isIgnored() {
		return whitelisted;
	}

	public boolean isProtected() {
		return whitelisted;
	}

	/** A process with a launcher activity may be force killed even when it is a system app. */
	public boolean isForceKillable() {
		return launchable;
	}

	public boolean isUserApp() {
		return !systemApp;
	}

	public boolean isUserProcess() {
		return !systemApp;
	}

	public boolean isKillable() {
		return !whitelisted;
	}

	public boolean isAutoKillable() {
		return !whitelisted;
	}

	/** A core process: a system app with no launcher activity. */
	public boolean isSystemProcess() {
		return systemApp && !launchable;
	}
}
