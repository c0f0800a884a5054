/*
 * Defines a hand-written Binder interface with three ways to pass an action name and an IPCMsg to
 * another process: one-way send, one-way sendAsync with an IPCCallback for a later answer, and
 * blocking sendSync that returns an IPCResult. Stub is the receiving side: it unpacks each
 * incoming Parcel in onTransact and calls the matching abstract method. Proxy2 is the calling
 * side: it writes the same fields and transacts with codes 1, 3 and 2. The descriptor string and
 * the field order must match on both sides.
 */
package com.sankuai.meituan.multiprocess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITransferService extends IInterface {

    // asyn send msg
    void sendAsync(String action, IPCMsg msg, IPCCallback callback) throws RemoteException;

    // send msg
    void send(String action, IPCMsg msg) throws RemoteException;

    // sync send msg
    IPCResult sendSync(String action, IPCMsg msg) throws RemoteException;


    /**
     * Subclass this in the serving process and implement the three send methods.
     */
    abstract  class Stub extends Binder implements ITransferService{


        public Stub(){
            // Registers this object under the descriptor, so a caller in the same process gets it
            // back directly from asInterface.
            attachInterface(this,"com.sankuai.meituan.multiprocess.ITransferService");
        }

        /**
         * Turns a Binder into an ITransferService: null stays null, a local Stub in the same
         * process is returned as is, and a remote Binder is wrapped in a Proxy2 that marshals each
         * call.
         */
        public static ITransferService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.sankuai.meituan.multiprocess.ITransferService");
            // The instanceof test also rejects a local interface that another type registered
            // under the same descriptor.
            if(iInterface!=null && iInterface instanceof ITransferService){
                return (ITransferService)iInterface;
            }
            return new Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        /**
         * Reads the arguments in exactly the order Proxy2 wrote them: token, action string, a 0/1
         * presence flag, then the message if the flag is 1, and for code 3 the callback binder
         * last. Returning true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // transaction codes: 1 = send, 2 = sendSync, 3 = sendAsync
            switch (code) {
                case 1: {
                    data.enforceInterface("com.sankuai.meituan.multiprocess.ITransferService");
                    String _arg0;
                    _arg0 = data.readString();
                    IPCMsg _arg1;
                    // A flag of 0 means the caller passed a null message, so no IPCMsg bytes
                    // follow.
                    if ((0 != data.readInt())) {
                        _arg1 = IPCMsg.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // Nothing is written to reply, because the proxy sends code 1 with FLAG_ONEWAY
                    // and passes no reply Parcel.
                    this.send(_arg0, _arg1);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.sankuai.meituan.multiprocess.ITransferService");
                    String _arg0;
                    _arg0 = data.readString();
                    IPCMsg _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = IPCMsg.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    IPCCallback _arg2;
                    // The callback binder is read last because the proxy writes it after the
                    // message.
                    _arg2 = IPCCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendAsync(_arg0, _arg1, _arg2);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.sankuai.meituan.multiprocess.ITransferService");
                    String _arg0;
                    _arg0 = data.readString();
                    IPCMsg _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = IPCMsg.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    IPCResult _result = this.sendSync(_arg0, _arg1);
                    // Writes the no-exception header that Proxy2 checks with readException before
                    // it reads the result.
                    reply.writeNoException();
                    if ((_result != null)) {
                        // Uses the same presence-flag convention as the request: 1 followed by the
                        // result, or 0 for a null result, which the proxy turns back into null.
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Answers the system's descriptor query with the same string that enforceInterface
                // checks.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.sankuai.meituan.multiprocess.ITransferService");
                    return true;
                }
            }
            // Unknown codes fall through to Binder, which handles the standard system transactions
            // and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy in the calling process. Each method builds a Parcel, transacts with
         * the remote Binder, and recycles its Parcels in finally so they return to the pool even
         * when transact throws.
         */
        private static class Proxy2 implements ITransferService{

            private IBinder remote;

            Proxy2(IBinder remote){
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendAsync(String action, IPCMsg msg, IPCCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.sankuai.meituan.multiprocess.ITransferService");
                    _data.writeString(action);
                    if ((msg != null)) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Sends the callback's Binder so the serving process can call back into this
                    // process; a null callback sends a null binder.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // FLAG_ONEWAY makes transact return without waiting for the remote method, so
                    // no reply Parcel is used and remote exceptions do not come back.
                    remote.transact(3, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void send(String msgType, IPCMsg msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.sankuai.meituan.multiprocess.ITransferService");
                    _data.writeString(msgType);
                    if ((msg != null)) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 1 is also one-way, so send gives no way to learn whether the other
                    // process handled the message.
                    remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public IPCResult sendSync(String action, IPCMsg msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPCResult _result;
                try {
                    _data.writeInterfaceToken("com.sankuai.meituan.multiprocess.ITransferService");
                    _data.writeString(action);
                    if ((msg != null)) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call: the thread waits until the remote
                    // sendSync returns.
                    remote.transact(2, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote in place of the no-exception
                    // header, before any result bytes are read.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = IPCResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Both Parcels are recycled here, so _result must be fully created from _reply
                    // before this point.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

}
