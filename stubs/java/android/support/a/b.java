// Stand-in for the custom-tabs callback (obfuscated android.support.a.b of the support library's
// custom tabs), as android.support.a.a_2 names it. Only the constructor a_2 uses.
package android.support.a;

public class b {
   public b(a_2 client, Object callback) {
   }
}
