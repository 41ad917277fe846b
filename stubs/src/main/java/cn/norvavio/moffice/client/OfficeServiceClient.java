// Stand-in for the WPS Office client AIDL interfaces (cn.norvavio.moffice.client.OfficeServiceClient), which no registry serves.
package cn.norvavio.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** What WPS finds when it binds the client service. In-process binder only: asInterface hands back the local object. */
public interface OfficeServiceClient extends IInterface {
    OfficeAuthorization getAuthorization() throws RemoteException;

    OfficeEventListener getEventListener() throws RemoteException;

    abstract class Stub extends Binder implements OfficeServiceClient {
        private static final String DESCRIPTOR = "cn.norvavio.moffice.client.OfficeServiceClient";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OfficeServiceClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof OfficeServiceClient ? (OfficeServiceClient) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
