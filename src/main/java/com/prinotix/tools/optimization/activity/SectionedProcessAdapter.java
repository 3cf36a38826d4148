/*
 * Builds the process tab's list from fragment.listItems: type-1 entries become section headers,
 * and type-0 entries become process rows with memory size, icon, label, kill button and lock
 * toggle. The handler rebuilds listItems and sectionIndexer together on code 5. This adapter uses
 * the indexer for the ItemCallback methods, which size items and label headers, and to find where
 * each section ends. Row buttons carry their ProcessInfo as view tags and use the fragment as
 * their click listener, so clicks are resolved there.
 */
package com.prinotix.tools.optimization.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.ProcessInfo;

import java.lang.ref.SoftReference;

/**
 * Adapter for the grouped process list. Rows come from listItems, and sections come from the
 * fragment's sectionIndexer.
 */
final class SectionedProcessAdapter extends BaseAdapter implements ItemCallback {

	private ProcessManagerFragment fragment;

	public SectionedProcessAdapter(ProcessManagerFragment fragment, Context context) {
		super();
		this.fragment = fragment;
	}

	private int getSectionForPosition(int position) {
		if (fragment.sectionIndexer == null) {
			// -1 means there is no indexer yet; getSectionTitle maps it to " ", so bindItem leaves
			// the header text untouched.
			return -1;
		}
		return fragment.sectionIndexer.getSectionForPosition(position);
	}

	private String getSectionTitle(int position) {
		if (fragment.sectionIndexer != null && position >= 0 && position < fragment.sectionIndexer.getSections().length) {
			return (String) fragment.sectionIndexer.getSections()[position];
		}

		return " ";
	}

	/**
     * Returns 2 for the last item of a section, 1 for other items and 0 when there is nothing to show.
     */
	@Override
	public final int getSpanSize(int position) {
		int spanSize = 1;
		if (getCount() <= 0) {
			spanSize = 0;
		} else {
			if (position < 0) {
				spanSize = 0;
			} else {
				// section + 1 is the following section. When its start position p is known, the
				// item at p - 1 closes the current section: a next start of 4 gives position 3 a
				// span of 2.
				int section = getSectionForPosition(position) + 1;
				int nextIndex = fragment.sectionIndexer == null ? -1 : fragment.sectionIndexer.getPositionForSection(section);
				if (nextIndex != -1 && position == nextIndex - 1) {
					spanSize = 2;
				}
			}
		}
		return spanSize;
	}

	@Override
	public final void bindItem(View itemView, int position) {
		// The header label is chosen by section title, so bindItem writes nothing when the indexer
		// has no matching title.
		int section = getSectionForPosition(position);
		TextView tvGroup = itemView.findViewById(R.id.process_num);
		// Header counts come from the full user and system lists, not from listItems.
		if ("user".equals(getSectionTitle(section))) {
			tvGroup.setText(fragment.getActivity().getString(R.string.user_process) + " (" + this.fragment.userProcesses.size() + ")");
		} else if ("system".equals(getSectionTitle(section))) {
			tvGroup.setText(fragment.getActivity().getString(R.string.system_process) + " (" + this.fragment.systemProcesses.size() + ")");
		}
	}

	@Override
	public final int getCount() {
		if (fragment.listItems == null) {
			return 0;
		}
		return fragment.listItems.size();
	}

	@Override
	public final Object getItem(int position) {
		int count = 0;
		if (fragment.listItems != null) {
			count = fragment.listItems.size();
		}
		if (fragment.listItems != null && position < count) {
			return fragment.listItems.get(position);
		}

		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		// Two view types, process row (0) and section header (1), keep the ListView from recycling
		// a header view into a row or the reverse.
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		if (fragment.listItems != null && fragment.listItems.size() > 0) {
			ProcessInfo processInfo = null;

			// A failed lookup leaves processInfo null and falls through to type 0.
			try {
				processInfo = (ProcessInfo) fragment.listItems.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (processInfo != null && processInfo.getType() == 0) {
				return 0;
			}
			if (processInfo != null && processInfo.getType() == 1) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// An out-of-range position returns no view. listItems must be non-null here, because
		// size is read before the later null check.
		int size = fragment.listItems.size();
		int lastIndex = size - 1;
		if (position >= 0) {
			if (position > lastIndex) {
				return null;
			}
		} else {
			return null;
		}

		ProcessInfo processInfo = (ProcessInfo) fragment.listItems.get(position);
		if (fragment.listItems != null && fragment.listItems.size() > 0) {
			if (processInfo != null) {
				int type = getItemViewType(position);
				LinearLayout layout = null;
				if (convertView == null) {
					if (type == 0) {
						layout = (LinearLayout) LayoutInflater.from(fragment.appContext).inflate(R.layout.process_manager_item_resident, parent, false);
						// The tag records which layout this is, so a recycled view is bound by its
						// own tag rather than by the current position's type.
						layout.setTag(Integer.valueOf(0));
					} else if (type == 1) {
						layout = (LinearLayout) LayoutInflater.from(fragment.appContext).inflate(R.layout.process_manager_group_item, parent, false);
						layout.setTag(Integer.valueOf(1));
					}
				} else {
					// ListView recycles views only within a view type, so convertView matches the
					// type returned by getItemViewType.
					layout = (LinearLayout) convertView;
				}

				if (((Integer) layout.getTag()).intValue() == 0) {
					View processItem = layout.findViewById(R.id.process_item);
					processItem.setTag(Integer.valueOf(position));
					TextView appMemory = layout.findViewById(R.id.app_memory);
					appMemory.setText(Formatter.formatFileSize(fragment.appContext
							, ((ProcessInfo) fragment.listItems.get(position)).getMemory() << 10));
					ImageView appIcon = layout.findViewById(R.id.app_icon);

					Bitmap bitmap = null;
					SoftReference<Bitmap> reference = (SoftReference) ProcessManagerFragment.sIconCache.get(processInfo.getPackageName().trim());
					// The garbage collector may have cleared a soft reference; in that case the
					// icon is looked up again through PackageManager.
					if ((reference != null) && (reference.get() != null)) {
						bitmap = (Bitmap) reference.get();
					}
					if (bitmap != null) {
						appIcon.setImageBitmap(bitmap);
					} else {
						try {
							Drawable defaultIcon = fragment.appContext.getPackageManager().getApplicationIcon(processInfo.getPackageName().trim());
							appIcon.setImageDrawable(defaultIcon);
						} catch (PackageManager.NameNotFoundException e) {
							appIcon.setImageResource(R.drawable.default_icon);
						}
					}

					TextView appName = layout.findViewById(R.id.app_label);

					String nameText = null;
					if (ProcessManagerFragment.sLabelCache != null) {
						nameText = (String) ProcessManagerFragment.sLabelCache.get(processInfo.getPackageName().trim());
					}

					if (nameText != null && !"".equals(nameText)) {
						appName.setText(nameText);
					} else {
						try {
							ApplicationInfo appInfo = fragment.appContext.getPackageManager().getApplicationInfo(processInfo.getPackageName().trim(), PackageManager.GET_META_DATA);
							nameText = fragment.appContext.getPackageManager().getApplicationLabel(appInfo).toString();
							appName.setText(nameText);
						} catch (PackageManager.NameNotFoundException e) {
							appName.setText(processInfo.getPackageName());
						}
					}

					// A fresh ItemHolder is tagged on each bind. Together with the ProcessInfo, it
					// lets the fragment's click handler reach the row layout.
					ItemHolder itemHolder = new ItemHolder();
					itemHolder.layout = layout;
					ImageView btnSingleClean = layout.findViewById(R.id.kill_single_button);
					btnSingleClean.setVisibility(View.VISIBLE);
					layout.findViewById(R.id.add_processbar).setVisibility(View.GONE);
					// The app_icon and app_label ids serve only as distinct tag keys; the tags
					// hold the ProcessInfo and the holder, not views.
					btnSingleClean.setTag(R.id.app_icon, processInfo);
					btnSingleClean.setTag(R.id.app_label, itemHolder);
					btnSingleClean.setOnClickListener(fragment);
					ImageView btlockView = layout.findViewById(R.id.app_lock);
					ImageView unlockView = layout.findViewById(R.id.app_unlock);

					// Exactly one of the lock and unlock icons is visible, and both carry the same
					// ProcessInfo, so either click reaches the fragment with it.
					if (processInfo.isLocked()) {
						btlockView.setVisibility(View.VISIBLE);
						unlockView.setVisibility(View.GONE);
					} else {
						btlockView.setVisibility(View.GONE);
						unlockView.setVisibility(View.VISIBLE);
					}
					btlockView.setTag(R.id.app_icon, processInfo);
					btlockView.setOnClickListener(fragment);
					unlockView.setTag(R.id.app_icon, processInfo);
					unlockView.setOnClickListener(fragment);
				} else {
					TextView groupNum = layout.findViewById(R.id.process_num);
					// Headers pick their label by getGroupName, and any other group name leaves
					// the recycled text as it was.
					if ((processInfo.getGroupName() != null) && ("user".equals(processInfo.getGroupName()))) {
						groupNum.setText(fragment.getActivity().getString(R.string.user_process) + " (" + fragment.userProcesses.size() + ")");
					} else if ((processInfo.getGroupName() != null) && ("system".equals(processInfo.getGroupName()))) {
						groupNum.setText(fragment.getActivity().getString(R.string.system_process) + " (" + fragment.systemProcesses.size() + ")");
						// An empty system section removes its own header from listItems during
						// binding and calls notifyDataSetChanged to redraw without it.
						if (fragment.systemProcesses.size() <= 0) {
							fragment.listItems.remove(processInfo);
							notifyDataSetChanged();
						}
					}
				}
				return layout;
			}
		}

		// Reached when the entry at this position is null.
		return null;
	}
}
