/*
 * Exposes kernel lifecycle control to a bound client through a CoreApi binder stub, built once per
 * proxy in the instance initializer and returned by createStub. Each stub method forwards to
 * static KernelApi methods. registerCallback and startWithNotification wrap the client's remote
 * CoreLifecycleCallbacks in a local EQCoreLifecycleCallbacks, so kernel lifecycle events travel
 * back across the binder. requestDqaId does the same for the DQA-ID outcome through a DqaCallback.
 * A RemoteException raised while calling back the client is caught inside each wrapper and goes no
 * further.
 */
package com.v3d.equalcore.inpc.server;

import android.app.Notification;
import android.os.RemoteException;

import com.v3d.equalcore.aidl.CoreApi;
import com.v3d.equalcore.aidl.CoreLifecycleCallbacks;
import com.v3d.equalcore.aidl.DqaIdListener;
import com.v3d.equalcore.external.EQCoreLifecycleCallbacks;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.exception.ParcelableEQError;
import com.v3d.equalcore.internal.license.DqaCallback;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

/**
 * Entrance binder 
 */
public class CoreApiProxy extends BaseProxy {

    {
        // Assigned in an instance initializer, so the stub is in place before createStub can be
        // called, and this one object serves the proxy for its whole life.
        mStub = new CoreApi.Stub(){

            @Override
            public void registerCallback(final CoreLifecycleCallbacks pCallback){

                // A fresh wrapper is built on each call and captures this call's pCallback, so
                // each kernel event is relayed to the client that registered it. Each
                // RemoteException is caught and dropped, so a client that has gone away does not
                // make the kernel's callback throw.
                EQCoreLifecycleCallbacks callbacksWrapper = new EQCoreLifecycleCallbacks() {
                    @Override
                    public void onInitialized() {
                        try {
                            pCallback.onInitialized();
                        } catch (RemoteException pE) {
                            pE.getMessage();
                        }
                    }

                    @Override
                    public void onReleased() {
                        try {
                            pCallback.onReleased();
                        } catch (RemoteException pE) {
                            pE.getMessage();
                        }
                    }

                    @Override
                    public void onStarted() {
                        try {
                            pCallback.onStarted();
                        } catch (RemoteException pE) {
                            pE.getMessage();
                        }
                    }

                    @Override
                    public void onStartedSafeMode() {
                        try {
                            pCallback.onStartedSafeMode();
                        } catch (RemoteException pE) {
                            pE.getMessage();
                        }
                    }

                    @Override
                    public void onStopped(int stopCode) {
                        try {
                            pCallback.onStopped(stopCode);
                        } catch (RemoteException pE) {
                            pE.getMessage();
                        }
                    }
                };

                // The same wrapper goes first to initKernel and then to setCallbacks;
                // startWithNotification keeps this order, with initKernelForeground in place of
                // initKernel.
                KernelApi.initKernel(callbacksWrapper);
                KernelApi.setCallbacks(callbacksWrapper);
            }

            @Override
            public int getStatus() {
                return KernelApi.getStatus();
            }

            @Override
            public void release(){
                KernelApi.release();
            }

            @Override
            public boolean stop(){
                // Stops the kernel with DQA_STOPPED_OR_KILLED as the reason event and returns
                // KernelApi's boolean unchanged.
                return KernelApi.stopKernel(EQKpiEvents.DQA_STOPPED_OR_KILLED);
            }

            @Override
            public boolean isRunning(){
                return KernelApi.isRunning();
            }

            @Override
            public void startWithNotification(final CoreLifecycleCallbacks pCallback, final Notification pNotification){
                // Same relay as in registerCallback; only the start call below differs.
                EQCoreLifecycleCallbacks callbacksWrapper = new EQCoreLifecycleCallbacks() {
                    @Override
                    public void onInitialized() {
                        try {
                            pCallback.onInitialized();
                        } catch (RemoteException pE) {
                            pE.getMessage();
                        }
                    }

                    @Override
                    public void onReleased() {
                        try {
                            pCallback.onReleased();
                        } catch (RemoteException pE) {
                            pE.getMessage();
                        }
                    }

                    @Override
                    public void onStarted() {
                        try {
                            pCallback.onStarted();
                        } catch (RemoteException pE) {
                            pE.getMessage();
                        }
                    }

                    @Override
                    public void onStartedSafeMode() {
                        try {
                            pCallback.onStartedSafeMode();
                        } catch (RemoteException pE) {
                            pE.getMessage();
                        }
                    }

                    @Override
                    public void onStopped(int stopCode) {
                        try {
                            pCallback.onStopped(stopCode);
                        } catch (RemoteException pE) {
                            pE.getMessage();
                        }
                    }
                };

                // The client's Notification is handed to initKernelForeground together with the
                // relay, and the relay is then registered as the kernel callbacks.
                KernelApi.initKernelForeground(callbacksWrapper, pNotification);
                KernelApi.setCallbacks(callbacksWrapper);
            }

            @Override
            public void requestDqaId(String acceptedCgu, final DqaIdListener listener) {
                // acceptedCgu is passed to KernelApi.acceptCgu. The outcome arrives through this
                // DqaCallback: success maps to onDqaIdAccepted, while technical and functional
                // exceptions both map to listener.onError, wrapped in a ParcelableEQError.
                KernelApi.acceptCgu(acceptedCgu, new DqaCallback() {
                    @Override
                    public void onTechnicalError(EQTechnicalException e) {
                        try {
                            listener.onError(new ParcelableEQError(e));
                        } catch (RemoteException pE) {
                            pE.getMessage();
                        }
                    }

                    @Override
                    public void onDqaIdAccepted() {
                        try {
                            listener.onDqaIdAccepted();
                        } catch (RemoteException pE) {
                            pE.getMessage();
                        }
                    }

                    @Override
                    public void onFunctionalError(EQFunctionalException e) {
                        try {
                            listener.onError(new ParcelableEQError(e));
                        } catch (RemoteException pE) {
                            pE.getMessage();
                        }
                    }
                });
            }
        };
    }

    @Override
    public Object createStub() {
        // Returns the stub from the initializer; BaseProxy.getBinder calls this, so every binder
        // request for this proxy yields the same object.
        return mStub;
    }
}
