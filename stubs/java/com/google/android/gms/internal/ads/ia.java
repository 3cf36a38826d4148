// Stand-in for the Google Mobile Ads SDK's obfuscated com.google.android.gms.internal.ads.ia, as
// android.support.a.a_2 names it. Only the members a_2 uses; it knows no id.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class ia {
   public boolean a(Context context) {
      return false;
   }

   public String i(Context context) {
      return null;
   }

   public void d(Context context, String id) {
   }

   public void e(Context context, String id) {
   }
}
