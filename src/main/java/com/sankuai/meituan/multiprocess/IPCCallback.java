/*
 * Binder interface that delivers an IPCResult back across processes. The Stub accepts transaction
 * code 2, reads a presence flag and the result, then calls onResult. Proxy2 writes the same layout
 * and sends it one-way, so the caller neither waits nor learns of remote failures. asInterface
 * returns the local object within the same process, and a proxy otherwise.
 */
package com.sankuai.meituan.multiprocess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPCCallback extends IInterface {

    void onResult(IPCResult result) throws RemoteException;

    abstract class Stub extends Binder implements IPCCallback {

        public Stub() {
            // Registers this object under the descriptor. queryLocalInterface in asInterface can
            // then return it directly, skipping parceling.
            attachInterface(this, "com.sankuai.meituan.multiprocess.IIPCCallback");
        }

        /**
         * Code 2 carries the flag and IPCResult that the proxy writes after the interface token.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 2) {
                // Checks the token written by writeInterfaceToken in Proxy2. A mismatch throws
                // SecurityException before anything is read.
                data.enforceInterface("com.sankuai.meituan.multiprocess.IIPCCallback");
                IPCResult _arg0;
                // Layout: int 1 followed by the IPCResult fields, or a lone 0 meaning onResult
                // receives null.
                if ((0 != data.readInt())) {
                    _arg0 = IPCResult.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.onResult(_arg0);
                return true;
            }
            // Any other code, including INTERFACE_TRANSACTION, goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements IPCCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(IPCResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.sankuai.meituan.multiprocess.IIPCCallback");
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply: transact returns without waiting, and
                    // exceptions thrown in the receiver's onResult are not reported here.
                    remote.transact(2, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the pooled parcel is returned even if transact
                    // throws, for example when the remote process has died.
                    data.recycle();
                }
            }
        }

        public static IPCCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.sankuai.meituan.multiprocess.IIPCCallback");
            if (iInterface != null && iInterface instanceof IPCCallback) {
                return (IPCCallback) iInterface;
            } else {
                return new Proxy2(binder);
            }
        }
    }
}
