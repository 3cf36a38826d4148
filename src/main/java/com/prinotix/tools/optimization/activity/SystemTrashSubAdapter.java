/*
 * Adapts the activity's trashList into rows and toggles an item's checked state on tap. It reads
 * trashList, trashType and resultMap directly from the activity, so changes there show on the next
 * refresh. For trashType 1 each row shows the file's decoded image, with bitmaps cached in
 * resultMap behind soft references; for trashType 5 every row gets a fixed icon.
 */
package com.prinotix.tools.optimization.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.prinotix.tools.optimization.model.TrashItem;

import java.lang.ref.SoftReference;

final class SystemTrashSubAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    private SystemTrashSubActivity activity;

    SystemTrashSubAdapter(SystemTrashSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return (null != activity.trashList) && (0 != activity.trashList.size()) ? activity.trashList.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return (null != activity.trashList) && (0 != activity.trashList.size()) ? activity.trashList.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int index, View view, ViewGroup parent) {
        // 防御性编程，保证集合下标不越界
        int maxIndex = activity.trashList.size() - 1;
        // Out-of-range indexes return null instead of throwing; trashList must be non-null here,
        // unlike in getCount.
        if ((index < 0) || (index > maxIndex)) {
            return null;
        }
        final TrashItem trashItem = (TrashItem) activity.trashList.get(index);
        if (null == trashItem) {
            return null;
        }
        // A recycled row view is reused; otherwise the row layout is inflated without a parent.
        if (null == view) {
            view = LayoutInflater.from(activity).inflate(
                    R.layout.sysclear_sub_item, null);
        }
        LinearLayout layout = (LinearLayout) view;

        ImageView iconImage = layout.findViewById(R.id.sys_clear_icon);
        TextView nameText = layout.findViewById(R.id.sysclear_name);
        TextView pathText = layout.findViewById(R.id.sysclear_path);
        CheckBox checkBox = layout.findViewById(R.id.sysclear_checkbox);

        if (activity.trashType == 1) {
            SoftReference<Bitmap> realCache = (SoftReference<Bitmap>) activity.resultMap.get(trashItem.getName().trim());
            // A cached bitmap is used only while its soft reference has not been cleared by the
            // garbage collector.
            if ((null != realCache) && (null != realCache.get())) {
                iconImage.setImageBitmap(realCache.get());
            } else {
                Bitmap bitmap = null;
                try {
                    // decodeFile returns null when the file cannot be decoded, which falls back to
                    // the placeholder icon.
                    bitmap = BitmapFactory.decodeFile(trashItem.getPath());
                    if (null != bitmap) {
                        activity.resultMap.put(trashItem.getName(),
                                new SoftReference<Bitmap>(bitmap));
                        iconImage.setImageBitmap(bitmap);
                    } else {
                        iconImage.setImageResource(R.drawable.sys_thumb_icon);
                    }
                } catch (Exception e) {
                    // Exceptions during decoding are only printed and leave the icon unchanged,
                    // which on a recycled row means the previous row's image.
                    e.printStackTrace();
                }
            }
        } else if (activity.trashType == 5) {
            // Type 5 always gets the fixed icon; any type other than 1 or 5 leaves the icon as it
            // was.
            iconImage.setImageResource(R.drawable.sys_null_icon);
        }
        checkBox.setChecked(trashItem.isChecked());
        nameText.setText(trashItem.getName());
        pathText.setText(trashItem.getPath());

        return layout;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        if (null == activity.trashList) {
            return;
        }
        // 防御性编程，保证集合下标不越界
        int maxIndex = activity.trashList.size() - 1;
        if ((position < 0) || (position > maxIndex)) {
            return;
        }
        // Flips both the item's checked flag and the tapped row's checkbox so they match; for
        // example, a checked item becomes unchecked in both.
        CheckBox checkBox = view.findViewById(R.id.sysclear_checkbox);
        TrashItem item = (TrashItem) activity.trashList.get(position);
        if (item.isChecked()) {
            checkBox.setChecked(false);
            item.setChecked(false);
        } else {
            checkBox.setChecked(true);
            item.setChecked(true);
        }
        // Redraws the rows so each checkbox state is read again from its item's flag.
        notifyDataSetChanged();
    }

}
