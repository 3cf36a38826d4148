// Stand-in for the obfuscated annotation com.google.android.gms.internal.ads.cj, as
// android.support.a.a_2 names it.
package com.google.android.gms.internal.ads;

public @interface cj {
}
