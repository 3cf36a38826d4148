// Stand-in for the obfuscated com.google.android.gms.internal.ads.anx (an ad request's fields), as
// android.support.a.a_2 names it. Only the fields a_2 reads.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public class anx {
   public long b;
   public Bundle c;
   public int d;
   public Object e;
   public boolean f;
   public int g;
   public boolean h;
   public String i;
   public Object k;
   public String l;
   public Bundle m;
   public Bundle n;
   public Object o;
   public String p;
   public String q;
   public boolean r;
}
