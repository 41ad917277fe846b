// Stand-in for the WPS Office client AIDL interfaces (cn.norvavio.moffice.client.OfficeOutputStream), which no registry serves.
package cn.norvavio.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Where the client writes the document bytes for WPS to open. In-process binder only: asInterface hands back the local object. */
public interface OfficeOutputStream extends IInterface {
    int write(byte[] buffer, int offset, int count) throws RemoteException;

    void close() throws RemoteException;

    abstract class Stub extends Binder implements OfficeOutputStream {
        private static final String DESCRIPTOR = "cn.norvavio.moffice.client.OfficeOutputStream";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OfficeOutputStream asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof OfficeOutputStream ? (OfficeOutputStream) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
