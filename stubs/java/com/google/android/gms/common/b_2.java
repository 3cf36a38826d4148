// Stand-in for the obfuscated Google Play Services class com.google.android.gms.common.b (a
// connection result), which android.support.a.a_2 names b_2. Only the member a_2 uses.
package com.google.android.gms.common;

public class b_2 {
   public boolean b() {
      return false;
   }
}
