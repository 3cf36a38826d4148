/*
 * Toggles one APK row between selected and not selected, and keeps the activity's selection
 * bookkeeping and summary texts in step. The ImageView's selected state decides the direction. The
 * item then moves into or out of selectedApks, and into or out of pendingApks or pendingFiles by
 * its installed flag, while apkTotalSize is adjusted by the item's size. The count text shows
 * selected over listed, and the size text shows apkTotalSize over apkSelectedSize, which is the
 * sum of all listed sizes built up in SystemTrashApkHandler. The adapter is notified last so every
 * row rebinds from its ApkInfo.
 */
package com.prinotix.tools.optimization.activity;

import android.support.a.a_2;
import android.view.View;
import android.widget.ImageView;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.ApkInfo;

final class ApkSelectClickListener implements View.OnClickListener {

    private ApkListAdapter adapter;

    ApkSelectClickListener(ApkListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // v is the right half of a row, tagged in ApkListAdapter.getView; the check image is
        // looked up inside it, and its state, set from item.selected at bind time, tells whether
        // this click deselects or selects.
        ImageView selectedImageView = (ImageView) v
                .findViewById(R.id.item_selected);
        ApkInfo apkInfo = (ApkInfo) v.getTag();
        if (selectedImageView.isSelected()) {
            apkInfo.selected = false;
            // The lists and texts change only when membership actually changes, so a repeated
            // click cannot remove or subtract an item twice; the selected flag is still cleared
            // either way.
            if (this.adapter.activity.selectedApks.contains(apkInfo)) {
                this.adapter.activity.selectedApks.remove(apkInfo);
                // Example: with 2 of 5 listed items still selected, the count part reads 2/5.
                String selectedNumText = this.adapter.activity.selectedApks.size() + "/"
                        + this.adapter.activity.apkItems.size();
                this.adapter.activity.apkSelectedNumText
                        .setText(String.format(this.adapter.activity.getResources()
                                .getString(R.string.apk_selected_num),
                                selectedNumText));
                // apkTotalSize is the running sum of the selected items' sizes.
                this.adapter.activity.apkTotalSize -= apkInfo.size;
                // At or below zero, the selected part is written as a literal 0 instead of a
                // formatted value. For example, deselecting the only selected 3000-byte item takes
                // the sum from 3000 to 0, giving 0/ followed by the formatted total of all items.
                if (this.adapter.activity.apkTotalSize <= 0) {
                    String selectedSizeText = "0/"
                            + a_2
                                    .formatFileSize(
                                            this.adapter.activity.apkSelectedSize);
                    this.adapter.activity.apkSelectedSizeText
                            .setText(String.format(this.adapter.activity
                                            .getResources()
                                            .getString(
                                                    R.string.apk_selected_size),
                                            selectedSizeText));
                } else {
                    String selectedSizeText = a_2
                            .formatFileSize(
                                    this.adapter.activity.apkTotalSize)
                            + "/"
                            + a_2
                                    .formatFileSize(
                                            this.adapter.activity.apkSelectedSize);
                    this.adapter.activity.apkSelectedSizeText
                            .setText(String.format(this.adapter.activity
                                            .getResources()
                                            .getString(
                                                    R.string.apk_selected_size),
                                            selectedSizeText));
                }

                // Installed items were filed in pendingApks and the others in pendingFiles when
                // selected, so removal checks the same flag; each list's size goes into its own
                // text.
                if (apkInfo.installed
                        && this.adapter.activity.pendingApks.contains(apkInfo)) {
                    this.adapter.activity.pendingApks.remove(apkInfo);
                    this.adapter.activity.apkInstallNumText
                            .setText(String
                                    .format(this.adapter.activity
                                                    .getResources()
                                                    .getString(
                                                            R.string.apk_install_num),
                                            this.adapter.activity.pendingApks
                                                    .size()));
                } else if (!apkInfo.installed
                        && this.adapter.activity.pendingFiles.contains(apkInfo)) {
                    this.adapter.activity.pendingFiles.remove(apkInfo);
                    this.adapter.activity.apkUninstallNumText
                            .setText(String
                                    .format(this.adapter.activity
                                                    .getResources()
                                                    .getString(
                                                            R.string.apk_uninstall_num),
                                            this.adapter.activity.pendingFiles
                                                    .size()));
                }

            }
        } else {
            apkInfo.selected = true;
            // Guarded by selectedApks, so an item already recorded is neither added nor summed
            // again.
            if (!this.adapter.activity.selectedApks.contains(apkInfo)) {
                this.adapter.activity.selectedApks.add(apkInfo);
                String selectedNumText = this.adapter.activity.selectedApks.size() + "/"
                        + this.adapter.activity.apkItems.size();
                this.adapter.activity.apkSelectedNumText
                        .setText(String.format(this.adapter.activity.getResources()
                                .getString(R.string.apk_selected_num),
                                selectedNumText));
                // Adds this item's size; for example, 1000 bytes already selected plus a 2500-byte
                // item gives 3500, shown over the sum of all items.
                this.adapter.activity.apkTotalSize += apkInfo.size;
                String selectedSizeText = a_2
                        .formatFileSize(
                                this.adapter.activity.apkTotalSize)
                        + "/"
                        + a_2
                                .formatFileSize(
                                        this.adapter.activity.apkSelectedSize);
                this.adapter.activity.apkSelectedSizeText
                        .setText(String.format(this.adapter.activity
                                .getResources()
                                .getString(R.string.apk_selected_size),
                                selectedSizeText));
                // The installed flag decides which pending list and count text the item joins,
                // mirroring the removal branch above.
                if (apkInfo.installed) {
                    this.adapter.activity.pendingApks.add(apkInfo);
                    this.adapter.activity.apkInstallNumText
                            .setText(String.format(this.adapter.activity
                                    .getResources()
                                    .getString(R.string.apk_install_num),
                                    this.adapter.activity.pendingApks.size()));
                } else {
                    this.adapter.activity.pendingFiles.add(apkInfo);
                    this.adapter.activity.apkUninstallNumText
                            .setText(String.format(this.adapter.activity
                                            .getResources()
                                            .getString(
                                                    R.string.apk_uninstall_num),
                                            this.adapter.activity.pendingFiles
                                                    .size()));
                }
            }
        }
        // Rebinding makes every row redraw its check image from ApkInfo.selected, which was
        // updated above.
        this.adapter.notifyDataSetChanged();
    }
}
