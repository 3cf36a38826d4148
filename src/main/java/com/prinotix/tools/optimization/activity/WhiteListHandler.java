/*
 * Hands the result of a white-list load back to the activity on the thread whose Looper this
 * handler uses, closing the progress dialog before the list is updated.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Handler;
import android.os.Message;

import com.prinotix.tools.optimization.model.AppEntry;

import java.util.ArrayList;

final class WhiteListHandler extends Handler {

    private WhiteListActivity activity;

    WhiteListHandler(WhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only what == 0 is handled. dismissProgressDialog runs first, then updateList gets msg.obj, which
        // must be an ArrayList<AppEntry>.
        switch (msg.what) {
            case 0:
                WhiteListActivity.dismissProgressDialog(this.activity);
                // If msg.obj is not an ArrayList, this cast throws at once; wrong element types
                // surface only when entries are read.
                @SuppressWarnings("unchecked") final ArrayList<AppEntry> entryList = (ArrayList<AppEntry>) msg.obj;
                WhiteListActivity.updateList(activity, entryList);
                break;
        }
    }
}
