/*
 * Feeds the fragment's displayedItems to the list. Header rows (viewType 1) show a section name
 * with its app count; app rows show size, risk tag, icon, label and an uninstall button. It keeps
 * no data of its own: it reads displayedItems, sectionIndex, userApps, systemApps and the risk
 * lists straight from the fragment. What it shows therefore follows each AppListHandler rebuild
 * and notifyDataSetChanged.
 */
package com.prinotix.tools.optimization.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinotix.tools.optimization.R;

import java.lang.ref.SoftReference;

final class AppListAdapter extends BaseAdapter implements ItemCallback {
    final SysAppSlimmingFragment fragment;

    AppListAdapter(SysAppSlimmingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Section of a row according to sectionIndex, or -1 while the index has not been built yet.
     */
    private int sectionIndexAt(int itemPosition) {
        return this.fragment.sectionIndex == null ? -1 : this.fragment.sectionIndex.getSectionForPosition(itemPosition);
    }

    /**
     * A null indexer, or an index outside the sections array (including -1), gives a single space,
     * which matches neither "user" nor "system".
     */
    private String sectionTitleAt(int index) {
        return (this.fragment.sectionIndex == null || index < 0 || index >= this.fragment.sectionIndex.getSections().length) ? " " : (String) this.fragment.sectionIndex.getSections()[index];
    }

    /**
     * Span 2 marks the last row of a section, 1 any other row, and 0 an empty list or a negative
     * position. It takes the first row of the next section and compares it with position + 1. For
     * example, if the index puts the system section at row 4, row 3 gets 2.
     */
    @Override
    public final int getSpanSize(int position) {
        if (getCount() <= 0) {
            return 0;
        }
        if (position < 0) {
            return 0;
        }
        int nextSection = sectionIndexAt(position) + 1;
        int positionForSection = this.fragment.sectionIndex == null ? -1 : this.fragment.sectionIndex.getPositionForSection(nextSection);
        return position == positionForSection - 1 ? 2 : 1;
    }

    /**
     * Writes the title and count of the section that contains position into a header view, so any
     * row, not only a header row, yields its section's label. Colours and texts match the header
     * branch of getView. An unmatched title leaves the view's text unchanged.
     */
    @Override
    public final void bindItem(View view, int position) {
        TextView headerText = view.findViewById(R.id.process_num);
        String sectionTitle = sectionTitleAt(sectionIndexAt(position));
        if ("user".equals(sectionTitle)) {
            headerText.setTextColor(Color.parseColor("#ffffff"));
            headerText.setText(this.fragment.getResources().getString(R.string.user_process) + " (" + this.fragment.userApps.size() + ")");
        } else if ("system".equals(sectionTitle)) {
            headerText.setTextColor(Color.parseColor("#31b6e6"));
            headerText.setText(this.fragment.getResources().getString(R.string.system_process) + " (" + this.fragment.systemApps.size() + ")");
        }
    }

    @Override
    public final int getCount() {
        return this.fragment.displayedItems == null ? 0 : this.fragment.displayedItems.size();
    }

    @Override
    public final Object getItem(int position) {
        if (this.fragment.displayedItems != null && position < this.fragment.displayedItems.size()) {
            return this.fragment.displayedItems.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Returns 1 for header rows and 0 for app rows. It also returns 0 for anything unreadable,
     * because an out-of-range get throws, is caught, and leaves app null.
     */
    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getItemViewType(int position) {
        if (this.fragment.displayedItems != null && this.fragment.displayedItems.size() > 0) {
            AppItem app = null;
            try {
                app = (AppItem) this.fragment.displayedItems.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (app == null || app.getViewType() != 0) {
                if (app != null && app.getViewType() == 1) {
                    return 1;
                }
                return 0;
            }
            return 0;
        }
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * Returns null for a position outside displayedItems. A new view is inflated from its type's
     * layout and tagged with that type. A recycled convertView keeps its tag, which the branch
     * below reads to choose between filling an app row and a header.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (this.fragment.displayedItems == null || position < 0 || position > this.fragment.displayedItems.size() - 1) {
            return null;
        }
        AppItem appItem = (AppItem) this.fragment.displayedItems.get(position);
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            if (itemViewType == 0) {
                view = (LinearLayout) LayoutInflater.from(this.fragment.context).inflate(R.layout.unsys_item, parent, false);
                view.setTag(0);
            } else if (itemViewType == 1) {
                view = (LinearLayout) LayoutInflater.from(this.fragment.context).inflate(R.layout.process_manager_group_item, parent, false);
                view.setTag(1);
            } else {
                view = null;
            }
        } else {
            view = (LinearLayout) convertView;
        }
        if (((Integer) view.getTag()).intValue() == 0) {
            TextView labelText = view.findViewById(R.id.app_label);
            ImageView iconView = view.findViewById(R.id.app_icon);
            TextView sizeText = view.findViewById(R.id.apk_size);
            sizeText.setText(Formatter.formatFileSize(this.fragment.context, appItem.size.longValue()));
            TextView riskText = view.findViewById(R.id.protected_text_unsys);
            int riskTextId = 0;
            // High risk is checked first, so a package in both arrays shows the high-risk text; a
            // package in neither gets the plain protected text.
            if (this.fragment.highRiskList.contains(appItem.packageName)) {
                riskTextId = R.string.sys_protected_risk;
                riskText.setTextColor(Color.parseColor("#eb6100"));
            } else if (this.fragment.mediumRiskList.contains(appItem.packageName)) {
                riskTextId = R.string.sys_protected_medium;
                riskText.setTextColor(Color.parseColor("#eec900"));
            } else {
                riskTextId = R.string.sys_protected;
                riskText.setTextColor(Color.parseColor("#9b9b9b"));
            }
            riskText.setText(riskTextId);
            // Prefers the icon loaded with the item; otherwise it uses a bitmap from
            // ProcessManagerFragment.sIconCache, held through a SoftReference that may already be
            // cleared.
            if (appItem.icon != null) {
                iconView.setImageDrawable(appItem.icon);
            } else if (ProcessManagerFragment.sIconCache != null && ProcessManagerFragment.sIconCache.get(appItem.packageName) != null && ((SoftReference) ProcessManagerFragment.sIconCache.get(appItem.packageName)).get() != null) {
                Bitmap bitmap = (Bitmap) ((SoftReference) ProcessManagerFragment.sIconCache.get(appItem.packageName)).get();
                iconView.setImageDrawable(new BitmapDrawable(bitmap));
            }
            if (appItem.label != null && !"".equals(appItem.label)) {
                labelText.setText(appItem.label);
            }
            ProgressBar progressBar = view.findViewById(R.id.add_processbar);
            ImageView uninstallButton = view.findViewById(R.id.un_sys_button);
            progressBar.setVisibility(View.GONE);
            uninstallButton.setVisibility(View.VISIBLE);
            // The button carries its row view as tag and gets a listener bound to this row's
            // AppItem, set again on each bind because views are recycled.
            uninstallButton.setTag(view);
            uninstallButton.setOnClickListener(new UninstallClickListener(this, appItem));
        } else {
            TextView headerText = view.findViewById(R.id.process_num);
            String header = appItem.getAppName();
            if (header != null && "user".equals(header)) {
                headerText.setTextColor(Color.parseColor("#ffffff"));
                headerText.setText(this.fragment.getResources().getString(R.string.user_process) + " (" + this.fragment.userApps.size() + ")");
            } else {
                String title = appItem.getAppName();
                if (title != null && "system".equals(title)) {
                    headerText.setTextColor(Color.parseColor("#31b6e6"));
                    headerText.setText(this.fragment.getResources().getString(R.string.system_process) + " (" + this.fragment.systemApps.size() + ")");
                    // When the system section has no apps left, its header row is removed from
                    // displayedItems and the list is redrawn, leaving only the user section.
                    if (this.fragment.systemApps.size() <= 0) {
                        this.fragment.displayedItems.remove(appItem);
                        notifyDataSetChanged();
                    }
                }
            }
        }
        return view;
    }
}
