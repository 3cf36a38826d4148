/*
 * Drives SystemTrashSubActivity's screen through one clean run started by SystemTrashSubCleanTask.
 * Message 3 disables both buttons and replaces the list with the loading bar. Messages 0, 5 and 6
 * each end the run by re-enabling the buttons and showing the list again: 0 reports that nothing
 * was selected, 6 reports missing storage and 5 reports the result. Message 5 also refreshes the
 * list and switches to the empty view if the list is now empty.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;

final class SystemTrashSubHandler extends Handler {

    private SystemTrashSubActivity activity;

    SystemTrashSubHandler(SystemTrashSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            this.activity.multiClearButton.setClickable(true);
            this.activity.selectAllButton.setClickable(true);
            Toast.makeText(this.activity.getApplicationContext(),
                    R.string.no_select, Toast.LENGTH_SHORT)
                    .show();
            // loadingBar may be null, so it is checked before each use.
            if (this.activity.loadingBar != null) {
                this.activity.loadingBar.setVisibility(View.GONE);
            }
            this.activity.listView.setVisibility(View.VISIBLE);
            break;
        case 3:
            this.activity.multiClearButton.setClickable(false);
            this.activity.selectAllButton.setClickable(false);
            if (this.activity.loadingBar != null) {
                this.activity.loadingBar.setVisibility(View.VISIBLE);
            }
            this.activity.listView.setVisibility(View.GONE);
            break;
        case 5:
            this.activity.multiClearButton.setClickable(true);
            this.activity.selectAllButton.setClickable(true);
            // arg1 is the number of checked items and obj is the formatted freed size, as packed
            // by SystemTrashSubCleanTask.
            String cacheSize = (String) msg.obj;
            int size = msg.arg1;
            if (this.activity.loadingBar != null) {
                this.activity.loadingBar.setVisibility(View.GONE);
            }
            this.activity.listView.setVisibility(View.VISIBLE);
            this.activity.adapter.notifyDataSetChanged();
            // An emptied list overrides the re-enable just above, leaving both buttons unclickable
            // and in the disable color; a null trashList skips this block.
            if (this.activity.trashList != null
                    && this.activity.trashList.size() == 0) {
                this.activity.listView.setVisibility(View.GONE);
                this.activity.emptyView.setVisibility(View.VISIBLE);
                this.activity.multiClearButton.setClickable(false);
                this.activity.selectAllButton.setClickable(false);
                this.activity.multiClearButton
                        .setTextColor(this.activity.getResources().getColor(
                                R.color.disable));
                this.activity.selectAllButton.setTextColor(this.activity
                        .getResources().getColor(R.color.disable));
            }
            // Example: 3 and the text for 300 bytes fill clear_residual_toast in that order.
            String cacheMessage = String.format(this.activity.getResources()
                            .getString(R.string.clear_residual_toast),
                    size, cacheSize);
            Toast toast = Toast.makeText(this.activity.getApplicationContext(),
                    cacheMessage, Toast.LENGTH_SHORT);
            toast.show();
            // After a select-all run, the button label returns to select all and clearAllSelected
            // is called with false.
            if (this.activity.allSelected) {
                this.activity.selectAllButton.setText(R.string.select_all);
                SystemTrashSubActivity.clearAllSelected(this.activity, false);
            }
            break;
        case 6:
            this.activity.multiClearButton.setClickable(true);
            this.activity.selectAllButton.setClickable(true);
            if (this.activity.loadingBar != null) {
                this.activity.loadingBar.setVisibility(View.GONE);
            }
            this.activity.listView.setVisibility(View.VISIBLE);
            Toast.makeText(this.activity.getApplicationContext(),
                    this.activity.getResources().getString(R.string.sysclear_no_sdcard),
                    Toast.LENGTH_SHORT).show();
            break;       
        }
    }
}
