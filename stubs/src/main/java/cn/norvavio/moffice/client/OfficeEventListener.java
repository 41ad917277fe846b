// Stand-in for the WPS Office client AIDL interfaces (cn.norvavio.moffice.client.OfficeEventListener), which no registry serves.
package cn.norvavio.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** WPS asks the client to open, save and close the document it edits. In-process binder only: asInterface hands back the local object. */
public interface OfficeEventListener extends IInterface {
    int onOpenFile(String path, OfficeOutputStream stream) throws RemoteException;

    int onSaveFile(OfficeInputStream stream, String path) throws RemoteException;

    int onCloseFile() throws RemoteException;

    abstract class Stub extends Binder implements OfficeEventListener {
        private static final String DESCRIPTOR = "cn.norvavio.moffice.client.OfficeEventListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OfficeEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof OfficeEventListener ? (OfficeEventListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
