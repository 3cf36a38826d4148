/*
 * Supplies the CPU tab list with one cpu_item row per ProcessInfo in fragment.cpuProcessList,
 * which ProcessMessageHandler replaces on code 7 before calling notifyDataSetChanged. Each row
 * shows an icon, a label and the process's CPU rate. Icons fall back from the package's own icon
 * to the icon of the "android" package and then to default_icon. Labels come from sLabelCache
 * before PackageManager, with the raw package name as the last resort.
 */
package com.prinotix.tools.optimization.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.ProcessInfo;

final class CpuUsageAdapter extends BaseAdapter {

	private ProcessManagerFragment fragment;

	CpuUsageAdapter(ProcessManagerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final int getCount() {
		if (fragment.cpuProcessList == null) {
			return 0;
		}
		return fragment.cpuProcessList.size();
	}

	@Override
	public final Object getItem(int position) {
		if ((fragment.cpuProcessList != null) && (fragment.cpuProcessList.size() != 0)) {
			return fragment.cpuProcessList.get(position);
		}
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewGroup) {
		if (fragment.cpuProcessList == null) {
			return null;
		}

		// A position outside the list returns null instead of a row.
		if (position >= 0 && position <= fragment.cpuProcessList.size() - 1) {
			ProcessInfo processInfo = (ProcessInfo) fragment.cpuProcessList.get(position);
			if (view == null) {
				// A row is inflated, with no parent, only when the ListView offers no view to
				// recycle.
				view = LayoutInflater.from(fragment.appContext).inflate(R.layout.cpu_item, null);
			}

			ImageView imageView = view.findViewById(R.id.app_icon);
			try {
				Drawable appIcon = fragment.appContext.getPackageManager().getApplicationIcon(processInfo.getPackageName());
				imageView.setImageDrawable(appIcon);
			} catch (PackageManager.NameNotFoundException e) {
				try {
					Drawable defaultIcon = fragment.appContext.getPackageManager().getApplicationIcon("android");
					imageView.setImageDrawable(defaultIcon);
				} catch (PackageManager.NameNotFoundException e1) {
					imageView.setImageDrawable(fragment.getActivity().getDrawable(R.drawable.default_icon));
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				imageView.setImageDrawable(fragment.getActivity().getDrawable(R.drawable.default_icon));
			}

			TextView appLabel = view.findViewById(R.id.app_label);
			TextView coreDesc = view.findViewById(R.id.core_app_desc);

			String labelText = null;
			if (ProcessManagerFragment.sLabelCache != null) {
				// Cache keys are trimmed package names, matching the trimmed name passed to
				// PackageManager below.
				labelText = (String) ProcessManagerFragment.sLabelCache.get(processInfo.getPackageName().trim());
			}
			if (labelText == null || "".equals(labelText)) {
				ApplicationInfo appInfo = null;
				try {
					appInfo = fragment.appContext.getPackageManager().getApplicationInfo(processInfo.getPackageName().trim(), PackageManager.GET_META_DATA);
					labelText = fragment.appContext.getPackageManager().getApplicationLabel(appInfo).toString();
					appLabel.setText(labelText);
					// core_app_desc is set on every path because a recycled row may still show the
					// previous item's state; it is visible only when the package cannot be
					// resolved.
					coreDesc.setVisibility(View.GONE);
				} catch (PackageManager.NameNotFoundException e) {
					appLabel.setText(processInfo.getPackageName());
					coreDesc.setVisibility(View.VISIBLE);
				}
			} else {
				appLabel.setText(labelText);
				coreDesc.setVisibility(View.GONE);
			}

			TextView cpuRate = view.findViewById(R.id.cpu_rate);
			cpuRate.setText(processInfo.getCpuRate());
			return view;
		}

		return null;
	}
}
