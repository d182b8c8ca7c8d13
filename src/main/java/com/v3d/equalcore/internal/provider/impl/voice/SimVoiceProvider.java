/*
 * Watches the SIMs reported by the SIM information provider and keeps one call state listener per
 * SIM subscription, reporting each call state change as a VOICE_CALL_STATE_CHANGED snapshot event.
 * start registers this object as a callback. Each callback compares the old and new SIM lists by
 * subscription id, stopping monitors for SIMs that left and starting monitors for SIMs that
 * appeared, and simMonitors holds the running monitors between callbacks. On a call state change,
 * each monitor's listener fills a snapshot with radio, SIM, WiFi and battery data and hands it to
 * the event dispatcher.
 */
package com.v3d.equalcore.internal.provider.impl.voice;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.v3d.android.library.radio.sim.SimInformation;
import com.v3d.android.library.radio.sim.SimInformationProvider;
import com.v3d.android.library.radio.sim.SimInformationProviderCallback;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.internal.configuration.model.settings.ProfileConfig;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.ProviderService.ProviderEventListener;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallStateChanged;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Listens to call state changes on each SIM and reports them as events.
 */
public abstract class SimVoiceProvider extends BaseKpiProvider<ProfileConfig>
    implements SimInformationProviderCallback {

  public final TelephonyManager telephonyManager;
  public final SimInformationProvider simInformationProvider;

  /**
   * Call state monitors (one per SIM)
   */
  public Map<SimInformation, SimCallMonitor> simMonitors = new HashMap<>();

  public SimVoiceProvider(Context context, ProfileConfig config,
      EngineController engineController,
      PermissionContext permissionContext,
      ProviderService providerService,
      Looper looper, ProviderEventListener eventDispatcher, int simSlot) {
    super(context, config, engineController, permissionContext, providerService, looper,
        eventDispatcher, simSlot);

    // getSystemService may return null here, which is why startSimMonitor checks the manager
    // before creating any monitor.
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    simInformationProvider = providerService.startInternal().getSimProvider();
  }

  /**
   * All four sink accessors return the same getHandler() result, so radio, SIM, WiFi and battery
   * filling all go through one provider service.
   */
  public static ProviderService getRadioInfoSink(SimVoiceProvider provider) {
    return provider.getHandler();
  }

  public static ProviderService getSimInfoSink(SimVoiceProvider provider) {
    return provider.getHandler();
  }

  public static ProviderService getWifiInfoSink(SimVoiceProvider provider) {
    return provider.getHandler();
  }

  public static ProviderService getBatteryInfoSink(SimVoiceProvider provider) {
    return provider.getHandler();
  }

  public static ProviderEventListener getEventDispatcher(SimVoiceProvider provider) {
    return provider.eventDispatcher;
  }

  @Override public HashSet<EQKpiEvents> getSubscribedEvents() {
    HashSet<EQKpiEvents> events = new HashSet<>();
    events.add(EQKpiEvents.VOICE_CALL_STATE_CHANGED);
    return events;
  }

  /**
   * Synchronized so that concurrent callbacks cannot interleave their changes to simMonitors.
   * Example: old subscription ids [1, 2] and new ids [2, 3] stop the monitor for 1, start one for
   * 3, and leave the one for 2 running.
   */
  @Override public synchronized void onSimInformationsChanged(List<? extends SimInformation> oldList,
      List<? extends SimInformation> newList) {
    for (SimInformation old : oldList) {
      if (!containsSim(newList, old)) {
        stopSimMonitor(old);
      }
    }

    for (SimInformation n : newList) {
      if (!containsSim(oldList, n)) {
        startSimMonitor(n);
      }
    }
  }

  @Override public void start() {
    simInformationProvider.addCallback(this);
  }

  @Override public void stop() {
    simInformationProvider.removeCallback(this);
  }

  private void startSimMonitor(SimInformation sim) {
    TelephonyManager tm = this.telephonyManager;
    Integer subId = sim.getSubscriptionIdentifier();

    // createForSubscriptionId needs API level 24 (N). Below that level, or with no
    // TelephonyManager or no subscription id, the SIM gets no monitor and its calls raise no
    // events.
    if (tm != null && subId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      TelephonyManager tmSim = tm.createForSubscriptionId(subId);
      SimCallMonitor monitor = new SimCallMonitor(sim, tmSim);
      simMonitors.put(sim, monitor);
      monitor.startCallStateListening();
    }
  }

  private void stopSimMonitor(SimInformation sim) {
    // The SIM object here comes from the old list. Its monitor is found only if that object equals
    // the key stored at start, under SimInformation's equals and hashCode. A missing entry is
    // ignored.
    SimCallMonitor monitor = simMonitors.remove(sim);

    if (monitor != null) {
      monitor.stopCallStateListening();
    }
  }

  private boolean containsSim(List<? extends SimInformation> list, SimInformation toFind) {
    for (SimInformation sim : list) {
      Integer one = sim.getSubscriptionIdentifier();
      Integer two = toFind.getSubscriptionIdentifier();

      // The == test makes two null ids match each other, and equals handles boxed values that are
      // not the same instance.
      if (one == two || (one != null && one.equals(two))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Manages the subscription to the Android API for a given SIM.
   */
  public class SimCallMonitor {

    public final SimInformation sim;
    public TelephonyManager telephonyManager;

    public SimCallMonitor(SimInformation sim, TelephonyManager telephonyManager) {
      this.sim = sim;
      this.telephonyManager = telephonyManager;
    }

    /**
     * Kept as a single final instance because listen with LISTEN_NONE unregisters only the
     * listener object it is given, and that must be the object registered at start.
     */
    public final PhoneStateListener callStateListener = new PhoneStateListener() {
      @Override public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        Integer slotIndex = sim.getSlotIndex();
        Integer subId = sim.getSubscriptionIdentifier();

        // A SIM without a slot index produces no event. A missing subscription id is sent as -1.
        if (slotIndex != null) {
          SimIdentifier simIdentifier = new SimIdentifier(slotIndex, (subId != null) ? subId : -1);
          // wallTime goes to the dispatcher and timestamp goes onto the snapshot. The two values
          // are read separately, so they may differ slightly.
          long wallTime = System.currentTimeMillis();

          // Collect radio information
          long timestamp = System.currentTimeMillis();
          EQSnapshotKpi snapshotKpi = new EQSnapshotKpi();
          snapshotKpi.setTimeStamp(timestamp);
          getRadioInfoSink(SimVoiceProvider.this)
              .fillKpiForSlot(simIdentifier.getSlotIndex(), snapshotKpi.getRadioInfo());

          // Collect SIM information
          getSimInfoSink(SimVoiceProvider.this)
              .fillKpiForSlot(simIdentifier.getSlotIndex(), snapshotKpi.getSimInfo());

          // Collect WiFi information
          getWifiInfoSink(SimVoiceProvider.this).fillKpi(snapshotKpi.getWiFiInfo());

          // Collect battery information
          getBatteryInfoSink(SimVoiceProvider.this).fillKpi(snapshotKpi.getBatteryInfo());

          // Relies on the WiFi info filled just above. When WiFi is connected, WiFi replaces the
          // radio technology as the bearer.
          if (snapshotKpi.getWiFiInfo().getStatus() == EQWiFiStatus.CONNECTED) {
            // On WiFi
            snapshotKpi.getTechnologyInfo().setTechnologyBearer(EQNetworkType.WIFI);
          } else {
            // On mobile
            snapshotKpi.getTechnologyInfo()
                .setTechnologyBearer(snapshotKpi.getRadioInfo().getTechnology());
          }

          // Forwards the raw state code from the platform callback unchanged inside the event,
          // together with the SIM identity and the filled snapshot.
          getEventDispatcher(SimVoiceProvider.this)
              .onSnapshot(EQKpiEvents.VOICE_CALL_STATE_CHANGED,
                  new EQVoiceCallStateChanged(state, simIdentifier), wallTime, snapshotKpi);
        }
      }
    };

    /**
     * Both methods act on the per-subscription TelephonyManager created in startSimMonitor, so
     * only this SIM's calls are watched.
     */
    public void stopCallStateListening() {
      this.telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public void startCallStateListening() {
      this.telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
  }
}
