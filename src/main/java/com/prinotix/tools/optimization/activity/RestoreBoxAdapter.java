/*
 * Lists the apps in RestoreBoxActivity.appInfos, each with a label, icon, APK size and a checkbox
 * mirroring the AppItem's checked flag. Icons and sizes come from PackageManager the first time a
 * row is bound, then from the activity's caches. A click flips both the row checkbox and the item
 * flag and asks the list to redraw, so getView sets each checkbox back from its item.
 */
package com.prinotix.tools.optimization.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.AppItem;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * Adapter over activity.appInfos. It caches icons in iconCache and APK sizes in sizeCache, both
 * keyed by the trimmed package name.
 */
final class RestoreBoxAdapter extends BaseAdapter implements
    AdapterView.OnItemClickListener {

  private RestoreBoxActivity activity;

  RestoreBoxAdapter(RestoreBoxActivity activity) {
    this.activity = activity;

  }

  public final int getCount() {
    // Null and empty lists both count as zero rows.
    if (activity.appInfos == null || activity.appInfos.size() == 0) {
      return 0;
    }
    return activity.appInfos.size();
  }

  public final Object getItem(int position) {
    if (activity.appInfos == null || activity.appInfos.size() == 0) {
      return null;
    }
    return activity.appInfos.get(position);
  }

  public final long getItemId(int position) {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    LinearLayout itemLayout = null;
    ApplicationInfo info = null;
    int lastIndex = activity.appInfos.size() - 1;
    if (position >= 0 && position <= lastIndex) {
      AppItem item = activity.appInfos.get(position);
      if (item == null) {
        return null;
      }
      // A recycled row is reused, so visibility, check state, icon, label and size are all set
      // again below.
      if (convertView == null) {
        itemLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
            R.layout.userapp_item, null);
      } else {
        itemLayout = (LinearLayout) convertView;
      }

      TextView appName = (TextView) itemLayout
          .findViewById(R.id.app2sd_app_name);
      ImageView appIcon = (ImageView) itemLayout
          .findViewById(R.id.app2sd_app_icon);
      TextView appSize = (TextView) itemLayout
          .findViewById(R.id.app2sd_apk_size);
      CheckBox checkBox = (CheckBox) itemLayout
          .findViewById(R.id.app2sd_move_checkbox);
      TextView state = (TextView) itemLayout
          .findViewById(R.id.app2sd_apk_usage);
      // The usage text is hidden and the checkbox shown on every bind, so this layout always
      // serves as a selectable row here.
      state.setVisibility(View.GONE);
      checkBox.setVisibility(View.VISIBLE);
      checkBox.setChecked(item.isChecked());

      // The cache holds soft references, so an entry can exist whose drawable has been cleared;
      // both checks are needed, and a cleared entry falls through to a fresh lookup that replaces
      // it.
      SoftReference<Drawable> softReference = activity.iconCache
          .get(item.getPackageName().trim());
      if (null != softReference && null != softReference.get()) {
        appIcon.setBackgroundDrawable(softReference.get());
      } else {
        try {
          Drawable drawable = activity.getPackageManager().getApplicationIcon(
              item.getPackageName().trim());
          if (null != drawable) {
            appIcon.setBackgroundDrawable(drawable);
            // Trimming twice gives the same string as trimming once, so this key matches the
            // lookup above.
            activity.iconCache.put(item.getPackageName().trim().trim(),
                new SoftReference<Drawable>(drawable));
          }
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
      }

      appName.setText(item.getLabel());

      long size = 0;
      // A cached size of 0 counts as missing, so zero-length results are looked up again on every
      // bind.
      if (null != activity.sizeCache
          && activity.sizeCache.get(item.getPackageName().trim()) != null) {
        size = activity.sizeCache.get(item.getPackageName().trim());
      }
      if (size > 0) {
        appSize.setText(String.valueOf(Formatter.formatFileSize(activity
            .getApplicationContext(), size)));
      } else {
        try {
          info = activity.getPackageManager().getApplicationInfo(
              item.getPackageName().trim(), PackageManager.GET_META_DATA);
          // The APK size is the byte length of publicSourceDir; it is stored in sizeCache before
          // the text is set.
          File file = new File(info.publicSourceDir);
          size = file.length();
          activity.sizeCache.put(item.getPackageName().trim(), size);
          appSize.setText(String.valueOf(Formatter.formatFileSize(activity
                  .getApplicationContext(), size)));
        } catch (Exception e) {
          e.printStackTrace();
          appSize.setText("");
        }
      }
      return itemLayout;
    } else {
      return null;
    }
  }

  public final void onItemClick(AdapterView<?> parent, View view,
      int position, long id) {
    if (activity.appInfos == null) {
      return;
    }
    if (position < 0 || position > activity.appInfos.size()) {
      return;
    }
    AppItem item = activity.appInfos.get(position);
    CheckBox check = view.findViewById(R.id.app2sd_move_checkbox);
    boolean checked = true;
    // The checkbox's current state decides the new value, which is written to both the view and
    // the AppItem.
    if (check.isChecked()) {
      checked = false;
    }
    check.setChecked(checked);
    item.setChecked(checked);
    // Redrawing makes getView set every checkbox from its item flag again.
    notifyDataSetChanged();
  }
}
