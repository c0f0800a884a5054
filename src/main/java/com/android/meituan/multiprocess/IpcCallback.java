/*
 * Declares a Binder callback with no methods of its own, so it only carries a binder identity that
 * IpcBridge.notifyCallback passes across processes. asInterface returns a local IpcCallback when
 * queryLocalInterface finds one under the descriptor; otherwise it wraps the binder in a proxy
 * whose asBinder returns the remote binder, so the binder can be written into a Parcel again.
 */
package com.android.meituan.multiprocess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback interface passed along with bridge calls.
 */
public interface IpcCallback extends IInterface {

    abstract class IpcCallbackStub extends Binder implements IpcCallback {

        /**
         * The key that asInterface uses to look up a local implementation.
         */
        private static final String DESCRIPTOR = "com.android.meituan.multiprocess.IIPCBrigeCallBack";


        public IpcCallbackStub() {
        }

        public static IpcCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IpcCallback))) {
                return ((IpcCallback) iin);
            }
            // A non-local binder is wrapped so that asBinder still returns the original remote
            // object.
            return new IpcCallbackProxy(obj);
        }


        private static class IpcCallbackProxy implements IpcCallback {
            private IBinder remote;

            IpcCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

        }
    }
}
