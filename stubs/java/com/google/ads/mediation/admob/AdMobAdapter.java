// Stand-in for the Google Mobile Ads SDK's com.google.ads.mediation.admob.AdMobAdapter.
// android.support.a.a_2 uses only its class name.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
