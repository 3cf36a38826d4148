// Stand-in for the Google Mobile Ads SDK's obfuscated com.google.android.gms.ads.internal.aw, as
// android.support.a.a_2 names it. Only the members a_2 uses; e() hands this class's own checks.
package com.google.android.gms.ads.internal;

import com.google.android.gms.internal.ads.ia;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class aw {
   private static final ia manager = new ia();
   private static final aw util = new aw();

   public static ia B() {
      return manager;
   }

   public static aw e() {
      return util;
   }

   public boolean d(String url) {
      return false;
   }

   public boolean e(String url) {
      return false;
   }

   public JSONObject a(Map map) throws JSONException {
      return new JSONObject(map);
   }
}
