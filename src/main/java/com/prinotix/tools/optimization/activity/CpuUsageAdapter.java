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

/**
 * Adapter for the CPU tab. It reads the fragment's cpuProcessList on every call, so replace that
 * list and then notify.
 */
final class CpuUsageAdapter extends BaseAdapter {

	private ProcessManagerFragment activity;

	CpuUsageAdapter(ProcessManagerFragment fragment) {
		super();
		activity = fragment;
	}

	@Override
	public final int getCount() {
		if (activity.cpuProcessList == null) {
			return 0;
		}
		return activity.cpuProcessList.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for a null or empty list. Other positions are passed to get unchecked.
		if ((activity.cpuProcessList != null) && (activity.cpuProcessList.size() != 0)) {
			return activity.cpuProcessList.get(position);
		}
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewGroup) {
		// Returns no view for a null list or an out-of-range position.
		if (activity.cpuProcessList == null) {
			return null;
		}

		if (position >= 0 && position <= activity.cpuProcessList.size() - 1) {
			ProcessInfo processInfo = (ProcessInfo) activity.cpuProcessList.get(position);
			if (view == null) {
				// The CPU list has a single row layout, so any recycled view can be reused without
				// a type check.
				view = LayoutInflater.from(activity.appContext).inflate(R.layout.cpu_item, null);
			}

			ImageView imageView = (ImageView) view.findViewById(R.id.app_icon);
			try {
				Drawable appIcon = activity.appContext.getPackageManager().getApplicationIcon(processInfo.getPackageName());
				imageView.setImageDrawable(appIcon);
			} catch (PackageManager.NameNotFoundException e) {
				// Icon fallback order: the package's own icon, then the "android" package icon,
				// then the bundled default_icon.
				try {
					Drawable defaultIcon = activity.appContext.getPackageManager().getApplicationIcon("android");
					imageView.setImageDrawable(defaultIcon);
				} catch (PackageManager.NameNotFoundException e1) {
					imageView.setImageDrawable(activity.getActivity().getDrawable(R.drawable.default_icon));
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				imageView.setImageDrawable(activity.getActivity().getDrawable(R.drawable.default_icon));
			}

			TextView appLabel = (TextView) view.findViewById(R.id.app_label);
			TextView coreDesc = (TextView) view.findViewById(R.id.core_app_desc);

			String labelText = null;
			if (ProcessManagerFragment.sCpuCache != null) {
				// Cache keys are trimmed package names, so trim before lookup.
				labelText = (String) ProcessManagerFragment.sCpuCache.get(processInfo.getPackageName().trim());
			}
			if (labelText == null || "".equals(labelText)) {
				ApplicationInfo appInfo = null;
				try {
					appInfo = activity.appContext.getPackageManager().getApplicationInfo(processInfo.getPackageName().trim(), 128);
					labelText = activity.appContext.getPackageManager().getApplicationLabel(appInfo).toString();
					appLabel.setText(labelText);
					coreDesc.setVisibility(View.GONE);
				} catch (PackageManager.NameNotFoundException e) {
					// An unresolvable package shows its raw package name, with the core-app
					// description made visible.
					appLabel.setText(processInfo.getPackageName());
					coreDesc.setVisibility(View.VISIBLE);
				}
			} else {
				appLabel.setText(labelText);
				coreDesc.setVisibility(View.GONE);
			}

			TextView cpuRate = (TextView) view.findViewById(R.id.cpu_rate);
			cpuRate.setText(processInfo.getCpuRate());
			return view;
		}

		return null;
	}
}
