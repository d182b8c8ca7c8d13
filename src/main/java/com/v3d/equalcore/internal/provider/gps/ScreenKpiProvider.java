/*
 * Tracks whether the screen is on and reports changes as events, and fills screen KPI parts on
 * request. start() registers a broadcast receiver for screen-on and screen-off intents. The
 * receiver compares each intent with the last known state in screenOn. Only a real change
 * dispatches events: the specific SCREEN_ON or SCREEN_OFF, then SCREEN_STATE_CHANGED. processKpi
 * does not use screenOn; it queries the displays afresh each time. stop() unregisters the receiver
 * and clears it.
 */
package com.v3d.equalcore.internal.provider.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Display;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.settings.VoiceFlag;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.part.EQScreenKpiPart;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQScreenStateChanged;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Provider watching the screen state.
 */
public class ScreenKpiProvider extends BaseKpiProvider<VoiceFlag> {

	private static final String TAG = "V3D-EQ-SCREEN";

	private BroadcastReceiver screenReceiver;
	/**
	 * Last screen state seen by the receiver. It is compared with each broadcast so that repeated
	 * identical intents dispatch nothing.
	 */
	private boolean screenOn = false;

	public ScreenKpiProvider(final Context pContext, VoiceFlag pServiceConfig, EngineController pEngineController, PermissionContext pPermission, ProviderService.ProviderEventListener eventListener, ProviderService providerService, Looper pStartLooper) {
		super(pContext, pServiceConfig, pEngineController, pPermission, providerService, pStartLooper, eventListener, 1);
		// Seeds screenOn with the real display state, so the first broadcast after start is
		// compared against the actual state, not the default false.
		screenOn = isScreenCurrentlyOn(pContext);
	}

	@Override
	public HashSet<EQKpiEvents> getSubscribedEvents() {
		HashSet<EQKpiEvents> events = new HashSet<>(1);
		events.add(EQKpiEvents.SCREEN_STATE_CHANGED);
		events.add(EQKpiEvents.SCREEN_ON);
		events.add(EQKpiEvents.SCREEN_OFF);
		return events;
	}

	@Override
	public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
		ArrayList<Class<? extends EQKpiInterface>> clsKpi = new ArrayList<Class<? extends EQKpiInterface>>(1);
		clsKpi.add(EQScreenKpiPart.class);
		return clsKpi;
	}

	@Override
	public void start() {
		if(isEnabledByConfig()) {
			EQLog.v(TAG, "startProvider");
			// A receiver left from an earlier start is reused rather than replaced.
			if (screenReceiver == null) {
				screenReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context pContext, Intent pIntent) {
						// Any intent other than ACTION_SCREEN_ON counts as "off". Only
						// ACTION_SCREEN_OFF is registered, so that is the only other case.
						boolean isScreenOn = Intent.ACTION_SCREEN_ON.equals(pIntent.getAction());

						// Computed once, before either branch updates screenOn. The check below
						// therefore still fires after the branch has stored the new state. For
						// example, with screenOn false, an ON intent dispatches SCREEN_ON and then
						// SCREEN_STATE_CHANGED.
						boolean stateChanged = isScreenOn != screenOn;
						if (Intent.ACTION_SCREEN_ON.equals(pIntent.getAction())) {
							EQLog.d(TAG, "SCREEN_STATE;1;" + isScreenOn + ", current state was = " + screenOn);
							if (stateChanged) {
								screenOn = isScreenOn;
								dispatchEvent(EQKpiEvents.SCREEN_ON, new EQScreenStateChanged(isScreenOn), System.currentTimeMillis());
							}
						} else {
							EQLog.d(TAG, "SCREEN_STATE:0;" + isScreenOn + ", current state was = " + screenOn);
							if (stateChanged) {
								screenOn = isScreenOn;
								dispatchEvent(EQKpiEvents.SCREEN_OFF, new EQScreenStateChanged(isScreenOn), System.currentTimeMillis());
							}
						}

						if (stateChanged) {
							screenOn = isScreenOn;
							dispatchEvent(EQKpiEvents.SCREEN_STATE_CHANGED, new EQScreenStateChanged(isScreenOn), System.currentTimeMillis());
						}


					}
				}
				;
			}

			getContext().registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
			getContext().registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

			//We are running
			running.set(true);
		} else
		{
			EQLog.i(TAG, "Service disabled");
		}
	}

	@Override
	public void stop() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered. It is caught and logged so that running is still reset to false.
			if (screenReceiver != null) {
				getContext().unregisterReceiver(screenReceiver);
				screenReceiver = null;
			}
		}catch ( IllegalArgumentException e) {
			EQLog.d(TAG,e,"");
		}
		//We are not running
		running.set(false);
	}

	@Override
	public EQKpiInterface processKpi(EQKpiInterface pKpi) {
		// Only screen parts are accepted; any other KPI type throws UnsupportedOperationException.
		if (pKpi instanceof EQScreenKpiPart) {
			return enrichScreenKpi((EQScreenKpiPart) pKpi);
		}

		//Only handle EQScreenKpiPart
		throw new UnsupportedOperationException();
	}



	/**
	 * @return the given part, filled with the current screen state.
	 */
	private EQScreenKpiPart enrichScreenKpi(EQScreenKpiPart pToScreen){
		pToScreen.setScreenOn(isScreenCurrentlyOn(getContext()));
		return pToScreen;
	}

	public static boolean isScreenCurrentlyOn(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		DisplayManager dm = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
		// The screen counts as on as soon as one display is in a state other than off, doze or
		// doze-suspend. With several displays, one that is on is enough to return true. With no
		// displays, the method returns false.
		for (Display display : dm.getDisplays()) {
			int displayState = display.getState();
			EQLog.v(TAG, "discplay state: " + displayState);
			if(displayState != Display.STATE_OFF
				&& displayState != 3 /*Display.STATE_DOZE*/
				&& displayState != 4 /*Display.STATE_DOZE_SUSPEND*/
			) {
				EQLog.v(TAG, "SCREEN_STATE: ON");
				return true;
			}
		}
		EQLog.v(TAG, "SCREEN_STATE: OFF");
		return false;
	}

	@Override
	public boolean isActiveFor(EQKpiInterface pKpi) {
		return false;
	}

	@Override
	public boolean isInactiveFor(EQKpiInterface pKpi) {
		return false;
	}
}
