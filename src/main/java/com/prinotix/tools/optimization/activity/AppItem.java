package com.prinotix.tools.optimization.activity;

import android.graphics.drawable.Drawable;

/**
 * One row. viewType 0 is an app; 1 is a section header labelled "user" or "system". Category 0
 * is a user app from the installed-app scan, 1 a system app (from that scan or loadSystemApps).
 * Size is in bytes. The defaults keep label and packageName non-null.
 */
public final class AppItem {
    String label = "";
    private int category;
    private int viewType;
    String packageName = "";
    Long size = 0L;
    Drawable icon;

    public final int getCategory() {
        return this.category;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final String getAppName() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public final void setSize(Long size) {
        this.size = size;
    }

    public final int getViewType() {
        return this.viewType;
    }

    public final void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
