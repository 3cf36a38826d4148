// Stand-in for the obfuscated com.google.android.gms.internal.ads.jd (the SDK's log), as
// android.support.a.a_2 names it. Only the members a_2 uses; it logs nothing.
package com.google.android.gms.internal.ads;

public class jd {
   public static void a(String message) {
   }

   public static void d(String message) {
   }
}
