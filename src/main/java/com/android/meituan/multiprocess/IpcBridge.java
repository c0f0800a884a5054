/*
 * Defines a two-call Binder interface, with a stub that serves calls in the owning process and a
 * proxy that callers in other processes use. The proxy writes the interface token, a 0/1 presence
 * flag followed by the Bundle, the key string and, for notifyCallback, the callback binder;
 * onTransact reads them back in exactly that order and hands them to the abstract methods.
 * queryBundle is synchronous and returns a Bundle through a reply parcel, while notifyCallback is
 * sent one-way with no reply. asInterface returns the local stub when the binder lives in the same
 * process, and otherwise wraps it in the proxy.
 */
package com.android.meituan.multiprocess;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface for calls between processes.
 */
public interface IpcBridge extends IInterface {

    /**
     * The proxy sends this one-way, so the caller does not wait for it and receives no result or
     * remote exception.
     */
    void notifyCallback(Bundle data, String key, IpcCallback callback) throws RemoteException;

    /**
     * The result may be null; a 0/1 flag in the reply tells null apart from an empty Bundle.
     */
    Bundle queryBundle(Bundle data, String key) throws RemoteException;

    abstract class IpcBridgeStub extends Binder implements IpcBridge {

        /**
         * Both sides must use this exact token: the proxy writes it with writeInterfaceToken and
         * the stub checks it with enforceInterface.
         */
        private static final String DESCRIPTOR = "com.android.meituan.multiprocess.IIPCBrige";

        /**
         * Transaction codes must match between proxy and stub, because onTransact dispatches on
         * them.
         */
        static final int TRANSACTION_queryBundle = (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_notifyCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public IpcBridgeStub() {
            // Registering the descriptor lets queryLocalInterface find this object, so in-process
            // callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IpcBridge asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null match means the binder is local, so calls become direct Java calls with
            // no Parcel round trip.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IpcBridge))) {
                return ((IpcBridge) iin);
            }
            return new IpcBridgeProxy(obj);
        }

        public static IpcBridge getDefaultImpl() {
            return IpcBridgeProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_queryBundle: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // A flag of 1 means the proxy wrote a Bundle next; 0 means it passed null.
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    String _arg1;
                    _arg1 = data.readString();
                    Bundle result = this.queryBundle(_arg0, _arg1);
                    // The status goes out before the result so that the proxy's readException can
                    // consume it first.
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_notifyCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    String _arg1;
                    _arg1 = data.readString();
                    IpcCallback _arg2;
                    // A null binder from the caller becomes a null callback, because asInterface
                    // returns null for null.
                    _arg2 = IpcCallback.IpcCallbackStub.asInterface(data.readStrongBinder());
                    this.notifyCallback(_arg0, _arg1, _arg2);
                    // No reply is written, because the proxy sends this code with FLAG_ONEWAY and
                    // a null reply parcel.
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class IpcBridgeProxy implements IpcBridge {
            /**
             * This is the fallback used when transact reports that the call was not delivered.
             */
            public static IpcBridge defaultImpl;
            private IBinder remote;

            IpcBridgeProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyCallback(Bundle data, String key, IpcCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(key);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // With FLAG_ONEWAY the call returns without waiting, so no reply parcel is
                    // passed.
                    boolean isTransact = this.remote.transact(IpcBridgeStub.TRANSACTION_notifyCallback, _data, null,
                            IBinder.FLAG_ONEWAY);
                    // transact returns false when the remote side did not handle the call; the
                    // call then goes to the default implementation, if one is set.
                    if (!isTransact && IpcBridgeStub.getDefaultImpl() != null) {
                        getDefaultImpl().notifyCallback(data, key, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public Bundle queryBundle(Bundle request, String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(path);
                    boolean isTransact = this.remote.transact(IpcBridgeStub.TRANSACTION_queryBundle, _data, _reply, 0);

                    if (!isTransact && IpcBridgeStub.getDefaultImpl() != null) {
                        return getDefaultImpl().queryBundle(request, path);
                    }

                    // Rethrows any exception that the remote side recorded, and must run before
                    // the result flag is read.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        result = null;
                    }
                } finally {
                    // Both parcels are recycled even when the call throws, including on the early
                    // fallback return.
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

        }
    }
}
