/*
 * Applies the choice made in the APK selection dialog to the activity's APK list. It first unmarks
 * every entry, empties the pending and selected lists and zeroes the labels. It then marks each
 * entry whose installed flag matches a set selection flag, files it in pendingApks or pendingFiles
 * and adds its size to apkTotalSize. Finally it rewrites the count and size labels, closes the
 * dialog and refreshes the adapter.
 */
package com.prinotix.tools.optimization.activity;

import android.support.a.a_2;
import android.view.View;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.ApkInfo;

final class ApkSelectConfirmListener implements View.OnClickListener{
    private SystemTrashActivity activity;
    
    ApkSelectConfirmListener(SystemTrashActivity activity){
        this.activity = activity;
    }
	@Override
	public void onClick(View v) {
		//将所有item的选中状态设置为false
		if(activity.apkItems != null){
			// This first pass makes sure no entry stays marked from an earlier choice; the second
			// pass below marks only what the flags pick.
			for(int i = 0; i < activity.apkItems.size(); i++){
				((ApkInfo) activity.apkItems.get(i)).selected = false;
			}
			 activity.clearApkSelection();
		}
		//清空已选择的列表
		 activity.pendingApks.clear();
		 activity.pendingFiles.clear();
		//更新已选择数量
		 activity.apkInstallNumText.setText(String.format( activity.getResources().getString(R.string.apk_install_num), 0));
		 activity.apkUninstallNumText.setText(String.format( activity.getResources().getString(R.string.apk_uninstall_num), 0));
		 activity.apkSelectedNumText.setText(String.format( activity.getResources().getString(R.string.apk_selected_num), "0/" +  activity.apkItems.size()));
		 activity.apkTotalSize = 0;
		if( activity.selectedApks != null)
		     activity.selectedApks.clear();
		//再次一一判断item, 暂用一个变量记住是否安装以及选中的大小
		for(int i = 0; i <  activity.apkItems.size(); i++){
			// uninstalledSelectState picks entries with installed true into pendingApks, and
			// installedSelectState picks entries with installed false into pendingFiles. Example:
			// items of sizes 10 and 20 with installed true and one of size 5 with installed false,
			// with only uninstalledSelectState set, give pendingApks 2, pendingFiles 0,
			// apkTotalSize 30 and the text 2/3.
			if( activity.uninstalledSelectState && ((ApkInfo) activity.apkItems.get(i)).installed == true){
				 ((ApkInfo) activity.apkItems.get(i)).selected = true;
				 activity.selectedApks.add( activity.apkItems.get(i));
				 activity.pendingApks.add( activity.apkItems.get(i));
			} else if( activity.installedSelectState && ((ApkInfo) activity.apkItems.get(i)).installed == false){
				 ((ApkInfo) activity.apkItems.get(i)).selected = true;
				 activity.selectedApks.add( activity.apkItems.get(i));
				 activity.pendingFiles.add( activity.apkItems.get(i));
			}else{
				// Unpicked entries skip the size sum, so apkTotalSize counts only marked entries.
				continue;
			}
			 activity.apkTotalSize = ((ApkInfo) activity.apkItems.get(i)).size +  activity.apkTotalSize;
		}
		//设置点击后的未安装 已安装个数 以及两者总个数
		activity.apkInstallNumText.setText(String.format( activity.getResources().getString(R.string.apk_install_num),  activity.pendingApks.size()));
		activity.apkUninstallNumText.setText(String.format( activity.getResources().getString(R.string.apk_uninstall_num),  activity.pendingFiles.size()));
		activity.apkSelectedNumText.setText(String.format( activity.getResources().getString(R.string.apk_selected_num),  activity.selectedApks.size() + "/" +  activity.apkItems.size()));
		// The picked size is shown against apkSelectedSize, which this listener reads but does not
		// change.
		activity.apkSelectedSizeText.setText(String.format( activity.getResources().getString(R.string.apk_selected_size),  a_2.formatFileSize( activity.apkTotalSize) + "/"+ a_2.formatFileSize(activity.apkSelectedSize)));
		// The pending lists keep the picked entries for later taps and actions. Both flags are
		// reset so the next dialog starts with nothing picked.
		 activity.uninstalledSelectState = false;
		 activity.installedSelectState = false;
		if(activity.selectDialog != null) activity.selectDialog.dismiss();
		 activity.apkAdapter.notifyDataSetChanged();
	}
}
