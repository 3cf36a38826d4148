// Stand-in for the obfuscated com.google.android.gms.internal.ads.cd (the SDK's crash reporter), as
// android.support.a.a_2 names it. Only the members a_2 uses; it reports nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class cd {
   private static final cd reporter = new cd();

   public static cd a(Context context) {
      return reporter;
   }

   public void a(Throwable throwable, String where) {
   }
}
