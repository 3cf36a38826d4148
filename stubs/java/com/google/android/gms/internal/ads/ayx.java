// Stand-in for the obfuscated com.google.android.gms.internal.ads.ayx (the ad web view), as
// android.support.a.a_2 names it. Only the members a_2 calls.
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public interface ayx {
   void a(String event, JSONObject object);

   void a(String event, String json);

   void b(String script);
}
