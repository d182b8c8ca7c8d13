/*
 * Connects app code to the remote user interface data manager over binder IPC, with instant data
 * split into seven categories: technology, application statistics, hands-free, voice, battery,
 * coverage and data performance. Each category keeps its own InstantDataNotifier of local
 * listeners. Only the first local registration and the last local unregistration of a category
 * cross the process boundary, and each passes that notifier's data callback to the service. Clear
 * methods forward a reset timestamp, and their callables yield true once the remote call returns.
 * Every remote call goes through the inherited callRemoteMethod and dereferences service, which
 * receiveBinder fills in.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.IBinder;

import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.inpc.server.InstantDataNotifier;
import com.v3d.equalcore.userinterfacedata.UserInterfaceDataManagerApi;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.BoundServiceConnector;

import java.util.concurrent.Callable;

/**
 * Client for IPC communication with the user interface data manager
 */
public class InstantDataClient extends BoundServiceConnector {

    /**
     * There is one notifier per category. It holds that category's local listeners and supplies
     * the data callback handed to the service, so many local listeners share a single remote
     * registration.
     */
    public final InstantDataNotifier applicationStatisticsListeners = new InstantDataNotifier();
    public final InstantDataNotifier handsFreeListeners = new InstantDataNotifier();
    public final InstantDataNotifier voiceListeners = new InstantDataNotifier();
    public final InstantDataNotifier batteryListeners = new InstantDataNotifier();
    public final InstantDataNotifier coverageListeners = new InstantDataNotifier();
    public final InstantDataNotifier dataPerformanceListeners = new InstantDataNotifier();
    public final InstantDataNotifier technologyListeners = new InstantDataNotifier();
    /**
     * This is null until receiveBinder runs, and onServiceDisconnected never resets it. Every
     * callable below dereferences it.
     */
    public UserInterfaceDataManagerApi service;

    /**
     * Constructor
     *
     * @param context Used context
     */
    public InstantDataClient(Context context, NoOpTracker noOpTracker, Tracker
            clientTracer) {
        super(context, noOpTracker, clientTracer);
    }

    @Override
    public String getServiceAction() {
        // Identifies the remote service for the base connector. It is separate from the category
        // string that the calls below pass to callRemoteMethod.
        return "USER_INTERFACE_DATA_MANAGER";
    }

    @Override
    public void receiveBinder(IBinder iBinder) {
        // Stub.asInterface wraps the binder in the generated AIDL proxy, or returns the local
        // implementation when the service runs in the same process.
        service = UserInterfaceDataManagerApi.Stub.asInterface(iBinder);
    }

    /**
     * This leaves service and every notifier untouched, so local listeners stay in their notifiers
     * after the link drops.
     */
    @Override
    public void onServiceDisconnected() {
    }


    /**
     * The remote registration is sent only when this category has no local listeners yet, and the
     * caller's listener is added locally either way.
     */
    public void registerTechnologyListener(EQInstantDataListener dataListener) {
        // This is checked before addListener on purpose. If the two steps were swapped, the set
        // would never be empty here and the first listener would never reach the service.
        if (technologyListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "REGISTER_TECHNOLOGY_LISTENER", new
                    Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // The service receives the notifier's data callback, not the caller's
                            // listener, so it holds one callback for this category whatever the
                            // local listener count.
                            service.registerTechnologyListener(technologyListeners.getDataCallback());
                            return null;
                        }
                    });
        }
        technologyListeners.addListener(dataListener);
    }

    /**
     * This mirrors registration: the listener is removed first, and the remote unregistration is
     * sent only when that removal leaves the set empty.
     */
    public void unregisterTechnologyListener(EQInstantDataListener dataListener) {
        technologyListeners.removeListener(dataListener);
        // Checking after removeListener matters. If the check ran first, the last listener would
        // still be counted and the service would never be told to stop.
        if (technologyListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "UNREGISTER_TECHNOLOGY_LISTENER", new
                    Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // This passes the same notifier's data callback that registration
                            // sent, so the service is asked to drop the callback it was given.
                            service.unregisterTechnologyListener(technologyListeners.getDataCallback());
                            return null;
                        }
                    });
        }
    }

    /**
     * Forwards resetTimeStamp unchanged to the service's clearTechnologyData. The callable yields
     * true after that call returns, and false is the extra value handed to callRemoteMethod
     * alongside it.
     */
    public boolean clearTechnologyData(final long resetTimeStamp) {
        return callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "CLEAR_TECHNOLOGY_DATA", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                service.clearTechnologyData(resetTimeStamp);
                return true;
            }
        }, false);
    }


    public void registerApplicationStatisticsListener(EQInstantDataListener dataListener) {
        if (applicationStatisticsListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "REGISTER_APPLICATION_STATISTICS_LISTENER", new
                    Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // Application statistics map to the service's registerSessionListener,
                            // not to a method named after the category.
                            service.registerSessionListener(applicationStatisticsListeners.getDataCallback());
                            return null;
                        }
                    });
        }
        applicationStatisticsListeners.addListener(dataListener);
    }

    public void unregisterApplicationStatisticsListener(EQInstantDataListener dataListener) {
        applicationStatisticsListeners.removeListener(dataListener);
        if (applicationStatisticsListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "UNREGISTER_APPLICATION_STATISTICS_LISTENER", new
                    Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // This is the matching unregisterSessionListener, sent only once the
                            // last application statistics listener is gone.
                            service.unregisterSessionListener(applicationStatisticsListeners.getDataCallback());
                            return null;
                        }
                    });
        }
    }


    public boolean clearApplicationsStatisticsData(final long resetTimeStamp) {
        return callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "CLEAR_APPLICATION_STATISTICS_DATA", new
                Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Application statistics data is cleared through the service's
                        // clearNetworkData, with the given timestamp passed as is.
                        service.clearNetworkData(resetTimeStamp);
                        return true;
                    }
                }, false);
    }

    /**
     * Follows the same first-listener rule as technology. With no hands-free listeners, this sends
     * REGISTER_HANDSFREE_LISTENER and then adds dataListener; otherwise it only adds it.
     */
    public void registerHandsFreeListener(EQInstantDataListener dataListener) {
        if (handsFreeListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "REGISTER_HANDSFREE_LISTENER", new
                    Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            service.registerHandsFreeListener(handsFreeListeners.getDataCallback());
                            return null;
                        }
                    });
        }
        handsFreeListeners.addListener(dataListener);
    }

    public void unregisterHandsFreeListener(EQInstantDataListener dataListener) {
        handsFreeListeners.removeListener(dataListener);
        if (handsFreeListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "UNREGISTER_HANDSFREE_LISTENER", new
                    Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            service.unregisterHandsFreeListener(handsFreeListeners.getDataCallback());
                            return null;
                        }
                    });
        }
    }

    /**
     * The callable yields true only after clearHandsFreeData returns. False is the other value
     * given to callRemoteMethod.
     */
    public boolean clearHandsFreeData(final long resetTimeStamp) {
        return callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "CLEAR_HANDSFREE_DATA", new Callable<Boolean>
                () {
            @Override
            public Boolean call() throws Exception {
                service.clearHandsFreeData(resetTimeStamp);
                return true;
            }
        }, false);
    }


    /**
     * Voice follows the same rule: one remote registration for the whole voiceListeners set.
     */
    public void registerVoiceListener(EQInstantDataListener dataListener) {
        if (voiceListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "REGISTER_VOICE_LISTENER", new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    service.registerVoiceListener(voiceListeners.getDataCallback());
                    return null;
                }
            });
        }
        voiceListeners.addListener(dataListener);
    }

    public void unregisterVoiceListener(EQInstantDataListener dataListener) {
        voiceListeners.removeListener(dataListener);
        if (voiceListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "UNREGISTER_VOICE_LISTENER", new Callable<Void>
                    () {
                @Override
                public Void call() throws Exception {
                    service.unregisterVoiceListener(voiceListeners.getDataCallback());
                    return null;
                }
            });
        }
    }

    /**
     * Forwards the timestamp to clearVoiceData. No notifier or local listener is touched.
     */
    public boolean clearVoiceData(final long resetTimeStamp) {
        return callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "CLEAR_VOICE_DATA", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                service.clearVoiceData(resetTimeStamp);
                return true;
            }
        }, false);
    }


    /**
     * Worked example: listener A registers on an empty set, so REGISTER_BATTERY_LISTENER is sent
     * and A is added. Listener B then registers on a set that holds A, so B is only added locally.
     */
    public void registerBatteryListener(EQInstantDataListener dataListener) {
        if (batteryListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "REGISTER_BATTERY_LISTENER", new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    service.registerBatteryListener(batteryListeners.getDataCallback());
                    return null;
                }
            });
        }
        batteryListeners.addListener(dataListener);
    }

    /**
     * Continuing the example: removing A leaves B, so nothing is sent. Removing B empties the set,
     * so UNREGISTER_BATTERY_LISTENER goes to the service.
     */
    public void unregisterBatteryListener(EQInstantDataListener dataListener) {
        batteryListeners.removeListener(dataListener);
        if (batteryListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "UNREGISTER_BATTERY_LISTENER", new Callable<Void>
                    () {
                @Override
                public Void call() throws Exception {
                    service.unregisterBatteryListener(batteryListeners.getDataCallback());
                    return null;
                }
            });
        }
    }

    /**
     * Clears battery data on the service side with the given timestamp. The callable result is
     * true when clearBatteryData returns.
     */
    public boolean clearBatteryData(final long resetTimeStamp) {
        return callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "CLEAR_BATTERY_DATA", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                service.clearBatteryData(resetTimeStamp);
                return true;
            }
        }, false);
    }

    /**
     * Coverage listeners share one remote callback in the same way, registered only on the first
     * addition.
     */
    public void registerCoverageListener(EQInstantDataListener dataListener) {
        if (coverageListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "REGISTER_COVERAGE_LISTENER", new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    service.registerCoverageListener(coverageListeners.getDataCallback());
                    return null;
                }
            });
        }
        coverageListeners.addListener(dataListener);
    }

    /**
     * Removal comes before the emptiness check, so the remote unregistration fires exactly when
     * the last coverage listener leaves.
     */
    public void unregisterCoverageListener(EQInstantDataListener dataListener) {
        coverageListeners.removeListener(dataListener);
        if (coverageListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "UNREGISTER_COVERAGE_LISTENER", new Callable<Void>
                    () {
                @Override
                public Void call() throws Exception {
                    service.unregisterCoverageListener(coverageListeners.getDataCallback());
                    return null;
                }
            });
        }
    }

    public boolean clearCoverageData(final long resetTimeStamp) {
        return callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "CLEAR_COVERAGE_DATA", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                service.clearCoverageData(resetTimeStamp);
                return true;
            }
        }, false);
    }

    /**
     * Data performance maps to the service's registerPerformanceListener and
     * unregisterPerformanceListener.
     */
    public void registerDataPerformanceListener(EQInstantDataListener dataListener) {
        if (dataPerformanceListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "REGISTER_DATA_PERFORMANCE_LISTENER", new
                    Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            service.registerPerformanceListener(dataPerformanceListeners.getDataCallback());
                            return null;
                        }
                    });
        }
        dataPerformanceListeners.addListener(dataListener);

    }

    public void unregisterDataPerformanceListener(EQInstantDataListener dataListener) {
        dataPerformanceListeners.removeListener(dataListener);
        if (dataPerformanceListeners.hasNoListeners()) {
            callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "UNREGISTER_DATA_PERFORMANCE_LISTENER", new
                    Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            service.unregisterPerformanceListener(dataPerformanceListeners.getDataCallback());
                            return null;
                        }
                    });
        }
    }

    /**
     * Forwards the timestamp to clearDataPerformanceData. The callable yields true once that call
     * returns.
     */
    public boolean clearDataPerformanceData(final long resetTimeStamp) {
        return callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "CLEAR_DATA_PERFORMANCE_DATA", new
                Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        service.clearDataPerformanceData(resetTimeStamp);
                        return true;
                    }
                }, false);
    }

    /**
     * Sends CLEAR_ALL_DATA through the three-argument callRemoteMethod, with no timestamp and no
     * result. It changes no notifier and no local listener.
     */
    public void clearDataFromCubes() {
        callRemoteMethod("INSTANT_DATA_USER_INTERFACE", "CLEAR_ALL_DATA", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                service.clearDataFromCubes();
                return null;
            }
        });
    }

}
