/*
 * Exposes the user's privacy and collection switches, stored in SettingsPreferences, plus a
 * billing period kept in ObjectCache. Most setters write and notify only when the value actually
 * changes, posting the change to the engine's ControllerHandler. Opt-in/out, roaming collection
 * and Wi-Fi mode also attach a callback that, once the change completes, sends a boot KPI through
 * the session registry. Those KPIs need setSession to have been called and need a non-null state
 * listener; otherwise they are skipped.
 */
package com.v3d.equalcore.internal.engine.settings;

import android.content.Context;
import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.marker.Marker;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.api.UserSettings;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.spooler.SendResultListener;
import com.v3d.equalcore.internal.utils.BundleBuilder;
import com.v3d.equalcore.internal.utils.ObjectCache;

/**
 * Manager to deal with privacy settings.
 * 
 */
public class PrivacySettingsManager implements UserSettings, Marker {

	private static final String EXTRA_ACTIVATED = "com.v3d.eqcore.equalone.EXTRA_ACTIVATED";
	private static final String EXTRA_EVENT = "com.v3d.eqcore.equalone.EXTRA_EVENT";
	private static final String BILLING_PERIOD_CACHE_KEY = "com.v3d.equalone.billing_period";

	public final BroadcastSender serverConnector;
	public final Context context;
	public final SettingsPreferences settingsPrefs;
	public final EngineController.ControllerHandler stateListener;
	/**
	 * Set after construction through setSession. Each KPI-sending setter reads it once when
	 * called, so a later setSession does not affect callbacks that are already pending.
	 */
	public ManagerRegistry session;


	/**
	 * Constructor.
	 * 
	 * @param context  Application's context.
	 * @param stateListener Engine status synchronizer.
	 * @param serverConnector  Broadcast sender.
	 */
	public PrivacySettingsManager(Context context, EngineController.ControllerHandler stateListener, BroadcastSender serverConnector) {
		this.settingsPrefs = new SettingsPreferences(context);
		this.context = context;
		this.stateListener = stateListener;
		this.serverConnector = serverConnector;
	}

    @Override
    public EQBillingPeriod getBillingPeriod() {
        // setBillingPeriod(null) deletes this entry rather than storing null.
        return (EQBillingPeriod)ObjectCache.load(context, BILLING_PERIOD_CACHE_KEY);
    }

    @Override
    public boolean isLocationEnabled() {
        return settingsPrefs.isLocationEnabled();
    }

    @Override
    public boolean isMessagesEnabled() {
        // Messages map to the comlink preference, which defaults to true.
        return settingsPrefs.isComlinkEnabled();
    }

    @Override
    public boolean isReportDataEnabled() {
        return settingsPrefs.isDataCollectEnabled();
    }

    @Override
    public boolean isReportDataEnabledInRoaming() {
        return settingsPrefs.isDataCollectInRoamingEnabled();
    }

    @Override
    public boolean isSurveyEnabled() {
        return settingsPrefs.isQuestionnaireEnabled();
    }

    @Override
    public boolean isTestsSynchronizationEnabled() {
        return settingsPrefs.isOcmSyncEnabled();
    }

    @Override
    public boolean isWiFiModeEnabled() {
        return settingsPrefs.isWifiModeEnabled();
    }

    @Override
    public boolean setBillingPeriod(EQBillingPeriod billingPeriod) {

        // Both branches return true, so callers cannot detect a failed save here.
        if (billingPeriod != null) {
            ObjectCache.save(context, BILLING_PERIOD_CACHE_KEY, billingPeriod, false);
        } else {
            ObjectCache.deleteCache(context, BILLING_PERIOD_CACHE_KEY);
        }

        return true;
    }

    @Override
    public boolean setLocationEnabled(boolean enabled) {

        // Writes and notifies only on a real change, so setting the current value again posts
        // nothing.
        if (isLocationEnabled() != enabled) {
            settingsPrefs.setLocationEnabled(enabled);
            notifyStateChanged();
        }

        return true;
    }

    @Override
    public boolean setMessageEnable(boolean enabled) {

        if (isMessagesEnabled() != enabled) {
            settingsPrefs.setComlinkEnabled(enabled);
            notifyStateChanged();
        }

        return true;
    }

    @Override
    public boolean setReportDataEnabled(final boolean enabled) {

        // Unlike the other setters, this returns false when nothing changes. On a fresh install,
        // setReportDataEnabled(false) reads the false default, stores nothing and returns false,
        // so isDataCollectionConfigured stays false.
        if (isReportDataEnabled() == enabled) {
            return false;
        }

        settingsPrefs.setDataCollectEnabled(enabled);

        // Captured now, so the callback uses the registry that was set when the change was made.
        final ManagerRegistry ss = session;

        // Boot KPI is sent on changing Opt-In/Opt-Out.
        this.notifyListener(new EngineController.ControllerHandler.Callback2() {

			// Runs once the controller has handled the change. With a null stateListener it never
			// runs, so neither the KPI nor the broadcast happens.
			@Override
            public void onComplete() {

                if (ss != null) {
                    EQBootFlag flag = enabled ? EQBootFlag.OPTIN : EQBootFlag.OPTOUT;
                    EQBootKpi bootKpi = KpiCollector.getInstance().createBootKpi(flag, ss.getProviderManager(),
                                    ss.getUserMetricsManager());
                    if(bootKpi != null) {
                        // The KPI is saved to the spooler immediately and a send of all spooled
                        // KPIs is requested, instead of posting an envelope as the other settings
                        // do; the listener only logs the outcome.
                        ss.getSpoolerManager().saveKpiNow(bootKpi, false);
                        ss.getSpoolerManager().sendAllKpis(new SendResultListener() {
                            @Override
                            public void onSuccess() {
                                EQLog.i("V3D-EQ-KPI", "onSuccess");
                            }

                            @Override
                            public void onNoDataToSend() {
                                EQLog.i("V3D-EQ-KPI", "onNoDataToSend");
                            }

                            @Override
                            public void onTechnicalError(EQTechnicalException exception) {
                                EQLog.i("V3D-EQ-KPI", exception, "onFailed");
                            }

                            @Override
                            public void onFunctionalError(EQFunctionalException error) {
                                EQLog.i("V3D-EQ-KPI", error, "onFailed");
                            }
                        }, true);
                    }
                }

                // The broadcast carries the new state and the event name REPORT_DATA, and is sent
                // even when no session is set.
                Bundle extras = new BundleBuilder().
                        put(EXTRA_ACTIVATED, enabled).
                        put(EXTRA_EVENT, "REPORT_DATA").
                        getBundle();

                serverConnector.sendBroadcastWithExtras(context, "com.v3d.equalone.ACTION_MONITORING_STATUS_CHANGED", extras);
            }
        });
        
		return true;
    }

    @Override
    public boolean setReportDataEnabledInRoaming(final boolean enabled) {

        // Returns true whether or not the value changed.
        if (isReportDataEnabledInRoaming() != enabled) {
            settingsPrefs.setDataCollectInRoamingEnabled(enabled);
        	final ManagerRegistry ss = session;
			// Boot KPI is sent on changing the collect on roaming setting.
			this.notifyListener(new EngineController.ControllerHandler.Callback2() {

				@Override
                public void onComplete() {

                    if (ss != null) {
                        Bundle extras = new Bundle();
                        extras.putSerializable("isResult", Boolean.FALSE);

                        // true maps to ACCEPT_COLLECT_ON_ROAMING and false to
                        // DENY_COLLECT_ON_ROAMING.
                        EQBootFlag flag = enabled ? EQBootFlag.ACCEPT_COLLECT_ON_ROAMING : EQBootFlag.DENY_COLLECT_ON_ROAMING;

                        EQBootKpi bootKpi = KpiCollector.getInstance().createBootKpi(flag, ss.getProviderManager(),
                                        ss.getUserMetricsManager());
                        KpiEnvelope configAjustedEnvelop = new KpiEnvelope(bootKpi, extras);
                        KpiEnvelopeDispatcher.postEnvelope(configAjustedEnvelop, ss);
                    }
                }
            });
        }

        return true;
    }

    @Override
    public boolean setSurveyEnabled(boolean enabled) {

        if (isSurveyEnabled() != enabled) {
            settingsPrefs.setQuestionnaireEnabled(enabled);
            notifyStateChanged();
        }

        return true;
    }

    @Override
    public boolean setTestsSynchronizationEnabled(boolean enabled) {

        if (isTestsSynchronizationEnabled() != enabled) {
            settingsPrefs.setOcmSyncEnabled(enabled);
            notifyStateChanged();
        }

        return true;
    }

    @Override
    public boolean setWiFiModeEnabled(final boolean enabled) {

        if (isWiFiModeEnabled() != enabled) {
            settingsPrefs.setWifiModeEnabled(enabled);
            final ManagerRegistry ss = session;
			this.notifyListener(new EngineController.ControllerHandler.Callback2() {
				// Boot KPI is sent on changing Wi-Fi mode.
				@Override
                public void onComplete() {

                    if (ss != null) {
                        Bundle extras = new Bundle();
                        extras.putSerializable("isResult", Boolean.FALSE);

                        // true maps to WIFI_MODE_ENABLED and false to WIFI_MODE_DISABLED.
                        EQBootFlag flag = enabled ? EQBootFlag.WIFI_MODE_ENABLED : EQBootFlag.WIFI_MODE_DISABLED;

                        EQBootKpi bootKpi = KpiCollector.getInstance().createBootKpi(flag, ss.getProviderManager(), ss
                                        .getUserMetricsManager());
                        KpiEnvelope configAjustedEnvelop = new KpiEnvelope(bootKpi, extras);
                        KpiEnvelopeDispatcher.postEnvelope(configAjustedEnvelop, ss);
                    }
                }
            });
        }

        return true;
    }

	/**
	 * Posts this manager as the changed source, with an optional completion callback. With no
	 * state listener the change is dropped, callback included.
	 */
	private void notifyListener(EngineController.ControllerHandler.Callback2 callback2) {

	    if (stateListener != null) {
	        stateListener.postChange(this, callback2);
	    }
    }

    private void notifyStateChanged() {
        // A null callback reports the change with no follow-up work and no boot KPI.
        notifyListener(null);
    }

    @Override
    public boolean isLocationEnabled(EQServiceMode mode, EQService service) {
        // Passes the service first. The preference key joins the internal service name and the
        // mode name, and an unset key reads as true.
        return settingsPrefs.isLocationEnabledForMode(service, mode);
    }

    /**
     * Sets the session registry used to send boot KPIs.
     * 
     * @param session Session registry.
     */
    public void setSession(ManagerRegistry session) {
        this.session = session;
    }

    @Override
    public boolean setLocationEnabled(EQServiceMode mode, EQService service, boolean enabled) {

        if (isLocationEnabled(mode, service) != enabled) {
            // Notifies without a callback, so changes to per-mode location send no boot KPI.
            settingsPrefs.setLocationEnabledForMode(service, mode, enabled);
            notifyStateChanged();
        }

        return true;
    }

    public boolean isDataCollectionConfigured() {
        
        // True only once a data-collection value has actually been written; the false default
        // alone does not count.
        return settingsPrefs.hasDataCollectSetting();
    }

}
