/*
 * Serves the UserInterfaceDataManagerApi binder interface on top of the kernel's DataClearService.
 * That service is looked up under "user_interface_data_manager" on first use and then cached in a
 * field. Clear calls forward a timestamp and return the service's boolean. For each of seven data
 * categories, a public field holds at most one CubeCache.DataListener wrapper. Register creates a
 * wrapper around the remote listener and attaches it only when that field is null. Unregister
 * detaches the stored wrapper and nulls the field, which re-arms the category.
 */
package com.v3d.equalcore.inpc.server.binder;

import android.os.RemoteException;

import com.v3d.equalcore.userinterfacedata.OnNewDataListener;
import com.v3d.equalcore.userinterfacedata.UserInterfaceDataManagerApi;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.DataClearService;
import com.v3d.equalcore.internal.cube.CubeCache;

public class UserInterfaceServiceStub extends BaseProxy {

    /**
     * Holds the single wrapper currently attached for coverage data, or null when none is
     * attached; register sets it and unregister clears it.
     */
    public CubeCache.DataListener coverageListener;
    /**
     * Each of these fields follows the same pattern as coverageListener for its own category.
     */
    public CubeCache.DataListener sessionListener;
    public CubeCache.DataListener voiceListener;
    public CubeCache.DataListener performanceListener;
    public CubeCache.DataListener batteryListener;
    public CubeCache.DataListener handsFreeListener;
    public CubeCache.DataListener technologyListener;
    /**
     * Cached DataClearService, filled on the first lookup and reused afterwards; it stays null
     * until a call first needs it.
     */
    public DataClearService uiDataManager;

    public UserInterfaceServiceStub() {
        mStub = new UserInterfaceDataManagerApi.Stub() {

            @Override
            public boolean clearTechnologyData(long date) {
                // date passes through as a long; the stub does not interpret it and returns the
                // service's result unchanged.
                return getUiDataManager(UserInterfaceServiceStub.this).clearTechnologyData(date);
            }

            @Override
            public boolean clearHandsFreeData(long date) {
                return getUiDataManager(UserInterfaceServiceStub.this).clearHandsFreeData(date);
            }

            @Override
            public boolean clearBatteryData(long date) {
                return getUiDataManager(UserInterfaceServiceStub.this).clearBatteryData(date);
            }

            @Override
            public boolean clearDataPerformanceData(long date) {
                return getUiDataManager(UserInterfaceServiceStub.this).clearDataPerformanceData(date);
            }

            @Override
            public boolean clearVoiceData(long date) {
                return getUiDataManager(UserInterfaceServiceStub.this).clearVoiceData(date);
            }

            @Override
            public boolean clearCoverageData(long date) {
                return getUiDataManager(UserInterfaceServiceStub.this).clearCoverageData(date);
            }

            @Override
            public void clearDataFromCubes() {
                // Forwards to the service's reset without a timestamp, so unlike the dated clear
                // calls it takes no cutoff.
                getUiDataManager(UserInterfaceServiceStub.this).reset();
            }

            @Override
            public boolean clearNetworkData(long date) {
                return getUiDataManager(UserInterfaceServiceStub.this).hasData(date);
            }

            @Override
            public void registerCoverageListener(final OnNewDataListener listener) {
                // Only the first registration for coverage takes effect. While a wrapper is
                // stored, a later call with a different listener is ignored, and that listener
                // receives no notifications.
                if (coverageListener == null) {
                    coverageListener = new CubeCache.DataListener() {
                        @Override
                        public void onNewData() {
                            // Relays the local data event to the remote process; a RemoteException
                            // is printed and swallowed, so it does not propagate out of onNewData.
                            try {
                                listener.onNewData();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // The field is assigned before the service call, so it is already set if
                    // attaching throws.
                    getUiDataManager(UserInterfaceServiceStub.this).addCoverageListener(coverageListener);
                }
            }

            @Override
            public void registerSessionListener(final OnNewDataListener listener) {
                // Same single-registration rule as coverage, applied to session data.
                if (sessionListener == null) {
                    sessionListener = new CubeCache.DataListener() {
                        @Override
                        public void onNewData() {
                            try {
                                listener.onNewData();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    getUiDataManager(UserInterfaceServiceStub.this).addSessionListener(sessionListener);
                }
            }

            @Override
            public void registerVoiceListener(final OnNewDataListener listener) {
                if (voiceListener == null) {
                    voiceListener = new CubeCache.DataListener() {
                        @Override
                        public void onNewData() {
                            try {
                                listener.onNewData();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    getUiDataManager(UserInterfaceServiceStub.this).addVoiceListener(voiceListener);
                }
            }

            @Override
            public void registerPerformanceListener(final OnNewDataListener listener) {
                // Performance data attaches through addDataPerformanceListener, the one category
                // whose service method name differs from its field name.
                if (performanceListener == null) {
                    performanceListener = new CubeCache.DataListener() {
                        @Override
                        public void onNewData() {
                            try {
                                listener.onNewData();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    getUiDataManager(UserInterfaceServiceStub.this).addDataPerformanceListener(performanceListener);
                }
            }

            @Override
            public void registerBatteryListener(final OnNewDataListener listener) {
                if (batteryListener == null) {
                    // The battery wrapper captures the listener passed to this first call and
                    // keeps forwarding to it until unregistered.
                    batteryListener = new CubeCache.DataListener() {
                        @Override
                        public void onNewData() {
                            try {
                                listener.onNewData();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    getUiDataManager(UserInterfaceServiceStub.this).addBatteryListener(batteryListener);
                }
            }

            @Override
            public void registerHandsFreeListener(final OnNewDataListener listener) {
                if (handsFreeListener == null) {
                    handsFreeListener = new CubeCache.DataListener() {
                        @Override
                        public void onNewData() {
                            try {
                                listener.onNewData();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    getUiDataManager(UserInterfaceServiceStub.this).addHandsFreeListener(handsFreeListener);
                }
            }


            @Override
            public void registerTechnologyListener(final OnNewDataListener listener) {
                // Same guard for technology data. Registration and removal use the same stored
                // wrapper object, which lets the later remove call pass the instance that was
                // added.
                if (technologyListener == null) {
                    technologyListener = new CubeCache.DataListener() {
                        @Override
                        public void onNewData() {
                            try {
                                listener.onNewData();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    getUiDataManager(UserInterfaceServiceStub.this).addTechnologyListener(technologyListener);
                }
            }

            @Override
            public void unregisterCoverageListener(OnNewDataListener aListener) {
                // The passed listener is not consulted; whatever coverage wrapper is stored is
                // removed, and a call with nothing stored does nothing.
                if (coverageListener != null) {
                    getUiDataManager(UserInterfaceServiceStub.this).removeCoverageListener(coverageListener);
                    // Nulling the field re-arms registerCoverageListener so a new listener can be
                    // attached.
                    coverageListener = null;
                }
            }

            @Override
            public void unregisterSessionListener(OnNewDataListener aListener) {
                if (sessionListener != null) {
                    getUiDataManager(UserInterfaceServiceStub.this).removeSessionListener(sessionListener);
                    // The field is cleared only after removal, so the remove call still has the
                    // stored reference to pass.
                    sessionListener = null;
                }
            }

            @Override
            public void unregisterVoiceListener(final OnNewDataListener listener) {
                if (voiceListener != null) {
                    getUiDataManager(UserInterfaceServiceStub.this).removeVoiceListener(voiceListener);
                    voiceListener = null;
                }
            }

            @Override
            public void unregisterPerformanceListener(OnNewDataListener listener) {
                if (performanceListener != null) {
                    // Passes the same wrapper instance that registerPerformanceListener gave to
                    // addDataPerformanceListener.
                    getUiDataManager(UserInterfaceServiceStub.this).removeDataPerformanceListener(performanceListener);
                    performanceListener = null;
                }
            }

            @Override
            public void unregisterBatteryListener(final OnNewDataListener listener) {
                if (batteryListener != null) {
                    getUiDataManager(UserInterfaceServiceStub.this).removeBatteryListener(batteryListener);
                    batteryListener = null;
                }
            }

            @Override
            public void unregisterHandsFreeListener(OnNewDataListener listener) {
                if (handsFreeListener != null) {
                    getUiDataManager(UserInterfaceServiceStub.this).removeHandsFreeListener(handsFreeListener);
                    handsFreeListener = null;
                }
            }

            @Override
            public void unregisterTechnologyListener(OnNewDataListener listener) {
                if (technologyListener != null) {
                    getUiDataManager(UserInterfaceServiceStub.this).removeTechnologyListener(technologyListener);
                    technologyListener = null;
                }
            }
        };
    }

    @Override
    public Object createStub() {
        return mStub;
    }

    /**
     * Static accessor the anonymous stub calls with UserInterfaceServiceStub.this. Every stub
     * method goes through it, so the first call of any kind triggers the lookup.
     */
    public static DataClearService getUiDataManager(UserInterfaceServiceStub server) {
        return server.fetchUiDataManager();
    }

    private DataClearService fetchUiDataManager() {
        // Resolves the manager lazily, once; if the lookup returns null, the field stays null and
        // the next call tries again.
        if (uiDataManager == null) {
            // The cast fails with ClassCastException if the registered object is not a
            // DataClearService.
            uiDataManager = (DataClearService) KernelApi.getManagerByName("user_interface_data_manager");
        }
        return uiDataManager;
    }
}
