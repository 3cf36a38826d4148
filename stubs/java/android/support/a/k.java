// Stand-in for the custom-tabs session (obfuscated android.support.a.k of the support library's
// custom tabs), as android.support.a.a_2 names it. Only the constructor a_2 uses.
package android.support.a;

import android.content.ComponentName;

public class k {
   public k(o service, b callback, ComponentName componentName) {
   }
}
