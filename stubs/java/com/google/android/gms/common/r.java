// Stand-in for the obfuscated Google Play Services class com.google.android.gms.common.r (a
// signature check), as android.support.a.a_2 names it. Only the members a_2 uses; it accepts none.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageInfo;

public class r {
   private static final r verifier = new r();

   public static r a(Context context) {
      return verifier;
   }

   public boolean a(PackageInfo packageInfo) {
      return false;
   }
}
