// Stand-in for the obfuscated Google Play Services class com.google.android.gms.common.b.b (a
// package manager wrapper), as android.support.a.a_2 names it. Only the members a_2 uses; it knows
// no package.
package com.google.android.gms.common.b;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class b {
   private static final b wrapper = new b();

   public static b a(Context context) {
      return wrapper;
   }

   public boolean a(int uid, String packageName) {
      return false;
   }

   public ApplicationInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException {
      throw new PackageManager.NameNotFoundException(packageName);
   }
}
