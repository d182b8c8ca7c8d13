/*
 * Exposes the debug manager to other processes. The stub covers listener registration, log size,
 * clearing and level queries, and a protection switch. Each registration wraps the remote listener
 * in a local callback adapter that forwards success, no-data and error events. Technical and
 * functional exceptions become ParcelableEQError, and a failed remote delivery is logged as a
 * warning instead of being thrown. The manager is looked up by name on every call, so this class
 * keeps no state.
 */
package com.v3d.equalcore.inpc.server.binder;

import android.os.RemoteException;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.debug.DataSpoolerListener;
import com.v3d.equalcore.debug.DebugManagerApi;
import com.v3d.equalcore.debug.LogListener;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.DebugManager;
import com.v3d.equalcore.internal.debug.DebugCallback;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.exception.ParcelableEQError;
import com.v3d.equalcore.internal.spooler.SendResultListener;

/**
 * An inter process protocol for running the debug manager, which registers an internal listener
 * that performs callbacks on the provided external listener objects.
 */
public class DebugServer extends BaseProxy {

    public DebugServer() {
        mStub = new DebugManagerApi.Stub() {

            @Override
            public void registerDataSpoolerListener(final DataSpoolerListener listener) {
                // Adapter from SendResultListener to the remote DataSpoolerListener. Each of its
                // four events maps to a remote callback, and a RemoteException is logged and
                // swallowed so the sender never sees client-side failures.
                SendResultListener internalListener = new SendResultListener() {

                    @Override
                    public void onSuccess() {
                        try {
                            listener.onSuccess();
                        } catch (RemoteException e) {
                            EQLog.w("ProxyBinder", e.getMessage());
                        }
                    }

                    @Override
                    public void onTechnicalError(EQTechnicalException a_Error) {
                        try {
                            // Both exception kinds are wrapped in ParcelableEQError and sent
                            // through the single remote onError method.
                            listener.onError(new ParcelableEQError(a_Error));
                        } catch (RemoteException e) {
                            EQLog.w("ProxyBinder", e.getMessage());
                        }
                    }

                    @Override
                    public void onFunctionalError(EQFunctionalException a_Error) {
                        try {
                            listener.onError(new ParcelableEQError(a_Error));
                        } catch (RemoteException e) {
                            EQLog.w("ProxyBinder", e.getMessage());
                        }
                    }

                    @Override
                    public void onNoDataToSend() {
                        try {
                            listener.onNoDataToSend();
                        } catch (RemoteException e) {
                            EQLog.w("ProxyBinder", e.getMessage());
                        }
                    }
                };

                toAPI().addLogListener(internalListener);
            }

            @Override
            public void registerLogListener(final LogListener listener) {
                // DebugCallback has no no-data event, so this adapter forwards only success and
                // the two error kinds, swallowing remote failures in the same way.
                DebugCallback internalListener = new DebugCallback() {

                    @Override
                    public void onSuccess() {
                        try {
                            listener.onSuccess();
                        } catch (RemoteException e) {
                            EQLog.w("ProxyBinder", e.getMessage());
                        }
                    }

                    @Override
                    public void onTechnicalError(EQTechnicalException a_Error) {
                        try {
                            listener.onError(new ParcelableEQError(a_Error));
                        } catch (RemoteException e) {
                            EQLog.w("ProxyBinder", e.getMessage());
                        }
                    }

                    @Override
                    public void onFunctionalError(EQFunctionalException a_Error) {
                        try {
                            listener.onError(new ParcelableEQError(a_Error));
                        } catch (RemoteException e) {
                            EQLog.w("ProxyBinder", e.getMessage());
                        }
                    }
                };

                toAPI().setLogListener(internalListener);
            }

            @Override
            public void deactivateProtection() {
                toAPI().deactivateProtection();
            }

            @Override
            public long getLogSize() {
                try {
                    // A technical failure is logged and reported as -1. Clients must therefore
                    // read a negative size as unknown, which is distinct from an empty log
                    // reporting 0.
                    return toAPI().getLogSize();
                } catch (EQTechnicalException e) {
                    EQLog.w("ProxyBinder", e.getMessage());
                    return -1;
                }
            }

            @Override
            public void clearLogs() {
                toAPI().clearLogs();
            }

            @Override
            public boolean isLogEnabled() {
                return toAPI().isLogEnabled();
            }

            @Override
            public int getLogsLevel() {
                return toAPI().getLogsLevel();
            }
        };
    }

    /**
     * @return The debug manager
     */
    private DebugManager toAPI() {
        // Looked up per call; the cast throws ClassCastException if the instance registered under
        // this name is not a DebugManager.
        return (DebugManager) KernelApi.getManagerByName("debug_manager");
    }

    @Override
    public Object createStub() {
        // The same stub created in the constructor is returned on every call.
        return mStub;
    }
}
