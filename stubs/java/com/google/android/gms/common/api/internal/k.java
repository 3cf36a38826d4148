// Stand-in for the obfuscated Google Play Services class com.google.android.gms.common.api.internal.k,
// as android.support.a.a_2 names it (a type only).
package com.google.android.gms.common.api.internal;

public class k {
}
