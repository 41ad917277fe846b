/*
 * Declares a one-call binder interface for installing a package by name, with the usual Stub and
 * Proxy pair. A service subclasses Stub and implements installPackage; a client wraps the binder
 * it receives with Stub.asInterface. The proxy writes the interface token and the name into a
 * parcel and transacts; the stub checks the token, reads the name, runs installPackage and writes
 * an empty reply. Both sides must agree on DESCRIPTOR and on the transaction code.
 */
package com.huawei.anyoffice.sdk.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app store service's installer interface (bound by its class name as the intent action):
 * it installs a package of the store by name.
 */
public interface PackageInstaller extends IInterface {
    void installPackage(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements PackageInstaller {
        /**
         * Serves both as the token each call must carry and as the name answered for
         * INTERFACE_TRANSACTION, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.anyoffice.sdk.app.PackageInstaller";
        /**
         * The only call code; FIRST_CALL_TRANSACTION is the lowest code free for user calls.
         */
        static final int TRANSACTION_installPackage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering this object lets queryLocalInterface find it when the caller is in the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static PackageInstaller asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls run directly without
            // parcels; otherwise calls go through a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PackageInstaller) {
                return (PackageInstaller) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_installPackage) {
                // Throws SecurityException when the caller's token differs from DESCRIPTOR, before
                // anything is read.
                data.enforceInterface(DESCRIPTOR);
                installPackage(data.readString());
                // The proxy's readException reads this marker; without it the reply would not
                // parse.
                reply.writeNoException();
                return true;
            }
            // Other codes go to Binder's default handling, which returns false for codes it does
            // not know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements PackageInstaller {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void installPackage(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // Flags 0 make this a blocking two-way call: the caller waits until
                    // installPackage returns in the service.
                    remote.transact(TRANSACTION_installPackage, data, reply, 0);
                    // Rethrows on the caller's side an exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    // The finally block recycles both parcels even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
