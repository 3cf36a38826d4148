// Stand-in for the obfuscated Google Play Services class com.google.android.gms.c.h (a task's
// completion source), as android.support.a.a_2 names it. Only the members a_2 uses; it keeps nothing.
package com.google.android.gms.c;

public class h {
   public void a(Exception exception) {
   }

   public void a(Object result) {
   }
}
