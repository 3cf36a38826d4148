// Stand-in for the obfuscated Google Play Services exception com.google.android.gms.common.internal.a.b
// (a parcel parse failure), as android.support.a.a_2 names it. Only the constructor a_2 uses.
package com.google.android.gms.common.internal.a;

import android.os.Parcel;

public class b extends RuntimeException {
   public b(String message, Parcel parcel) {
      super(message);
   }
}
