package com.prinotix.tools.optimization.model;

/**
 * One row of the restore box: a disabled system app's package name, its label and whether the
 * user has checked it. setAppName and getLabel share the one name field.
 */
public class AppItem {
    private String packageName;
    private String appName;
    private boolean checked;

    public AppItem() {
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
