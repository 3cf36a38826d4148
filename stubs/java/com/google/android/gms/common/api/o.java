// Stand-in for the obfuscated Google Play Services class com.google.android.gms.common.api.o, as
// android.support.a.a_2 names it (a field type only).
package com.google.android.gms.common.api;

public class o {
}
