/*
 * Turns protection on while the device is roaming and off when it returns to its home network,
 * following the configured RoamingMode. start reads the persisted status; in OFF mode it activates
 * at once if already roaming, then listens to telephony service-state changes and to local netstat
 * broadcasts. Both callbacks map the network state to a status code (0 roaming, 1 home, 2 anything
 * else) and pass it to applyStatus, which activates or deactivates unless the mode is ON. Each
 * change goes through the ProtectionListener: onAlert must approve it before onProtectionChanged
 * is sent, and the status is kept both in the field and in SharedPreferences.
 */
package com.v3d.equalcore.internal.guard.rules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.internal.engine.guard.ProtectionListener;
import com.v3d.equalcore.internal.rule.config.RoamingConfig;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.provider.impl.wifi.WifiStatusReader;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;
import com.v3d.equalcore.internal.utils.telephony.TelephonyProxy;
import com.v3d.equalcore.internal.utils.telephony.TelephonyProxyFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

public class RoamingRule extends ProtectionRule<RoamingConfig> {

	/**
	 * Netstat receiver.
	 */
	public NetstatReceiver netstatReceiver;
	
	public TelephonyManager telephonyManager;
	public TelephonyProxy simDataProvider;
	public ServiceStateListener stateListener;

	public SimInfoManager simIdentifierProvider;
	
	public SharedPreferences prefs;

	public final LocalBroadcastManager broadcastManager;
	
	/**
	 * 0 means protection is active and 1 means it is deactivated. 2 is the value the shorter
	 * constructor passes in, and it is also the code for any state that is neither home nor
	 * roaming. start replaces it with the persisted value.
	 */
	public int status;

	/**
	 * Set by start and cleared by stop. Both callbacks ignore events while it is false.
	 */
	public boolean started = false;

	
	// *** Lifecycle

	public RoamingRule(Context applicationContext, ProtectionListener listener, RoamingConfig roamingSettings, KpiAnonymousFilter filter) { 
		// Status starts at 2 here. If the telephony service lookup returns null,
		// getTelephonyManager retries it later.
		this(applicationContext, listener, roamingSettings, filter, applicationContext.getSharedPreferences("com.v3d.equalcore.ROAMING_PROTECTION", Context.MODE_PRIVATE), 2, LocalBroadcastManager.getInstance(applicationContext), (TelephonyManager)applicationContext.getSystemService(Context.TELEPHONY_SERVICE));
	}

	public RoamingRule(Context context, ProtectionListener listener, RoamingConfig settings, KpiAnonymousFilter filter, SharedPreferences prefs, int status, LocalBroadcastManager broadcastManager, TelephonyManager telephonyManager) {
		super(context, listener, settings);
		
		this.prefs = prefs;
		this.status = status;
		this.broadcastManager = broadcastManager;
		this.telephonyManager = telephonyManager;
		this.simIdentifierProvider = new SimInfoManager(context, filter);
	}
	

	// *** Core
	
	private TelephonyManager getTelephonyManager() {
		if(telephonyManager == null) {
			telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		}

		return telephonyManager;
	}

	private TelephonyProxy loadSimData() {
		TelephonyManager telephonyManager = getTelephonyManager();
		if(telephonyManager != null) {
			TelephonyProxyFactory factory = new TelephonyProxyFactory();
			// A fresh proxy is built on every call when a manager is available. Otherwise the
			// previously built one, possibly null, is returned.
			this.simDataProvider = factory.create(telephonyManager);
		}

		return simDataProvider;
	}

    private boolean isNetworkRoaming() {
		TelephonyProxy simDataProvider = loadSimData();
		List<SimIdentifier> simIdentifiers = simIdentifierProvider.getSimIdentifiers();
        boolean isNetworkRoaming = false;

		// With several SIMs, only the default one decides. If there is no default SIM, no
		// identifier matches and the result stays false. With zero or one SIM, the device-wide
		// TelephonyManager answer is used.
		if (simIdentifiers.size() > 1) {
			SimIdentifier defaultIdentifier = simIdentifierProvider.getDefaultSim().orElse(null);

			for (SimIdentifier simIdentifier : simIdentifiers) {
				// only the default SIM is checked
				if(simIdentifier.equals(defaultIdentifier) && simDataProvider != null) {
					isNetworkRoaming = simDataProvider.isNetworkRoaming(simIdentifier).orElse(false);
				}
			}
		} else {
        	// Reads the field that loadSimData filled through getTelephonyManager. A null field
        	// reports no roaming.
        	if(telephonyManager != null) {
				isNetworkRoaming = telephonyManager.isNetworkRoaming();
			}
		}

        EQLog.d("V3D-EQ-GUARD-ENGINE", "telephonyManager.isNetworkRoaming() = " + isNetworkRoaming);

        return isNetworkRoaming;
    }

	/**
	 * Synchronized so that updates from the service-state listener and the netstat receiver change
	 * status one at a time. In ON mode every update is ignored, and code 2 matches no case, so it
	 * also does nothing.
	 */
	private synchronized void applyStatus(int status) {
		if(getSettings().getMode() == RoamingMode.ON) return;

		switch(status) {
			case 0:
				activateProtection();
				break;

			case 1:
				deactivateProtection();
				break;
		}
	}

	private void activateProtection() {
		EQLog.v("V3D-EQ-GUARD-ENGINE", "activateRoamingProtection()");

		// Acts only when protection is not already active, so repeated roaming events from both
		// callbacks produce a single alert.
		if(status != 0) {
			// The status is saved as 0 before onProtectionChanged, so listeners see the new state. A
			// denied lock leaves the status unchanged.
			if(listener.onAlert(this, 255)) {
				saveStatus(0);

				listener.onProtectionChanged(this, 255);
				
			} else {
				EQLog.i("V3D-EQ-GUARD-ENGINE", "Protection activation denied");
			}

		} else {
			EQLog.d("V3D-EQ-GUARD-ENGINE", "Protection already activated");
		}
	}

	private void deactivateProtection() {
		EQLog.v("V3D-EQ-GUARD-ENGINE", "deactivateRoamingProtection()");

		// Only an active protection (status 0) is deactivated. A status of 1 or 2 already counts
		// as off.
		if(status != 2 && status != 1) {
			if(listener.onAlert(this, 266)) {
				saveStatus(1);

				listener.onProtectionChanged(this, 266);

			} else {
				// Unlike activation, a denied deactivation still records status 1. The
				// notification is skipped, but the rule no longer counts itself as active.
				EQLog.i("V3D-EQ-GUARD-ENGINE", "Protection deactivation denied");
				saveStatus(1);
			}

		} else {
			EQLog.d("V3D-EQ-GUARD-ENGINE", "Protection already deactivated");
		}
	}

	@Override
	public boolean shouldActivate() {
		WifiStatusReader wifiStatusReader = new WifiStatusReader(getContext());
		EQWiFiStatus eqWiFiStatus = wifiStatusReader.getWifiSnapshot().status;
		// Mode ON never activates, and OFF activates whenever the device is roaming. WIFI_ONLY
		// activates only when roaming without a Wi-Fi connection; for example, roaming with Wi-Fi
		// CONNECTED gives false.
		return isNetworkRoaming() && (getSettings().getMode() == RoamingMode.OFF ||
				getSettings().getMode() == RoamingMode.WIFI_ONLY && eqWiFiStatus != EQWiFiStatus.CONNECTED);
	}


	// *** Rule
	
	@Override
	public int start() {
		EQLog.v("V3D-EQ-GUARD-ENGINE", "start Roaming Rule");
		
		TelephonyManager telephonyManager = getTelephonyManager();
		
		// Creating listeners
		stateListener = new ServiceStateListener();
		// Each start creates new listener instances, replacing those from an earlier start.
		netstatReceiver = new NetstatReceiver();

		// Init
		status = prefs.getInt("com.v3d.equalcore.ROAMING_PROTECTION_STATUS", 1);
		// The status loaded just above defaults to 1 (deactivated) when nothing has been saved.
		// Without a TelephonyManager, neither activation nor listening happens.
		if(telephonyManager != null) {
			if(getSettings().getMode() == RoamingMode.OFF) {
				// Start application status is ON if needed
				if(status == 1 && isNetworkRoaming()) {
					// Activates right away when the saved status is off and the device is already
					// roaming.
					activateProtection();
				}
				
				// Listen roaming on service state changed
				telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
				// Register receiver for netstat changes
				broadcastManager.registerReceiver(netstatReceiver, new IntentFilter("com.v3d.equalcore.radio.ACTION_NETSTAT_VALUE"));

			} else {
				// In WIFI_ONLY or ON mode nothing is monitored, so service-state listening is
				// switched off.
				telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);

				broadcastManager.unregisterReceiver(netstatReceiver);
			}
		}

		// Set even when no TelephonyManager exists, so stop and onConfigChanged still treat the
		// rule as running.
		started = true;
		
		return status;
	}

	@Override
	public void stop() {
		EQLog.v("V3D-EQ-GUARD-ENGINE", "stop Roaming Rule");
		
		// Repeated stop calls do nothing after the first.
		if(!started) return;
		
		started = false;
		
		TelephonyManager telephonyManager = getTelephonyManager();
		if(telephonyManager != null) {
			telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
		}
		
		broadcastManager.unregisterReceiver(netstatReceiver);
		
		// An active protection is saved as 1 before the alert, so the stored status is off whether
		// or not the listener approves. Only the notification depends on onAlert.
		if(status == 0) {
			saveStatus(1);
			
			if(listener.onAlert(this, 266)) {
				listener.onProtectionChanged(this, 266);
			}
		}
	}
	
	private void saveStatus(int status) {
		this.status = status;
		// The in-memory field is updated first and is what getState returns. apply writes the
		// preference asynchronously.
		prefs.edit().putInt("com.v3d.equalcore.ROAMING_PROTECTION_STATUS", this.status).apply();
	}
	
	@Override
	public int onConfigChanged() {
		
		// A restart re-reads the mode and the saved status. When the rule is not running, new
		// settings take effect only at the next start.
		if(started) {
			stop();
			start();
		}
		
		return status;
	}

	@Override
	public int getState() {
		return status;
	}

	// *** Getters/Setters
		
	@Override
	public int getId() {
		return 1002;
	}
	
	@Override
	public String getName() {
		return "Roaming Rule";
	}

	@Override
	public int getWeight() {
		return 200;
	}


	// *** Callbacks
	
	public class ServiceStateListener extends PhoneStateListener {

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			// Roaming is re-read from the SIM data rather than taken only from the ServiceState.
			if(started) RoamingRule.this.onServiceStateChanged(serviceState, isNetworkRoaming());
		}
	}

	private EQNetworkStatus toNetworkStatus(ServiceState serviceState, boolean isNetworkRoaming) {
		EQNetworkStatus status = EQNetworkStatus.UNKNOWN;

		// Any state other than STATE_IN_SERVICE gives UNKNOWN, which maps to code 2 and leaves
		// protection unchanged. In service, either the ServiceState flag or the SIM check is
		// enough for ROAMING.
		if(serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
			if (serviceState.getRoaming() || isNetworkRoaming) {
				status = EQNetworkStatus.ROAMING;

			} else {
				status = EQNetworkStatus.HOME_NETWORK;
			}
		}

		return status;
	}

	public void onServiceStateChanged(ServiceState serviceState, boolean isNetworkRoaming) {
		EQLog.v("V3D-EQ-GUARD-ENGINE", "onServiceStateChanged(roaming = " + serviceState.getRoaming() + " + current = " + status + ")");

		EQNetworkStatus newStatus = toNetworkStatus(serviceState, isNetworkRoaming);
		applyStatus(toStatusCode(newStatus));
	}

	private int toStatusCode(EQNetworkStatus newStatus) {
		int code;

		// For example, HOME_NETWORK gives 1 and deactivation, ROAMING or ROAMING_INTERNATIONAL
		// give 0 and activation, and UNKNOWN or any other value gives 2.
		if(newStatus == EQNetworkStatus.HOME_NETWORK) {
			code = 1;
		} else if(newStatus == EQNetworkStatus.ROAMING || newStatus == EQNetworkStatus.ROAMING_INTERNATIONAL) {
			code = 0;
		} else {
			code = 2;
		}

		return code;
	}

	public class NetstatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(started && intent != null && "com.v3d.equalcore.radio.ACTION_NETSTAT_VALUE".equals(intent.getAction())) {
				// A missing slot extra is read as slot 0.
				int simSlot = intent.getIntExtra("com.v3d.equalcore.radio.EXTRA_SIM_SLOT", 0);

				// With several SIMs, broadcasts for any slot other than the default SIM's are
				// dropped, and all of them are dropped when there is no default SIM. With one SIM,
				// every broadcast is used.
				if (simIdentifierProvider.getSimIdentifiers().size() > 1) {
					SimIdentifier defaultIdentifier = simIdentifierProvider.getDefaultSim().orElse(null);
					if(defaultIdentifier == null || defaultIdentifier.getSlotIndex() != simSlot){
						return;
					}
				}


				onNetstatValueChanged(intent.getIntExtra("com.v3d.equalcore.radio.EXTRA_NETSTAT", 0));
			}
		}
	}

	public void onNetstatValueChanged(int netStatValue) {
		EQLog.v("V3D-EQ-GUARD-ENGINE", "onNetstatValueChanged(netstat = " + netStatValue + " + current = "+status+")");

		// NetworkEnumMapper converts the raw netstat index, which then follows the same code
		// mapping as service-state changes.
		int newStatus = toStatusCode(NetworkEnumMapper.networkStatusFromIndex(netStatValue));
		applyStatus(newStatus);
	}
}
