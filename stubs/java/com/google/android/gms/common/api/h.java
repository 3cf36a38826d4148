// Stand-in for the obfuscated Google Play Services interface com.google.android.gms.common.api.h,
// which android.support.a.a_2 implements. a_2 uses none of its members.
package com.google.android.gms.common.api;

public interface h {
}
