/*
 * Defines a one-method Binder interface in the standard AIDL shape: Stub is the receiving side,
 * Proxy the calling side, and both use the same descriptor string. A call on Proxy writes the
 * descriptor into a parcel and sends transaction 1; Stub.onTransact checks the descriptor, runs
 * onNewData and writes back an empty no-exception reply.
 */
package com.v3d.equalcore.userinterfacedata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnNewDataListener extends IInterface {
    void onNewData() throws RemoteException;

    public static abstract class Stub extends Binder implements OnNewDataListener {

        public Stub() {
            // Registering the descriptor lets asInterface in the same process return this object
            // itself instead of a Proxy.
            attachInterface(this, "com.v3d.equalcore.inpc.aidl.userinterfacedata.IOnNewDataListener");
        }

        public static class Proxy implements OnNewDataListener {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onNewData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.v3d.equalcore.inpc.aidl.userinterfacedata.IOnNewDataListener");
                    // Flags 0 make the call wait for the reply, and readException rethrows any
                    // exception the receiving side wrote; the finally block recycles both parcels
                    // even when transact throws.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static OnNewDataListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.v3d.equalcore.inpc.aidl.userinterfacedata.IOnNewDataListener");
            // A local object that does not implement this interface is wrapped in a Proxy as if it
            // were remote.
            if (localInterface == null || !(localInterface instanceof OnNewDataListener)) {
                return new Proxy(binder);
            }
            return (OnNewDataListener) localInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // enforceInterface throws when the caller wrote a different descriptor, so
                // onNewData runs only for matching calls.
                data.enforceInterface("com.v3d.equalcore.inpc.aidl.userinterfacedata.IOnNewDataListener");
                onNewData();
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION: report the descriptor
                reply.writeString("com.v3d.equalcore.inpc.aidl.userinterfacedata.IOnNewDataListener");
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
