/*
 * Backs a list of residue files read straight from ResidueFileActivity.residueList and keeps
 * activity.selectedList in step with each item's checked flag. getView fills a row with name, path
 * and formatted size, and as a side effect adds or removes that item in selectedList to match
 * isChecked. onItemClick flips the row checkbox, list membership and the item's flag together, so
 * the view, the list and the model stay consistent.
 */
package com.prinotix.tools.optimization.activity;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.ResidueInfo;

final class ResidueFileAdapter extends BaseAdapter implements
    AdapterView.OnItemClickListener {

  private ResidueFileActivity activity;

  ResidueFileAdapter(ResidueFileActivity activity) {
    this.activity = activity;
  }

  public final int getCount() {
    // A null residueList yields zero rows instead of an exception.
    if (activity.residueList != null) {
      return activity.residueList.size();
    } else {
      return 0;
    }
  }

  public final Object getItem(int position) {
    // Null or empty lists give null; any other position goes straight to get.
    if (activity.residueList == null || activity.residueList.size() == 0) {
      return null;
    }
    return activity.residueList.get(position);
  }

  public final long getItemId(int position) {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    LinearLayout itemLayout = null;
    // Unlike getCount, this reads size without a null check, so it relies on residueList being
    // set.
    int lastIndex = activity.residueList.size() - 1;
    if (position >= 0 && position <= lastIndex) {
      ResidueInfo info = activity.residueList.get(position);
      if (info == null) {
        return null;
      }
      // Recycled rows are reused, so every text and the checkbox are set below on each call to
      // replace the previous item's values.
      if (convertView == null) {
        itemLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
            R.layout.residue_item, null);
      } else {
        itemLayout = (LinearLayout) convertView;
      }

      TextView filename = (TextView) itemLayout
          .findViewById(R.id.residue_filename);
      TextView filepath = (TextView) itemLayout
          .findViewById(R.id.residue_filepath);
      TextView filesize = (TextView) itemLayout
          .findViewById(R.id.residue_filesize);
      CheckBox checkbox = (CheckBox) itemLayout
          .findViewById(R.id.residue_item);

      String fileSize = Formatter.formatFileSize(activity
          .getApplicationContext(), info.getSize());
      filename.setText(info.getName());
      filepath.setText(info.getPath());
      filesize.setText("(" + fileSize + ")");

      // Binding repairs selectedList from the model: a checked item is added once, since the
      // contains test blocks duplicates, and an unchecked one is removed.
      boolean ischecked = info.isChecked();
      if (ischecked) {
        checkbox.setChecked(ischecked);
        if (!activity.selectedList.contains(activity.residueList.get(position))) {
          activity.selectedList.add(activity.residueList.get(position));
        }
      } else {
        checkbox.setChecked(ischecked);
        if (activity.selectedList.contains(activity.residueList.get(position))) {
          activity.selectedList.remove(activity.residueList.get(position));
        }
      }
      return itemLayout;
    } else {
      return null;
    }
  }

  public final void onItemClick(AdapterView<?> parent, View view,
      int position, long id) {
    if (activity.residueList == null) {
      return;
    }
    int lastIndex = activity.residueList.size() - 1;
    // Out-of-range clicks are ignored; with 3 items, position 3 returns here.
    if (position < 0 || position > lastIndex) {
      return;
    }

    CheckBox checkbox = view.findViewById(R.id.residue_item);
    // The checkbox state, not the item flag, decides the toggle; a checked box becomes unchecked
    // and the item leaves selectedList.
    boolean ischecked = checkbox.isChecked();
    if (ischecked) {
      checkbox.setChecked(!ischecked);
      if (activity.selectedList.contains(activity.residueList.get(position))) {
        activity.selectedList.remove(activity.residueList.get(position));
      }
    } else {
      checkbox.setChecked(!ischecked);
      if (!activity.selectedList.contains(activity.residueList.get(position))) {
        activity.selectedList.add(activity.residueList.get(position));
      }
    }

    // The model flag is set last to the same new value, so the next getView keeps the row and
    // selectedList as the click left them.
    activity.residueList.get(position).setChecked(!ischecked);
  }
}
