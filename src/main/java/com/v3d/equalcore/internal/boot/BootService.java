/*
 * Runs once per start to report changes of the battery protection setting. It compares the flag in
 * the GpsScanRule config with the value saved at the previous start in private shared preferences,
 * then saves the new value. Only when the two differ does it build a boot KPI flagged as activated
 * or deactivated and save it through the spooler from the manager registry. When protection is now
 * on, it also asks the spooler to send every spooled KPI. stop does nothing, so each start call
 * repeats the comparison.
 */
package com.v3d.equalcore.internal.boot;

import android.content.Context;
import android.content.SharedPreferences;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.GpsScanRule;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.spooler.KpiSpooler;
import com.v3d.equalcore.internal.spooler.SendResultListener;
import com.v3d.equalcore.internal.tasks.AbstractManager;

public class BootService extends AbstractManager<GpsScanRule> {

	private static final String TAG = "ACME-EQ-BOOTSERVICE";
	/**
	 * Preference key holding the battery protection flag seen at the previous start.
	 */
	private static final String BATTERY_PROTECTION_STATUS = "battery_protection_status";
	
	public final ManagerRegistry managerRegistry;
	public final SharedPreferences prefs;
	public final ProviderService kpiSource;

	public BootService(Context context, GpsScanRule config, ManagerRegistry managerRegistry, ProviderService kpiSource) {
		super(context, config);
		
		this.managerRegistry = managerRegistry;
		this.kpiSource = kpiSource;
		
		// Private preference file, so the last seen flag survives restarts of the app.
		this.prefs = context.getSharedPreferences("com.v3d.equalcore.BOOT_SERVICE", Context.MODE_PRIVATE);
	}

	private void startInternal() {
		final KpiSpooler spooler = managerRegistry.getSpoolerManager();
		
		// Defaults to false, so on a first run with protection off nothing is sent, while with
		// protection on it counts as a change and ACTIVATED is reported.
		boolean lastKnownBatterProtectionStatus = prefs.getBoolean(BATTERY_PROTECTION_STATUS, false);
		// The new value is saved before any KPI work, so if creating or sending the KPI fails, the
		// change is not reported again on the next start.
		prefs.edit().putBoolean(BATTERY_PROTECTION_STATUS, getConfig().isBatteryProtection()).apply();
		
		// If that status has not changed, no notification is sent
		if (lastKnownBatterProtectionStatus != getConfig().isBatteryProtection()) {
			final EQBootFlag flag = getConfig().isBatteryProtection() ? EQBootFlag.BATTERY_PROTECTION_ACTIVATED : EQBootFlag.BATTERY_PROTECTION_DEACTIVATED;
			
			EQLog.d(TAG, "Send battery protection boot" + flag);
			
			// Create the boot kpi
			EQBootKpi booBootKpi = KpiCollector.getInstance().createBootKpi(flag, kpiSource, managerRegistry.getUserMetricsManager());
			
			// spool kpi
			if (booBootKpi != null) {
				spooler.saveKpiNow(booBootKpi, false);
			}

			// Send it if battery protection activated
			if (getConfig().isBatteryProtection()) {
				// Sends everything queued in the spooler, not only this KPI; the listener only
				// logs, and no outcome changes the saved flag.
				spooler.sendAllKpis(new SendResultListener() {
					
					@Override
					public void onTechnicalError(EQTechnicalException pException) {
						EQLog.d(TAG, pException, "Failed to spooler KPI");
					}
					
					@Override
					public void onNoDataToSend() {
						EQLog.d(TAG, "No kpi to spool");
					}
					
					@Override
					public void onSuccess() {
						EQLog.d(TAG, "Kpi has been spooled");
					}
					
					@Override
					public void onFunctionalError(EQFunctionalException pException) {
						EQLog.d(TAG, pException, "Failed to spooler KPI");
					}
				});
			}
	
		}

	}

	@Override
	public void start() {
		EQLog.d(TAG, "Starting boot service");
		
		startInternal();
	}

	@Override
	public void stop(EQKpiEvents pKpiEventsManager) {}

	@Override
	public String getName() { return "EQBootService"; }

}
