// Stand-in for the custom-tabs service interface (obfuscated android.support.a.o of the support
// library's custom tabs), as android.support.a.a_2 names it. Only the members a_2 uses.
package android.support.a;

import android.os.RemoteException;

public interface o {
   boolean a(b callback) throws RemoteException;

   boolean a(long flags) throws RemoteException;
}
