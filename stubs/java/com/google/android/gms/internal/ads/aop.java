// Stand-in for the Google Mobile Ads SDK's obfuscated com.google.android.gms.internal.ads.aop (its
// flag reader), as android.support.a.a_2 names it. Only the members a_2 uses: with no overrides,
// a flag reads as the default value arv gives it.
package com.google.android.gms.internal.ads;

public class aop {
   private static final aop reader = new aop();

   public static aop f() {
      return reader;
   }

   public Object a(Object flag) {
      return flag;
   }
}
