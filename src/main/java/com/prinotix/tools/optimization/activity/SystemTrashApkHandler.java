/*
 * Applies APK scan and delete events to SystemTrashActivity, chosen by message what. Message 0
 * marks a scan as running and appends one found ApkInfo. Message 1 ends the scan and enables or
 * disables the controls by whether anything was found. Message 4 shows only the loading bar, 5 and
 * 2 report a delete that worked or failed, and 3 removes one item. SystemTrashRefreshTask sends 0
 * without an object before scanSdCardApks and 1 after it; this handler sets apkDone to true on 0
 * and to false on 1, and TabClickListener reads it before starting a scan.
 */
package com.prinotix.tools.optimization.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.a.a_2;
import android.view.View;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.ApkInfo;
import com.prinotix.tools.optimization.util.CommonUtils;

import java.util.ArrayList;

final class SystemTrashApkHandler extends Handler {

    private SystemTrashActivity activity;

    SystemTrashApkHandler(SystemTrashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            // Runs for every found item, so each message re-asserts the scanning state; a 0 with
            // no obj does only this.
            this.activity.apkDone = true;
            if (this.activity.apkLoadingBar.getVisibility() != View.VISIBLE)
                this.activity.apkLoadingBar.setVisibility(View.VISIBLE);
            if (this.activity.shieldingLayer != null)
                this.activity.shieldingLayer.setVisibility(View.VISIBLE);
            this.activity.noApkText.setVisibility(View.GONE);
            this.activity.apkListParent.setVisibility(View.VISIBLE);
            ApkInfo info = (ApkInfo) msg.obj;
            if (info != null) {
                // Here apkSelectedSize accumulates the size of every listed APK, not of the
                // selection, and ApkSelectClickListener shows it after the slash; for example,
                // items of 1000 and 2500 bytes give 3500.
                this.activity.apkItems.add(info);
                // 累加APK的总大小
                this.activity.apkSelectedSize += info.size;
                // Nothing can be selected during a scan, so the selected part is always 0.
                String apkHookText = "0/"
                        + a_2
                                .formatFileSize(this.activity.apkSelectedSize);
                this.activity.apkSelectedSizeText.setText(String.format(this.activity.getResources()
                                .getString(R.string.apk_selected_size),
                                apkHookText));
            }
            if (this.activity.apkItems != null) {
                String apkNum = "0/" + this.activity.apkItems.size();
                this.activity.apkSelectedNumText.setText(String.format(this.activity
                                .getResources()
                                .getString(
                                        R.string.apk_selected_num),
                                apkNum));
            }
            if (this.activity.apkListView != null) {
                this.activity.apkAdapter.notifyDataSetChanged();
                // 将ListView定位到列表尾部
                try {
                    // Moves to the last row so the newest item stays in view.
                    this.activity.apkListView.setSelection(this.activity.apkListView.getCount() - 1);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
            // 按钮的可点击状态
            this.activity.clearApkButton.setTextColor(Color.GRAY);
            // All three buttons stay grey and unclickable while the scan runs, so no select or
            // delete acts on a partial list.
            this.activity.clearApkButton.setClickable(false);
            this.activity.selectAllApkButton.setTextColor(Color.GRAY);
            this.activity.selectAllApkButton.setClickable(false);
            this.activity.selectApkButton.setTextColor(Color.GRAY);
            this.activity.selectApkButton.setClickable(false);
            break;
        case 1:
            // Marks the scan as finished, so TabClickListener may start another one.
            this.activity.apkDone = false;
            this.activity.apkLoadingBar.setVisibility(View.GONE);
            this.activity.shieldingLayer.setVisibility(View.GONE);
            // With results, the list is shown and the controls are enabled in a light grey; with
            // none, the empty text replaces the list and the controls stay grey and unclickable.
            if (this.activity.apkItems != null && this.activity.apkItems.size() > 0) {
                this.activity.noApkText.setVisibility(View.GONE);
                this.activity.apkListParent.setVisibility(View.VISIBLE);
                this.activity.selectAllApkButton.setText(R.string.select_all);
                this.activity.selectAllApkButton.setClickable(true);
                this.activity.clearApkButton.setTextColor(Color.parseColor("#e5e5e5"));
                this.activity.clearApkButton.setClickable(true);
                this.activity.selectAllApkButton.setTextColor(Color.parseColor("#e5e5e5"));
                this.activity.selectApkButton.setTextColor(Color.parseColor("#e5e5e5"));
                this.activity.selectApkButton.setClickable(true);  
                try {
                    // Sorts through CommonUtils.sortList with the key getApkName and ASC; a
                    // failure is logged and the scan order is kept.
                    CommonUtils.sortList(this.activity.apkItems, "getApkName", null, null, "ASC");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When apkScanPending is set, the finished APK list is announced with the
                // action_refresh_exmination_apk broadcast.
                if (this.activity.apkScanPending) {
                    Intent intent = new Intent("action_refresh_exmination_apk");
                    this.activity.sendBroadcast(intent);
                }
            } else {
                this.activity.noApkText.setVisibility(View.VISIBLE);
                this.activity.apkListParent.setVisibility(View.GONE);
                this.activity.selectAllApkButton.setText(R.string.select_all);
                this.activity.selectAllApkButton.setClickable(false);
                this.activity.selectAllApkButton.setTextColor(Color.GRAY);
                this.activity.clearApkButton.setTextColor(Color.GRAY);
                this.activity.clearApkButton.setClickable(false);
                this.activity.selectApkButton.setTextColor(Color.GRAY);
                this.activity.selectApkButton.setClickable(false);
            }
            // Runs for both outcomes, after the list is final.
            this.activity.clearApkSelection();
            break;
        case 4:
            if (this.activity.apkLoadingBar != null)
                this.activity.apkLoadingBar.setVisibility(View.VISIBLE);
            this.activity.noApkText.setVisibility(View.GONE);
            this.activity.apkListParent.setVisibility(View.GONE);
            break;
        case 5:
            Toast.makeText(this.activity.getApplicationContext(), R.string.delete_apk_success, Toast.LENGTH_SHORT).show();
            // Recomputes the all-items size from what remains in apkItems after the deletion, then
            // resets the selected sum and list. For example, remaining items of 1000 and 2500
            // bytes give 0/ followed by the formatted 3500.
            this.activity.apkSelectedSize = 0;
            if (this.activity.apkItems != null && this.activity.apkItems.size() > 0) {
                String countText = "0/" + this.activity.apkItems.size();
                this.activity.apkSelectedNumText.setText(String
                                .format(this.activity.getResources()
                                                .getString(
                                                        R.string.apk_selected_num),
                                        countText));
                for (int i = 0; i < this.activity.apkItems.size(); i++) {
                    this.activity.apkSelectedSize += ((ApkInfo) this.activity.apkItems.get(i)).size;
                }
                countText = "0/"
                        + a_2
                                .formatFileSize(
                                        this.activity.apkSelectedSize);
                this.activity.apkSelectedSizeText
                        .setText(String.format(this.activity
                                        .getResources()
                                        .getString(
                                                R.string.apk_selected_size),
                                        countText));
                this.activity.apkTotalSize = 0;
                this.activity.selectedApks.clear();
            } else {
                // With no items left, both summaries read 0/0.
                this.activity.apkSelectedNumText
                        .setText(String.format(this.activity
                                        .getResources()
                                        .getString(
                                                R.string.apk_selected_num), "0/0"));
                this.activity.apkSelectedSizeText
                        .setText(String.format(this.activity.getResources().getString(
                                        R.string.apk_selected_size), "0/0"));
                this.activity.apkTotalSize = 0;
                this.activity.selectedApks.clear();
            }
            break;
        case 2:
            // Shows only a toast; the selection state and counters are left as they were.
            Toast.makeText(this.activity.getApplicationContext(), R.string.toast_faild_to_delect, Toast.LENGTH_SHORT).show();
            if (this.activity.apkItems != null
                    && this.activity.apkItems.size() > 0)
                return;
            break;
        case 3:
            ApkInfo apkInfo = (ApkInfo) msg.obj;
            if (apkInfo != null && this.activity.apkItems != null
                    && this.activity.apkItems.contains(apkInfo)) {
                this.activity.apkItems.remove(apkInfo);
                this.activity.scanResultHolder.apkList.clear();
                // After the removal, scanResultHolder.apkList becomes a shallow copy of apkItems:
                // both hold the same items, but later changes to one list do not affect the other.
                this.activity.scanResultHolder.apkList = (ArrayList) this.activity.apkItems.clone();
                if (this.activity.apkListView != null) {
                    this.activity.apkAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }
}
