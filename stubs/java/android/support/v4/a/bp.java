// Stand-in for the obfuscated logging helper android.support.v4.a.bp (not part of the support
// library 28.0.0), as android.support.a.a_2 names it. Only the member a_2 uses; it logs nothing.
package android.support.v4.a;

public class bp {
   public static void b(String message, Throwable throwable) {
   }
}
