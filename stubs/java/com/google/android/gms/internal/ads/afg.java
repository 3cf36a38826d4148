// Stand-in for the obfuscated com.google.android.gms.internal.ads.afg (a proto message), as
// android.support.a.a_2 names it (a type only).
package com.google.android.gms.internal.ads;

public class afg {
}
