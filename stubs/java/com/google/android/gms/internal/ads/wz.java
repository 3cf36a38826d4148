// Stand-in for the obfuscated com.google.android.gms.internal.ads.wz (a tink key-type entry and its
// builder), as android.support.a.a_2 names it. Only the builder calls a_2 makes; they keep nothing.
package com.google.android.gms.internal.ads;

public class wz extends abj {
   public static wz f() {
      return new wz();
   }

   public wz a(String primitiveName) {
      return this;
   }

   public wz b(String typeUrl) {
      return this;
   }

   public wz a() {
      return this;
   }

   public wz b() {
      return this;
   }

   public wz c(String catalogueName) {
      return this;
   }

   public abj e() {
      return this;
   }
}
