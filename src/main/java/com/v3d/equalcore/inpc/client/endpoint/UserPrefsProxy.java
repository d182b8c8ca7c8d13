/*
 * Reads and changes the user preference flags and the billing period held by a separately bound
 * service, through the IUserPreferencesManagerApi AIDL interface. Each accessor wraps one remote
 * call in a Callable and passes it to the inherited callRemoteMethod with a manager name, an
 * operation name and a fallback value. Getters use the matching value from the local
 * UserPreferences defaults as that fallback. Setters pass null and, when the result is null, apply
 * the change to the defaults instead and return their result. The service field is set by
 * receiveBinder, and the tasks read it only when they run.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.IBinder;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.preferences.aidl.IUserPreferencesManagerApi;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.BoundServiceConnector;
import com.v3d.equalcore.service.binding.UserPreferences;

import java.util.concurrent.Callable;

/**
 * Connects to remote service to change User preferences
 *
 */
public class UserPrefsProxy extends BoundServiceConnector {

    /** Service to be bound */
    public IUserPreferencesManagerApi service;

    /** User preferences used in case of failure */
    public UserPreferences defaults;

    /**
     * The service field is not set here; it stays null until receiveBinder runs.
     */
    public UserPrefsProxy(Context context,
                          NoOpTracker connectionResult,
                          Tracker databaseConnector,
                          UserPreferences defaults) {
        super(context, connectionResult, databaseConnector);
        this.defaults = defaults;
    }

	/**
	 * Unlike the boolean getters, this one has no local fallback: null is passed as the fallback
	 * value.
	 */
	public EQBillingPeriod getBillingPeriod() {
         Callable<EQBillingPeriod> task = new Callable<EQBillingPeriod>() {
             @Override
             public EQBillingPeriod call() throws Exception {
                 return service.getBillingPeriod();
             }
         };
        return callRemoteMethod("USER_PREFS_MANAGER", "GET_BILLING_PERIOD", task, null);
	}

    public boolean isLocationEnabled() {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.isLocationEnabled();
            }
        };
        // The fallback is read from defaults before the remote call is made, since Java evaluates
        // every argument before invoking callRemoteMethod.
        return callRemoteMethod("USER_PREFS_MANAGER", "IS_LOCATION_ENABLED", task, defaults.isLocationEnabled());
    }

    public boolean isMessagesEnabled() {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.isMessagesEnabled();
            }
        };
        // The remote flag is named for messages, while the local fallback is the comlink flag. The
        // other pairs map report data to data collect, survey to questionnaire and tests
        // synchronization to ocm sync.
        return callRemoteMethod("USER_PREFS_MANAGER", "IS_MESSAGE_ENABLED", task, defaults.isComlinkEnabled());
    }

    public boolean isReportDataEnabled() {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.isReportDataEnabled();
            }
        };
        return callRemoteMethod("USER_PREFS_MANAGER", "IS_REPORT_DATA_ENABLED", task, defaults.isDataCollectEnabled());
    }

    public boolean isReportDataEnabledInRoaming() {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.isReportDataEnabledInRoaming();
            }
        };
        return callRemoteMethod("USER_PREFS_MANAGER", "IS_REPORT_DATA_ENABLED_IN_ROAMING", task, defaults.isDataCollectInRoamingEnabled());
    }

    public boolean isSurveyEnabled() {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.isSurveyEnabled();
            }
        };
        return callRemoteMethod("USER_PREFS_MANAGER", "IS_SURVEY_ENABLED", task, defaults.isQuestionnaireEnabled());
    }

    public boolean isTestsSynchronizationEnabled() {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.isTestsSynchronizationEnabled();
            }
        };
        return callRemoteMethod("USER_PREFS_MANAGER", "IS_TESTS_SYNCHRONIZATION_ENABLED", task, defaults.isOcmSyncEnabled());
    }

    public boolean isWiFiModeEnabled() {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.isWiFiModeEnabled();
            }
        };
        return callRemoteMethod("USER_PREFS_MANAGER", "IS_WIFI_MODE_ENABLED", task, defaults.isWifiModeEnabled());
    }

	/** {@inheritDoc} */
	@Override
    public void onServiceDisconnected() {
         //Do nothing
	}

	/** {@inheritDoc} */
	@Override
    public void receiveBinder(IBinder binder) {
		 // asInterface turns the raw binder into the AIDL proxy, or into the local implementation
		 // when the service runs in the same process. Each Callable reads this field only when it
		 // runs, so calls made afterwards use the new binder.
		 this.service =  IUserPreferencesManagerApi.Stub.asInterface(binder);
	}

	/** {@inheritDoc} */
	@Override
    public String getServiceAction() {
		// Constant action string reported to BoundServiceConnector for this service.
		return "USER_PREFERENCES_MANAGER";
	}

    public boolean setBillingPeriod(final EQBillingPeriod billingPeriod) {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.setBillingPeriod(billingPeriod);
            }
        };
        // There is no local billing period to fall back on, so false is the fallback instead of
        // null and nothing is written to defaults.
        return callRemoteMethod("USER_PREFS_MANAGER", "SET_BILLING_PERIOD", task, false);
    }

    public boolean setLocationEnabled(final boolean enable) {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.setLocationEnabled(enable);
            }
        };
        Boolean result = callRemoteMethod("USER_PREFS_MANAGER", "SET_LOCATION_ENABLED", task, null);
        // When callRemoteMethod yields null, the change is written to the local defaults and their
        // return value is returned instead. The same pattern holds in each setter below.
        return result == null ? defaults.setLocationEnabled(enable) : result;
    }

    public boolean setMessageEnable(final boolean enable) {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.setMessageEnable(enable);
            }
        };
        Boolean result = callRemoteMethod("USER_PREFS_MANAGER", "SET_MESSAGE_ENABLED", task, null);
        // Writes to the comlink flag in defaults, matching the fallback used by isMessagesEnabled.
        return result == null ? defaults.setComlinkEnabled(enable) : result;
    }

    public boolean setReportDataEnabled(final boolean enable) {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.setReportDataEnabled(enable);
            }
        };
        Boolean result = callRemoteMethod("USER_PREFS_MANAGER", "SET_REPORT_DATA_ENABLED", task, null);
        return result == null ? defaults.setDataCollectEnabled(enable) : result;
    }

    public boolean setReportDataEnabledInRoaming(final boolean enable) {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.setReportDataEnabledInRoaming(enable);
            }
        };
        Boolean result = callRemoteMethod("USER_PREFS_MANAGER", "SET_REPORT_DATA_ENABLED_IN_ROAMING", task, null);
        return result == null ? defaults.setDataCollectInRoamingEnabled(enable) : result;
    }

    public boolean setSurveyEnabled(final boolean enable) {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.setSurveyEnabled(enable);
            }
        };
        Boolean result = callRemoteMethod("USER_PREFS_MANAGER", "SET_SURVEY_ENABLED", task, null);
        return result == null ? defaults.setQuestionnaireEnabled(enable) : result;
    }

    public boolean setTestsSynchronizationEnabled(final boolean enable) {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.setTestsSynchronizationEnabled(enable);
            }
        };
        Boolean result = callRemoteMethod("USER_PREFS_MANAGER", "SET_TESTS_SYNCHRONIZATION_ENABLED", task, null);
        return result == null ? defaults.setOcmSyncEnabled(enable) : result;
    }

    public boolean setWiFiModeEnabled(final boolean enable) {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return service.setWiFiModeEnabled(enable);
            }
        };
        Boolean result = callRemoteMethod("USER_PREFS_MANAGER", "SET_WIFI_MODE_ENABLED", task, null);
        return result == null ? defaults.setWifiModeEnabled(enable) : result;
    }

    /**
     * The parameter named service hides the field, so the task reaches the AIDL interface through
     * UserPrefsProxy.this.service. mode and service are ordinals. On the fallback path they index
     * EQServiceMode.values() and EQService.values(), so mode 0 picks the first declared constant,
     * and a value outside the enum's range throws ArrayIndexOutOfBoundsException there.
     */
    public boolean setLocationEnabledFor(final int mode, final int service, final boolean enable){
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return UserPrefsProxy.this.service.setPreferenceValue(mode, service, enable);
            }
        };

        Boolean result = callRemoteMethod("USER_PREFS_MANAGER", "SET_LOCATION_ENABLED_3P", task, null);

		if (result != null)
			return result;

        EQServiceMode eQServiceMode = EQServiceMode.values()[mode];
        EQService eQService = EQService.values()[service];
        return defaults.setLocationEnabledForMode(eQServiceMode, eQService, enable);
    }

    /**
     * The fallback is computed before the remote call, so an out-of-range mode or service throws
     * ArrayIndexOutOfBoundsException even when the remote service would have answered. In
     * setLocationEnabledFor the lookup only happens after a null result.
     */
    public boolean isLocationEnabledFor(final int mode, final int service){
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return UserPrefsProxy.this.service.getPreferenceValue(mode, service);
            }
        };

        return callRemoteMethod("USER_PREFS_MANAGER", "IS_LOCATION_ENABLED_2P",
                task, defaults.isLocationEnabledForMode(EQServiceMode.values()[mode], EQService.values()[service]));
    }

}
