/*
 * Binder interface that lets another process fetch a ParcelFileDescriptor and a size, and ask for
 * the source to be closed. The Stub dispatches codes 1 (getDescriptor), 2 (getSize) and 3 (close).
 * Proxy2 writes the interface token, sends the matching code and decodes the reply. Codes 1 and 2
 * block and read an exception header followed by the value; code 3 is one-way with no reply.
 * asInterface gives in-process callers the Stub itself and remote callers a proxy.
 */
package com.sankuai.meituan.multiprocess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface MCMemoryFileDescriptor extends IInterface {
    ParcelFileDescriptor getDescriptor() throws RemoteException;

    int getSize() throws RemoteException;

    void close() throws RemoteException;

    abstract class Stub extends Binder implements MCMemoryFileDescriptor {
        public Stub() {
            // Registering under this descriptor lets queryLocalInterface find the object, and
            // supplies the token enforceInterface checks.
            attachInterface(this, "com.sankuai.meituan.multiprocess.IMCMemoryFileDescriptor");
        }

        @Override
        public IBinder asBinder() {
            // The Stub is the Binder, so it returns itself.
            return this;
        }

        @Override
        public boolean onTransact(int requestCode, Parcel data, Parcel reply, int flag) throws RemoteException {
            switch (requestCode) {
                case 1: {
                    data.enforceInterface("com.sankuai.meituan.multiprocess.IMCMemoryFileDescriptor");
                    ParcelFileDescriptor result = getDescriptor();
                    // Written before the value because the proxy reads the exception header first.
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // With PARCELABLE_WRITE_RETURN_VALUE, ParcelFileDescriptor closes itself
                        // after being written. getDescriptor must therefore return a descriptor
                        // this side does not keep using.
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.sankuai.meituan.multiprocess.IMCMemoryFileDescriptor");
                    int result2 = getSize();
                    reply.writeNoException();
                    // The size is written as a bare int with no presence flag.
                    reply.writeInt(result2);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.sankuai.meituan.multiprocess.IMCMemoryFileDescriptor");
                    // No reply is written, since the proxy sends this code one-way.
                    close();
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    // Returns the descriptor string to callers asking which interface this binder
                    // implements.
                    reply.writeString("com.sankuai.meituan.multiprocess.IMCMemoryFileDescriptor");
                    return true;
                default:
                    return super.onTransact(requestCode, data, reply, flag);
            }
        }

        public static MCMemoryFileDescriptor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.sankuai.meituan.multiprocess.IMCMemoryFileDescriptor");
            if (iInterface != null && iInterface instanceof MCMemoryFileDescriptor) {
                // The same-process case returns the Stub directly, so arguments and results are
                // not parceled.
                return (MCMemoryFileDescriptor) iInterface;
            } else {
                // Any other binder is wrapped so that each method becomes a transaction on it.
                return new Proxy2(binder);
            }
        }

        private static class Proxy2 implements MCMemoryFileDescriptor {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public ParcelFileDescriptor getDescriptor() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ParcelFileDescriptor result;
                try {
                    data.writeInterfaceToken("com.sankuai.meituan.multiprocess.IMCMemoryFileDescriptor");
                    // Flag 0: blocks until the remote has written the reply.
                    remote.transact(1, data, reply, 0);
                    // Rethrows a remote exception written into the reply, or skips the
                    // no-exception header.
                    reply.readException();
                    if (0 != reply.readInt()) {
                        // The descriptor received here is a new file descriptor in this process,
                        // owned by the caller, who must close it.
                        result = ParcelFileDescriptor.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    // Recycled in finally so that both pooled parcels are returned even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getSize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.sankuai.meituan.multiprocess.IMCMemoryFileDescriptor");
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void close() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.sankuai.meituan.multiprocess.IMCMemoryFileDescriptor");
                    // Sent one-way with a null reply, so this does not wait for the remote close
                    // to finish.
                    remote.transact(3, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
