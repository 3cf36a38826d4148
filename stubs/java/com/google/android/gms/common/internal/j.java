// Stand-in for the obfuscated Google Play Services class com.google.android.gms.common.internal.j
// (object equality), as android.support.a.a_2 names it. Only the member a_2 uses.
package com.google.android.gms.common.internal;

import java.util.Objects;

public class j {
   public static boolean a(Object first, Object second) {
      return Objects.equals(first, second);
   }
}
