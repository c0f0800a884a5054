/*
 * Binder interface that lets another process fetch a SharedMemory region and its size, and ask for
 * it to be closed. The Stub dispatches codes 1 (getSharedMemory), 2 (getSize) and 3 (close).
 * Proxy2 writes the interface token, sends the matching code and decodes the reply. Codes 1 and 2
 * are blocking calls whose reply holds an exception header followed by the value; code 3 is
 * one-way with no reply. asInterface returns the local object within the same process, so those
 * calls skip parceling.
 */
package com.sankuai.meituan.multiprocess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SharedMemory;

public interface MCMemoryFile extends IInterface {
    SharedMemory getSharedMemory() throws RemoteException;

    int getSize() throws RemoteException;

    void close() throws RemoteException;

    abstract class Stub extends Binder implements MCMemoryFile {
        public Stub() {
            // The descriptor must match exactly in attachInterface, enforceInterface,
            // writeInterfaceToken and the INTERFACE_TRANSACTION reply.
            attachInterface(this, "com.sankuai.meituan.multiprocess.IMCMemoryFile");
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself.
            return this;
        }

        @Override
        public boolean onTransact(int requestCode, Parcel data, Parcel reply, int flag) throws RemoteException {
            switch (requestCode) {
                case 1: {
                    data.enforceInterface("com.sankuai.meituan.multiprocess.IMCMemoryFile");
                    SharedMemory result = getSharedMemory();
                    // The no-exception header comes first because the proxy calls readException
                    // before reading the value.
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return
                        // value. The preceding 1 tells the proxy a value follows.
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.sankuai.meituan.multiprocess.IMCMemoryFile");
                    int result2 = getSize();
                    reply.writeNoException();
                    // An int cannot be null, so no presence flag precedes it.
                    reply.writeInt(result2);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.sankuai.meituan.multiprocess.IMCMemoryFile");
                    // Nothing is written to reply, because the proxy sends code 3 one-way and
                    // reads no reply.
                    close();
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    // Answers descriptor queries such as IBinder.getInterfaceDescriptor from other
                    // processes.
                    reply.writeString("com.sankuai.meituan.multiprocess.IMCMemoryFile");
                    return true;
                default:
                    return super.onTransact(requestCode, data, reply, flag);
            }
        }

        public static MCMemoryFile asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Within the same process this finds the Stub registered by attachInterface and
            // returns it as is.
            IInterface iInterface = binder.queryLocalInterface("com.sankuai.meituan.multiprocess.IMCMemoryFile");
            if (iInterface != null && iInterface instanceof MCMemoryFile) {
                return (MCMemoryFile) iInterface;
            } else {
                // A remote binder is wrapped, so each call becomes a transaction.
                return new Proxy2(binder);
            }
        }

        private static class Proxy2 implements MCMemoryFile {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public SharedMemory getSharedMemory() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                SharedMemory result;
                try {
                    data.writeInterfaceToken("com.sankuai.meituan.multiprocess.IMCMemoryFile");
                    // Flag 0 makes a blocking call that returns after the remote onTransact has
                    // filled the reply.
                    remote.transact(1, data, reply, 0);
                    // Rethrows an exception the remote wrote into the reply; otherwise it consumes
                    // the no-exception header.
                    reply.readException();
                    // Flag 0 means the remote returned null; 1 means a SharedMemory follows and is
                    // rebuilt in this process.
                    if (0 != reply.readInt()) {
                        result = SharedMemory.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    // Both parcels go back to the pool even if transact or reading throws.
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
                    data.writeInterfaceToken("com.sankuai.meituan.multiprocess.IMCMemoryFile");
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
                    data.writeInterfaceToken("com.sankuai.meituan.multiprocess.IMCMemoryFile");
                    // One-way: this returns immediately, the remote closes later, and any failure
                    // there is not reported here.
                    remote.transact(3, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
