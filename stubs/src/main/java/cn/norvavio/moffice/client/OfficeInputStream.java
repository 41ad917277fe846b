// Stand-in for the WPS Office client AIDL interfaces (cn.norvavio.moffice.client.OfficeInputStream), which no registry serves.
package cn.norvavio.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The document bytes WPS sends when saving; read returns the count in len[0], and -1 at the end. In-process binder only: asInterface hands back the local object. */
public interface OfficeInputStream extends IInterface {
    int read(byte[] buffer, int[] len) throws RemoteException;

    void close() throws RemoteException;

    abstract class Stub extends Binder implements OfficeInputStream {
        private static final String DESCRIPTOR = "cn.norvavio.moffice.client.OfficeInputStream";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OfficeInputStream asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof OfficeInputStream ? (OfficeInputStream) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
