/*
 * Deletes the checked entries of SystemTrashSubActivity.trashList and reports to the activity's
 * handler by message what. It first sends 3 to put the screen into its busy state. It then sends 0
 * when nothing is checked, 6 when external storage is not mounted, or 5 with the checked count in
 * arg1 and the formatted freed size in obj.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Environment;
import android.os.Message;
import android.support.a.a_2;
import android.text.format.Formatter;

import com.prinotix.tools.optimization.model.TrashItem;

import java.util.ArrayList;

final class SystemTrashSubCleanTask implements Runnable {

    private SystemTrashSubActivity activity;

    SystemTrashSubCleanTask(SystemTrashSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.handler.sendEmptyMessage(3);
        // Checked items are copied out first, so the loop below can remove them from trashList
        // without changing the list it iterates.
        ArrayList<TrashItem> selectedItems = new ArrayList<TrashItem>();
        for (TrashItem item : (ArrayList<TrashItem>) this.activity.trashList) {
            if (item.isChecked()) {
                selectedItems.add(item);
            }
        }
        if (selectedItems.size() > 0) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                long cacheSize = 0;
                for (TrashItem delete : selectedItems) {
                    String path = delete.getPath();
                    a_2.deletePath(path);
                    // Only items still in trashList add to the freed size, while arg1 counts every
                    // checked item; for example, three checked items of 100 bytes each give arg1 3
                    // and the text for 300 bytes.
                    if (this.activity.trashList.contains(delete)) {
                        cacheSize += delete.getSize();
                        this.activity.trashList.remove(delete);
                    }
                }
                String cacheSizeInText = Formatter.formatFileSize(
                        this.activity.getApplicationContext(),
                        cacheSize);                
                Message msg = this.activity.handler.obtainMessage();
                msg.what = 5;
                msg.arg1 = selectedItems.size();
                msg.obj = cacheSizeInText;
                this.activity.handler.sendMessage(msg);
            } else {
                this.activity.handler.sendEmptyMessage(6);
            }
        } else {            
            this.activity.handler.sendEmptyMessage(0);
        }
    }
}
