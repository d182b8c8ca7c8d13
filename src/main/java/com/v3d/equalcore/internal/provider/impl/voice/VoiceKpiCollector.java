package com.v3d.equalcore.internal.provider.impl.voice;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.provider.GpsCollector;
import com.v3d.equalcore.internal.provider.ProviderService;

import java.util.ArrayList;

/**
 * Add GPS Kpis to voice Kpis
 *
 */
public class VoiceKpiCollector {

  public final Context context;
  public final GpsConfig gpsConfig;
  public final Looper looper;
  public final ProviderService provider;
  public final VoiceKpiSender resultSender;

  // Map between the timestamp of the kpi and the collector
  public final androidx.collection.LongSparseArray<GpsCollector> listenersByTime = new androidx.collection.LongSparseArray<>(1);

  public VoiceKpiCollector(Context context, GpsConfig gpsConfig, ProviderService provider,
      VoiceKpiSender resultSender, Looper looper) {
    this.context = context;
    this.gpsConfig = gpsConfig;
    this.provider = provider;
    this.resultSender = resultSender;
    this.looper = looper;
  }

  /**
   * Starts one GPS collection per KPI. Calls made in the same millisecond get the same timestamp
   * key.
   */
  public synchronized void collect(EQVoiceKpi kpi) {
    // Take a timestamp of the KPI and add it to the list of running collectors.
    final long timestamp = System.currentTimeMillis();

    // Create a collector that will notify us when GPS results have been received
    GpsCollectedCallback callback = new GpsCollectedCallback() {
      // This timestamp is the one held by the listener, equal to the key used when the collector
      // was stored.
      @Override public synchronized void onCollected(long timestamp, EQVoiceKpi kpi) {
        // The GPS flag must be set before sendIfReady, which sends only when GPS and radio are
        // both collected.
        kpi.setExtraGpsCollected(true);
        resultSender.sendIfReady(kpi, provider.getTelephonyStore());
        // Drops the finished collector using its timestamp key.
        synchronized (VoiceKpiCollector.this) {
          listenersByTime.remove(timestamp);
        }
      }
    };

    // The listener holds the timestamp so that the callback can find the collector again.
    GpsCollector collector = new GpsCollector(context, provider, gpsConfig, looper, new VoiceGpsKpiListener(timestamp, callback));

    // Add the collector to the list of running collectors.
    listenersByTime.put(timestamp, collector);

    // Start the collector, passing it the KPI it should attach location information to.
    collector.collectGps(kpi);
  }

  /**
   * Forwards only single-KPI completion to the callback.
   */
  public static final class VoiceGpsKpiListener implements com.v3d.equalcore.internal.provider.GpsKpiListener {

    public final long timestamp;
    public final GpsCollectedCallback callback;

    public VoiceGpsKpiListener(long timestamp, GpsCollectedCallback callback) {
      this.timestamp = timestamp;
      this.callback = callback;
    }

    @Override public void onKpisReady(ArrayList<EQKpiInterface> value) {

    }

    @Override public void onKpiError(EQKpiBase kpiBase, String errorMessage) {

    }

    @Override public void onKpiReady(EQKpiBase kpiBase) {
      // kpiBase must be an EQVoiceKpi, otherwise the cast below throws ClassCastException.
      EQLog.d("V3D-EQ-VOICE-SLM", "onGpsCollected(%s)"+kpiBase);

      // Notify that the KPI has been completed with GPS information.
      callback.onCollected(timestamp, (EQVoiceKpi) kpiBase);
    }
  }

  public interface GpsCollectedCallback {
    /**
     * Called when GPS information has been collected. Is called for each KPI.
     */
    void onCollected(long timestamp, EQVoiceKpi kpi);
  }
}
