// Stand-in for the obfuscated Google Play Services exception com.google.android.gms.common.api.n
// (an availability failure carrying every result), as android.support.a.a_2 names it. Only the
// constructor a_2 uses.
package com.google.android.gms.common.api;

import android.support.v4.util.ArrayMap;

public class n extends Exception {
   public n(ArrayMap results) {
   }
}
