/*
 * Switches ResidueFileActivity between its loading and list states for two message codes. Code 1
 * shows the loading bar and hides the list. Code 2 restores the list and toasts how many residues
 * were cleared and their size. It also disables and greys the clear, select and cancel buttons
 * once residueList is empty, then refreshes residueAdapter.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;

/**
 * 残留扫描处理程序
 *
 */
final class ResidueClearHandler extends Handler {

    private ResidueFileActivity activity;

    ResidueClearHandler(ResidueFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                if (activity.loadingBar != null) {
                    activity.loadingBar.setVisibility(View.VISIBLE);
                }
                activity.listParentView.setVisibility(View.GONE);
                break;
            case 2:
                if ((activity.loadingBar != null) && (activity.loadingBar.getVisibility() == View.VISIBLE)) {
                    activity.loadingBar.setVisibility(View.GONE);
                }
                activity.listParentView.setVisibility(View.VISIBLE);
                // arg1 carries the number of cleared entries, and obj carries a size string
                // already formatted by the sender.
                int cleanedCount = message.arg1;
                String cleanedSize = (String) message.obj;
                if (cleanedCount > 0) {
                    String toastFormat = activity.getResources().getString(R.string.clear_residual_toast);
                    // clear_residual_toast is filled with the count, then the size text. Nothing
                    // is shown when the count is 0.
                    Toast.makeText(activity, String.format(toastFormat, new Object[]{Integer.valueOf(cleanedCount), cleanedSize}), Toast.LENGTH_SHORT).show();
                }
                // A null residueList leaves the buttons active; only a non-null empty list
                // disables and greys them and replaces the list with emptyText.
                if ((activity.residueList != null) && (activity.residueList.size() == 0)) {
                    activity.clearButton.setClickable(false);
                    activity.selectButton.setClickable(false);
                    activity.cancelButton.setClickable(false);
                    activity.cancelButton.setTextColor(activity.getResources().getColor(R.color.disable));
                    activity.selectButton.setTextColor(activity.getResources().getColor(R.color.disable));
                    activity.clearButton.setTextColor(activity.getResources().getColor(R.color.disable));
                    activity.emptyText.setVisibility(View.VISIBLE);
                    activity.listParentView.setVisibility(View.GONE);
                }
                activity.residueAdapter.notifyDataSetChanged();
                break;
        }
    }
}
