// Stand-in for the WPS Office client AIDL interfaces (cn.norvavio.moffice.client.OfficeAuthorization), which no registry serves.
package cn.norvavio.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Hands WPS the client's authorization code. In-process binder only: asInterface hands back the local object. */
public interface OfficeAuthorization extends IInterface {
    int getAuthorization(String[] authCode) throws RemoteException;

    abstract class Stub extends Binder implements OfficeAuthorization {
        private static final String DESCRIPTOR = "cn.norvavio.moffice.client.OfficeAuthorization";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OfficeAuthorization asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof OfficeAuthorization ? (OfficeAuthorization) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
