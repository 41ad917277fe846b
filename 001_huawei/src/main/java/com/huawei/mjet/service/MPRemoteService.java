/*
 * Binder interface for handing task parameters to a task service, laid out the way AIDL generates
 * one. A client calls Stub.asInterface on the service's IBinder and gets either the local Stub
 * object or a Proxy. Proxy.invoke marshals the params into a Parcel and sends TRANSACTION_INVOKE;
 * on the service side, Stub.onTransact unmarshals them and calls the subclass's invoke. Both sides
 * must write and read the token, the null flag and the params in the same order.
 */
package com.huawei.mjet.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.mjet.task.invoke.MPTaskParams;

/**
 * 远程任务服务接口（与 AIDL 生成的接口同形）：调用方把任务参数交给任务服务执行
 */
public interface MPRemoteService extends IInterface {

    /**
     * 执行任务
     */
    void invoke(MPTaskParams taskParams) throws RemoteException;

    /**
     * 服务端基类
     */
    abstract class Stub extends Binder implements MPRemoteService {

        private static final String DESCRIPTOR = "com.huawei.mjet.service.MPRemoteService";

        static final int TRANSACTION_INVOKE = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 把 IBinder 转为接口；同进程时直接返回本地对象，否则返回代理
         */
        public static MPRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof MPRemoteService) {
                return (MPRemoteService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_INVOKE) {
                // Rejects a parcel whose interface token is not DESCRIPTOR before anything else is
                // read.
                data.enforceInterface(DESCRIPTOR);
                // The leading int is the null flag written by Proxy.invoke: 0 means the caller
                // passed null params.
                MPTaskParams params = data.readInt() != 0 ? MPTaskParams.CREATOR.createFromParcel(data) : null;
                invoke(params);
                if (reply != null) {
                    // Marks success, so reply.readException in the proxy returns normally.
                    reply.writeNoException();
                }
                return true;
            }
            if (code == INTERFACE_TRANSACTION) {
                if (reply != null) {
                    reply.writeString(DESCRIPTOR);
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MPRemoteService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void invoke(MPTaskParams taskParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (taskParams != null) {
                        data.writeInt(1);
                        taskParams.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_INVOKE, data, reply, 0);
                    // Rethrows, on the caller's side, an exception that the service wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Both parcels come from the pool and are returned even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
