/*
 * Opens a store details page for one fixed package when a view is clicked. The market: URI is
 * tried first, then the https page is tried as a fallback, and only if neither intent resolves
 * does the activity show its no-market toast.
 */
package com.prinotix.tools.optimization.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prinotix.tools.optimization.R;

final class MarketLinkClickListener implements View.OnClickListener {
  private EnterPointActivity activity;

  MarketLinkClickListener(EnterPointActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    final Uri marketLinkUri = Uri
        .parse("market://details?id=com.prinotix.tools.finalmail");
    final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketLinkUri);
    try {
      activity.startActivity(marketIntent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
      // This branch is reached only when no activity handles the market: scheme; the browser
      // intent is the only one given FLAG_ACTIVITY_NEW_TASK.
      try {
        final Uri browserLinkUri = Uri
            .parse("https://play.google.com/store/apps/details?id=com.prinotix.tools.finalmail&feature=search_result#?t=W10.");
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW,
            browserLinkUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(browserIntent);
      } catch (ActivityNotFoundException exe) {
        exe.printStackTrace();
        // The toast is reached only after both intents fail with ActivityNotFoundException.
        activity.showNoMarketToast();
      }
    }
  }
}
