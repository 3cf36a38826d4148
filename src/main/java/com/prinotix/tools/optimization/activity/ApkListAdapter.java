/*
 * Feeds the APK list view from SystemTrashActivity.apkItems, reading that list on every call
 * instead of keeping its own copy, so the activity's handler changes the list and then calls
 * notifyDataSetChanged. Each row shows name, version, size, folder and installed state, with an
 * icon taken from the activity's iconCache or loaded when the cache has none. getView tags both
 * halves of a row with its ApkInfo and attaches ApkItemClickListener to the left half and
 * ApkSelectClickListener to the right. Those listeners reach back into the activity through the
 * activity field.
 */
package com.prinotix.tools.optimization.activity;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.ApkInfo;

import java.lang.ref.SoftReference;

public final class ApkListAdapter extends BaseAdapter {

    /**
     * Package-visible so the click listeners can reach the activity's lists, counters and text
     * views through the adapter.
     */
    final SystemTrashActivity activity;

    public ApkListAdapter(SystemTrashActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final int getCount() {
        // A null list counts as empty, so no rows are drawn before the list exists.
        return (this.activity.apkItems != null) ? this.activity.apkItems.size() : 0;
    }

    @Override
    public final Object getItem(int index) {
        // Returns null for a null or empty list; a non-empty list is indexed directly, so the
        // index must be in range.
        if (this.activity.apkItems == null || this.activity.apkItems.size() == 0)
            return null;
        return this.activity.apkItems.get(index);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, final ViewGroup parent) {
        int endIndex = this.activity.apkItems.size() - 1;
        // An out-of-range position yields no view, including any position on an empty list, where
        // endIndex is -1.
        if (position < 0 || position > endIndex) {
            return null;
        }
        ApkInfo item = (ApkInfo) this.activity.apkItems.get(position);
        if (item == null) {
            return null;
        }
        LinearLayout mainLayout;
        // A recycled row is reused as it is; every text and the icon are set again below, so
        // nothing from the previous item stays visible.
        if (convertView == null)
            mainLayout = (LinearLayout) LayoutInflater.from(this.activity)
                    .inflate(R.layout.clear_apk_item, null);
        else {
            mainLayout = (LinearLayout) convertView;
        }
        /* 软件图标 */
        ImageView apkIcon = mainLayout.findViewById(R.id.apk_icon);
        /* 软件名称 */
        TextView appName = mainLayout.findViewById(R.id.itemTitle);
        /* 版本号 */
        TextView versionInfo = mainLayout.findViewById(R.id.itemSize);
        // This view shows item.sizeText.
        TextView packageName = mainLayout.findViewById(R.id.itemPath);
        /* 选中状态 */
        ImageView selectedState = (ImageView) mainLayout
                .findViewById(R.id.item_selected);
        /* 路径 */
        TextView apkPath = mainLayout.findViewById(R.id.apk_path);
        TextView apkInstalled = (TextView) mainLayout
                .findViewById(R.id.isinstalled);
        // 左右布局
        View leftItem = mainLayout.findViewById(R.id.layout_left);
        View rightItem = mainLayout.findViewById(R.id.layout_right);
        // The check image mirrors item.selected; ApkSelectClickListener reads this state back to
        // decide whether a click selects or deselects.
        selectedState.setSelected(item.selected);
        // Icons are cached by package name behind a SoftReference, so memory pressure may clear an
        // entry; a cleared or absent entry falls through to loading the icon again.
        SoftReference<Drawable> icon = (SoftReference<Drawable>) this.activity.iconCache
                .get(item.packageName);
        if (icon != null && icon.get() != null)
            apkIcon.setImageDrawable(icon.get());
        else {
            // Installed packages take their icon from PackageManager; if the package is not found,
            // the default icon set just before stays.
            if (item.installed) {
                apkIcon.setImageDrawable(this.activity.getResources().getDrawable(
                         R.drawable.default_icon));
                try {
                    Drawable iconDrawable = this.activity
                                    .getPackageManager()
                                    .getApplicationIcon(
                                            item.packageName);
                    if (iconDrawable != null) {
                        apkIcon.setImageDrawable(iconDrawable);
                        this.activity.iconCache.put(item.packageName,
                                new SoftReference<Drawable>(iconDrawable));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // For APK files that are not installed, the default icon shows until the icon
                // read from the file replaces it.
                apkIcon.setImageDrawable(this.activity.getResources().getDrawable(
                         R.drawable.default_icon));
                try {
                    Drawable installdICON = null;
                    if (item.path != null && !"".equals(item.path)) {
                        // Only a non-empty path is passed to loadApkIcon; a null result leaves the
                        // default icon in place and caches nothing.
                        installdICON = this.activity.loadApkIcon(
                                item.path);
                    }
                    if (installdICON != null) {
                        apkIcon.setImageDrawable(installdICON);
                        this.activity.iconCache.put(item.packageName,
                                new SoftReference<Drawable>(installdICON));
                    }
                } catch (Exception e) {
                    // Any failure while loading puts the default icon back.
                    e.printStackTrace();
                    apkIcon.setImageDrawable(this.activity.getResources().getDrawable(
                             R.drawable.default_icon));
                }
            }
        }
        appName.setText(item.appName);
        versionInfo.setText(String.format(this.activity.getResources().getString(
                        R.string.mtextview_apk_version), item.versionName));
        packageName.setText(item.sizeText);
        apkPath.setText(item.dirPath);
        // Picks the installed or not-installed label resource from item.installed.
        int state = item.installed ? R.string.apk_installed
                : R.string.apk_not_installed;
        apkInstalled.setText(state);
        // Both halves carry the item as a tag, so the listeners need no position. The left half
        // opens the installer; the right half toggles the selection.
        leftItem.setTag(item);
        // A new listener is made on every bind; each one holds only the adapter.
        leftItem.setOnClickListener(new ApkItemClickListener(this));
        rightItem.setTag(item);
        rightItem.setOnClickListener(new ApkSelectClickListener(this));
        return mainLayout;
    }
}
