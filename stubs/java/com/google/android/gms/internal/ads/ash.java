// Stand-in for the obfuscated com.google.android.gms.internal.ads.ash, as android.support.a.a_2
// names it. Only the members a_2 uses.
package com.google.android.gms.internal.ads;

public interface ash {
   asf a();

   boolean a(asf value, String[] names);
}
