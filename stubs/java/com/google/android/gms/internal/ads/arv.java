// Stand-in for the Google Mobile Ads SDK's obfuscated com.google.android.gms.internal.ads.arv (its
// flags), as android.support.a.a_2 names it. Only the flags a_2 reads, each as its default value:
// every switch off and an empty placeholder.
package com.google.android.gms.internal.ads;

public class arv {
   public static final Object aq = Boolean.FALSE;
   public static final Object ar = Boolean.FALSE;
   public static final Object as = "";
   public static final Object cz = Boolean.FALSE;
}
