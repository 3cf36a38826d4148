/*
 * Opens an app's store page from a dialog button: it first tries a market: URI and, if no activity
 * handles it, falls back to a web store URL for the same package.
 */
package com.prinotix.tools.optimization.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketClickListener implements DialogInterface.OnClickListener {
    private FragmentManagerActivity activity;
    private String packageName;

    MarketClickListener(FragmentManagerActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // An ActivityNotFoundException here means no app handles market: links, which triggers
            // the https fallback below.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有应用市场时改用网页打开
            try {
                Uri httpsUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&feature=search_result#"
                        + "?t=W10.");
                Intent httpsIntent = new Intent(Intent.ACTION_VIEW, httpsUri);
                httpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(httpsIntent);
            }
            catch (ActivityNotFoundException anfe) {
                // If neither link can be opened, the error is only printed and the click has no
                // visible effect.
                anfe.printStackTrace();
            }
        }
    }
}
