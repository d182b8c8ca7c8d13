package com.v3d.equalcore.userinterfacedata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the instant (user interface) data service, hand-coded like OnNewDataListener
 * because its listeners are that hand-coded interface. Transaction codes follow the declaration
 * order: 0-6 the clear*Data(long), 7 clearDataFromCubes, 8-14 register*Listener, 15-21
 * unregister*Listener (Coverage, Session, Voice, Performance, Battery, HandsFree, Technology).
 */
public interface UserInterfaceDataManagerApi extends IInterface {
    boolean clearTechnologyData(long date) throws RemoteException;
    boolean clearHandsFreeData(long date) throws RemoteException;
    boolean clearBatteryData(long date) throws RemoteException;
    boolean clearDataPerformanceData(long date) throws RemoteException;
    boolean clearVoiceData(long date) throws RemoteException;
    boolean clearCoverageData(long date) throws RemoteException;
    boolean clearNetworkData(long date) throws RemoteException;
    void clearDataFromCubes() throws RemoteException;
    void registerCoverageListener(OnNewDataListener listener) throws RemoteException;
    void registerSessionListener(OnNewDataListener listener) throws RemoteException;
    void registerVoiceListener(OnNewDataListener listener) throws RemoteException;
    void registerPerformanceListener(OnNewDataListener listener) throws RemoteException;
    void registerBatteryListener(OnNewDataListener listener) throws RemoteException;
    void registerHandsFreeListener(OnNewDataListener listener) throws RemoteException;
    void registerTechnologyListener(OnNewDataListener listener) throws RemoteException;
    void unregisterCoverageListener(OnNewDataListener listener) throws RemoteException;
    void unregisterSessionListener(OnNewDataListener listener) throws RemoteException;
    void unregisterVoiceListener(OnNewDataListener listener) throws RemoteException;
    void unregisterPerformanceListener(OnNewDataListener listener) throws RemoteException;
    void unregisterBatteryListener(OnNewDataListener listener) throws RemoteException;
    void unregisterHandsFreeListener(OnNewDataListener listener) throws RemoteException;
    void unregisterTechnologyListener(OnNewDataListener listener) throws RemoteException;

    abstract class Stub extends Binder implements UserInterfaceDataManagerApi {
        static final String DESCRIPTOR = "com.v3d.equalcore.userinterfacedata.UserInterfaceDataManagerApi";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UserInterfaceDataManagerApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof UserInterfaceDataManagerApi ? (UserInterfaceDataManagerApi) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int m = code - FIRST_CALL_TRANSACTION;
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (m < 0 || m > 21) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (m < 7) {
                long d = data.readLong();
                boolean r = m == 0 ? clearTechnologyData(d) : m == 1 ? clearHandsFreeData(d) : m == 2 ? clearBatteryData(d)
                        : m == 3 ? clearDataPerformanceData(d) : m == 4 ? clearVoiceData(d) : m == 5 ? clearCoverageData(d) : clearNetworkData(d);
                reply.writeNoException();
                reply.writeInt(r ? 1 : 0);
                return true;
            }
            OnNewDataListener l = m == 7 ? null : OnNewDataListener.Stub.asInterface(data.readStrongBinder());
            switch (m) {
                case 7: clearDataFromCubes(); break;
                case 8: registerCoverageListener(l); break;
                case 9: registerSessionListener(l); break;
                case 10: registerVoiceListener(l); break;
                case 11: registerPerformanceListener(l); break;
                case 12: registerBatteryListener(l); break;
                case 13: registerHandsFreeListener(l); break;
                case 14: registerTechnologyListener(l); break;
                case 15: unregisterCoverageListener(l); break;
                case 16: unregisterSessionListener(l); break;
                case 17: unregisterVoiceListener(l); break;
                case 18: unregisterPerformanceListener(l); break;
                case 19: unregisterBatteryListener(l); break;
                case 20: unregisterHandsFreeListener(l); break;
                default: unregisterTechnologyListener(l); break;
            }
            reply.writeNoException();
            return true;
        }

        static class Proxy implements UserInterfaceDataManagerApi {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends transaction m with a long (clear*) or a listener argument; returns the boolean reply of clear*. */
            private boolean call(int m, long date, OnNewDataListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (m < 7) {
                        data.writeLong(date);
                    } else if (m > 7) {
                        data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    }
                    remote.transact(FIRST_CALL_TRANSACTION + m, data, reply, 0);
                    reply.readException();
                    return m < 7 && reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean clearTechnologyData(long d) throws RemoteException { return call(0, d, null); }
            public boolean clearHandsFreeData(long d) throws RemoteException { return call(1, d, null); }
            public boolean clearBatteryData(long d) throws RemoteException { return call(2, d, null); }
            public boolean clearDataPerformanceData(long d) throws RemoteException { return call(3, d, null); }
            public boolean clearVoiceData(long d) throws RemoteException { return call(4, d, null); }
            public boolean clearCoverageData(long d) throws RemoteException { return call(5, d, null); }
            public boolean clearNetworkData(long d) throws RemoteException { return call(6, d, null); }
            public void clearDataFromCubes() throws RemoteException { call(7, 0, null); }
            public void registerCoverageListener(OnNewDataListener l) throws RemoteException { call(8, 0, l); }
            public void registerSessionListener(OnNewDataListener l) throws RemoteException { call(9, 0, l); }
            public void registerVoiceListener(OnNewDataListener l) throws RemoteException { call(10, 0, l); }
            public void registerPerformanceListener(OnNewDataListener l) throws RemoteException { call(11, 0, l); }
            public void registerBatteryListener(OnNewDataListener l) throws RemoteException { call(12, 0, l); }
            public void registerHandsFreeListener(OnNewDataListener l) throws RemoteException { call(13, 0, l); }
            public void registerTechnologyListener(OnNewDataListener l) throws RemoteException { call(14, 0, l); }
            public void unregisterCoverageListener(OnNewDataListener l) throws RemoteException { call(15, 0, l); }
            public void unregisterSessionListener(OnNewDataListener l) throws RemoteException { call(16, 0, l); }
            public void unregisterVoiceListener(OnNewDataListener l) throws RemoteException { call(17, 0, l); }
            public void unregisterPerformanceListener(OnNewDataListener l) throws RemoteException { call(18, 0, l); }
            public void unregisterBatteryListener(OnNewDataListener l) throws RemoteException { call(19, 0, l); }
            public void unregisterHandsFreeListener(OnNewDataListener l) throws RemoteException { call(20, 0, l); }
            public void unregisterTechnologyListener(OnNewDataListener l) throws RemoteException { call(21, 0, l); }
        }
    }
}
