// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdListener. Only the callback
// the app uses.
package com.google.android.gms.ads;

public abstract class AdListener {
   public void onAdLoaded() {
   }
}
