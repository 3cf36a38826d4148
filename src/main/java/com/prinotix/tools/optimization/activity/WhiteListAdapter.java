/*
 * Shows the activity's whiteList as rows with an app icon, label and checkbox, and on tap toggles
 * an entry's checked flag while adding it to or removing it from selectedList. Icons come from the
 * static iconCache of references when present, and otherwise from PackageManager. Labels come from
 * ProcessManagerFragment.sLabelCache, which this adapter also fills after a lookup. Entries are
 * keyed by trimmed package name throughout.
 */
package com.prinotix.tools.optimization.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.AppEntry;

import java.lang.ref.Reference;

final class WhiteListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private WhiteListActivity activity;

    WhiteListAdapter(WhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        if (null == activity.whiteList) {
            return 0;
        }
        return activity.whiteList.size();
    }

    @Override
    public final Object getItem(int position) {
        if (null == activity.whiteList) {
            return null;
        }
        return activity.whiteList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (null == activity.whiteList) {
            return null;
        }
        // 防御性编程，保证集合下标不越界
        final int maxIndex = activity.whiteList.size() - 1;
        // A null list and out-of-range positions both return null rather than throwing.
        if ((position < 0) || (position > maxIndex)) {
            return null;
        }
        AppEntry entry = (AppEntry) activity.whiteList.get(position);

        // Reuses a recycled row when one is given; otherwise inflates the row layout with no
        // parent.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.multi_choice_item, null);
        }
        TextView nameText = view.findViewById(R.id.subject);
        ImageView iconImage = view.findViewById(R.id.icon_white);

        // A cached icon is used only when the cache exists, holds the package and its reference
        // has not been cleared.
        if ((WhiteListActivity.iconCache != null) && (WhiteListActivity.iconCache.get(entry.getPackageName().trim()) != null)
                && (((Reference) WhiteListActivity.iconCache.get(entry.getPackageName().trim())).get() != null)) {
            iconImage.setImageDrawable((Drawable) ((Reference) WhiteListActivity.iconCache.get(entry.getPackageName().trim())).get());
        } else {
            // The default icon is set first so that, if the package is not installed, the row does
            // not keep a recycled row's icon.
            Drawable defaultApkIcon = activity.getResources().getDrawable(R.drawable.default_icon);
            iconImage.setImageDrawable(defaultApkIcon);
            try {
                Drawable apkIcon = activity.getPackageManager().getApplicationIcon(entry.getPackageName().trim());
                // If the package is gone, getApplicationIcon throws and the default icon set above
                // stays.
                iconImage.setImageDrawable(apkIcon);
            }
            catch (PackageManager.NameNotFoundException e) {
            }
        }

        // 加载应用名称，其包含有刷新缓存
        String cacheLabel = null;
        if (null != ProcessManagerFragment.sLabelCache) {
            cacheLabel = (String) ProcessManagerFragment.sLabelCache.get(entry.getPackageName().trim());
        }
        // An empty cached label counts as missing and triggers a fresh lookup.
        if ((null != cacheLabel) && !"".equals(cacheLabel)) {
            nameText.setText(cacheLabel);
        } else {
            try {
                ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
                        entry.getPackageName().trim(), PackageManager.GET_META_DATA);
                String appName = activity.getPackageManager().getApplicationLabel(appInfo).toString();
                nameText.setText(appName);
                // Caches the label so later rows for the same package skip the PackageManager
                // lookup.
                ProcessManagerFragment.sLabelCache.put(entry.getPackageName().trim(), appName);
            }
            catch (PackageManager.NameNotFoundException e) {
                // A package that is not found shows its raw package name instead.
                nameText.setText(entry.getPackageName());
            }
        }

        final CheckBox checkBox = view.findViewById(R.id.checkbox);
        // The checkbox is set from the entry's flag, so recycled rows get the right state.
        checkBox.setChecked(entry.isChecked());

        return view;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        if (null == activity.whiteList) {
            return;
        }

        // 防御性编程，保证集合下标不越界
        final int maxIndex = activity.whiteList.size() - 1;
        if ((position < 0) || (position > maxIndex)) {
            return;
        }

        // The current checkbox state decides the direction of the toggle, not the entry's flag;
        // getView and this method keep the two equal.
        final CheckBox checkBox = view.findViewById(R.id.checkbox);
        AppEntry entry;
        if (checkBox.isChecked()) {
            entry = (AppEntry) activity.whiteList.get(position);
            if (activity.selectedList.contains(entry)) {
                activity.selectedList.remove(entry);
            }
            entry.setChecked(false);
            checkBox.setChecked(false);
        } else {
            entry = (AppEntry) activity.whiteList.get(position);
            // Adding only when absent keeps selectedList free of duplicates; for example, tapping
            // the same row twice adds the entry once and then removes it.
            if (!activity.selectedList.contains(entry)) {
                activity.selectedList.add(entry);
            }
            entry.setChecked(true);
            checkBox.setChecked(true);
        }
    }

}
