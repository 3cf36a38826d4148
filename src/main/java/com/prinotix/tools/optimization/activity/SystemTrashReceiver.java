/*
 * Receives broadcasts for SystemTrashActivity and handles them by action. A purchase state change
 * unlocks the locked parts of the screen once BillingChecker reports the purchase. Each trash list
 * action stores the list carried in the intent into the matching activity field, and the cache
 * action rewrites the cache summary text. Every branch except the purchase one ends by sending
 * messages 0, 1, 4 and 131 to scanHandler in that order, so scanHandler sees the same sequence
 * whichever result arrived. Actions not listed are ignored.
 */
package com.prinotix.tools.optimization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;

import java.util.ArrayList;

final class SystemTrashReceiver extends BroadcastReceiver {

    private SystemTrashActivity activity;

    SystemTrashReceiver(SystemTrashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("PRODUCT_PURCHASE_STATE_CHANGE_ACTION".equals(action)) {
            // Only a positive isPurchased result acts; otherwise the screen is left as it was.
            if (BillingChecker.getHelper(
                    this.activity.getApplicationContext(),
                    "com.prinotix.tools.optimization.iappay").isPurchased()) {
                // Enables the main clear button, then hides the lock icon, the six category
                // background layouts and advancedKillProIcon.
                this.activity.isPurchased = true;
                this.activity.clearMainButton.setClickable(true);
                this.activity.clearMainButton.setTextColor(this.activity.getResources()
                        .getColor(R.color.enable));
                // Errors while hiding views, including OutOfMemoryError, are only logged, so
                // isPurchased and the enabled button stay set; views after a failing one remain
                // visible.
                try {
                    this.activity.lockIcon.setVisibility(View.GONE);
                    this.activity.residueBgLayout.setVisibility(View.GONE);
                    this.activity.logBgLayout.setVisibility(View.GONE);
                    this.activity.lostBgLayout.setVisibility(View.GONE);
                    this.activity.nullBgLayout.setVisibility(View.GONE);
                    this.activity.thumbBgLayout.setVisibility(View.GONE);
                    this.activity.tmpBgLayout.setVisibility(View.GONE);
                    this.activity.advancedKillProIcon.setVisibility(View.GONE);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equals("action_system_trash_residual_list")) {
            // The extra is cast to a raw ArrayList, and a missing extra stores null. The trash
            // branches differ only in action, extra key and target field; this one's key differs
            // from its action, while the others use the action string as the key.
            this.activity.residueList = ((ArrayList) intent
                    .getSerializableExtra("flag_system_trash_residual_list"));
            // The four messages go out only after the list field is assigned, so scanHandler
            // handles them with the new list in place.
            this.activity.scanHandler.sendEmptyMessage(0);
            this.activity.scanHandler.sendEmptyMessage(1);
            this.activity.scanHandler.sendEmptyMessage(4);
            this.activity.scanHandler.sendEmptyMessage(131);
        } else if (action.equals("action_system_trash_null_list")) {
            this.activity.nullTrashList = ((ArrayList) intent
                    .getSerializableExtra("action_system_trash_null_list"));
            this.activity.scanHandler.sendEmptyMessage(0);
            this.activity.scanHandler.sendEmptyMessage(1);
            this.activity.scanHandler.sendEmptyMessage(4);
            this.activity.scanHandler.sendEmptyMessage(131);
        } else if (action.equals("action_system_trash_log_list")) {
            this.activity.logTrashList = ((ArrayList) intent
                    .getSerializableExtra("action_system_trash_log_list"));
            this.activity.scanHandler.sendEmptyMessage(0);
            this.activity.scanHandler.sendEmptyMessage(1);
            this.activity.scanHandler.sendEmptyMessage(4);
            this.activity.scanHandler.sendEmptyMessage(131);
        } else if (action.equals("action_system_trash_LOST_list")) {
            this.activity.lostTrashList = ((ArrayList) intent
                    .getSerializableExtra("action_system_trash_LOST_list"));
            this.activity.scanHandler.sendEmptyMessage(0);
            this.activity.scanHandler.sendEmptyMessage(1);
            this.activity.scanHandler.sendEmptyMessage(4);
            this.activity.scanHandler.sendEmptyMessage(131);
        } else if (action.equals("action_system_trash_thumb_list")) {
            this.activity.thumbTrashList = ((ArrayList) intent
                    .getSerializableExtra("action_system_trash_thumb_list"));
            this.activity.scanHandler.sendEmptyMessage(0);
            this.activity.scanHandler.sendEmptyMessage(1);
            this.activity.scanHandler.sendEmptyMessage(4);
            this.activity.scanHandler.sendEmptyMessage(131);
        } else if (action.equals("action_system_trash_tmp_list")) {
            this.activity.tmpTrashList = ((ArrayList) intent
                    .getSerializableExtra("action_system_trash_tmp_list"));
            this.activity.scanHandler.sendEmptyMessage(0);
            this.activity.scanHandler.sendEmptyMessage(1);
            this.activity.scanHandler.sendEmptyMessage(4);
            this.activity.scanHandler.sendEmptyMessage(131);
        } else if ("action_refresh_exmination_cache".equals(action)) {
            try {
                // A missing cache_message_size extra makes longValue throw; the outer catch logs
                // it, and the messages after the try are still sent.
                Long cacheSize = (Long) intent
                        .getSerializableExtra("cache_message_size");
                String formatCacheSize = Formatter.formatFileSize(
                        this.activity.getApplicationContext(), cacheSize.longValue());
                // Works on a copy of scanResultHolder.cacheList; the copy's size is the item count
                // shown, and clearing the copy afterwards leaves the holder's list intact.
                ArrayList<?> cacheItems = (ArrayList<?>) this.activity.scanResultHolder.cacheList
                        .clone();
                if (cacheItems != null && cacheItems.size() > 0) {
                    try {
                        // The count and the formatted size fill the mtextview_cache template and
                        // are also passed to highlightText; an IllegalArgumentException here is
                        // logged and the text is left unchanged.
                        this.activity.cacheScanResultText.setText(this.activity
                                .highlightText(String
                                        .format(this.activity
                                                .getResources().getString(
                                                        R.string.mtextview_cache),
                                                cacheItems.size(),
                                                formatCacheSize),
                                        String.valueOf(cacheItems.size()),
                                        formatCacheSize, false));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    cacheItems.clear();
                } else {
                    // An empty cache list shows the no-data text instead of a count.
                    this.activity.cacheScanResultText.setText(R.string.no_data_now_examination);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.activity.scanHandler.sendEmptyMessage(0);
            this.activity.scanHandler.sendEmptyMessage(1);
            this.activity.scanHandler.sendEmptyMessage(4);
            this.activity.scanHandler.sendEmptyMessage(131);
        } else {
            return;
        }
    }
}
