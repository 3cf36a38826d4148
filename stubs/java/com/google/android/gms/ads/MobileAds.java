// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.MobileAds. Only the member
// the app uses; there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
   public static void initialize(Context context, String applicationCode) {
   }
}
