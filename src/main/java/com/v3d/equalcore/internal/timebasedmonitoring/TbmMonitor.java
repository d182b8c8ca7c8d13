package com.v3d.equalcore.internal.timebasedmonitoring;

import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.rule.BaseConfig;
import com.v3d.equalcore.internal.configuration.model.rule.KpiGpsConfig;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.timebasedmonitoring.gps.GpsCollector;
import com.v3d.equalcore.internal.timebasedmonitoring.gps.KpiBatchListener;
import com.v3d.equalcore.internal.utils.DateUtils;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Represents the actor managing the TBM monitoring actions for ONE SIM only
 */
public abstract class TbmMonitor<C extends BaseConfig> implements KpiBatchListener {

	private static final String TAG = "V3D-EQ-TBM";

	public final TaskExecutor executor;
	//the TBM configuration {@link BaseConfig}
	public final C config;
	//the event mixer
	public final ProviderService eventProvider;
	//the persister implementation
	public final TbmDataPersister persister;
	//the SIM index this monitor is executing on
	public SimIdentifier simIdentifier;
	//the snapshot provided
	public final KpiCollector snapshotProvider;
	//the handler for Gps events
	public final GpsCollector handler;
	//the listener bound to propagate results
	public final TbmKpiListener listener;

	public CountDownLatch latch;

	/**
	 * Constructor
	 *
	 * @param simIndex the SIM index to accept from the underlying devices
	 * @param persister which persister engine should we use to link and persist
	 * @param config the configuration to use
	 * @param eventProvider the event provider
	 * @param gpsProvider the task executor
	 * @param listener the listener to propagate results
	 */
	public TbmMonitor(SimIdentifier simIndex, TbmDataPersister persister, C config, ProviderService eventProvider, TaskExecutor gpsProvider, TbmKpiListener listener) {
		this.simIdentifier = simIndex;
		this.config = config;
		this.persister = persister;
		this.eventProvider = eventProvider;
		// The collector name is the monitor name plus "_" plus the SIM slot index, for example
		// "Name_1" for slot 1.
		this.handler = new GpsCollector(getGpsConfig(), String.valueOf(getMonitorName() + "_" + this.simIdentifier.getSlotIndex()), this.eventProvider, this);
		this.executor = gpsProvider;
        this.listener = listener;
        this.snapshotProvider = KpiCollector.getInstance();
	}

	/**
	 * These events are the ones treated as alarm or protection triggers rather than regular
	 * monitoring events.
	 */
	public boolean isProtectionEvent(EQKpiEvents event) {
		return event == EQKpiEvents.RESERVED_ALARM_TBM ||
				event == EQKpiEvents.BATTERY_PROTECTION_MODE_ACTIVATED ||
				event == EQKpiEvents.DQA_CONFIGURATION_HAS_CHANGED ||
				event == EQKpiEvents.DQA_STOPPED_OR_KILLED ||
				event == EQKpiEvents.SCHEDULING_PROTECTION_MODE ||
				event == EQKpiEvents.ROAMING_PROTECTION_MODE;
	}

    /**
     * @return the SIM this tbmMonitor is attached to
     */
    public SimIdentifier getSimIdentifier() {
        return simIdentifier;
    }

    /**
     * Starts the test
     */
    public void startMonitoring() {
		EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], " + getMonitorName() + " monitoring starting");
		executor.submit(new Runnable() {
			@Override
			public void run() {
				// A snapshot is taken only when no valid persisted kpi is returned by
				// loadLatestData.
				EQTbmKpi tbmKpi = persister.loadLatestData();

				if (tbmKpi == null) {
					long now = System.currentTimeMillis();
					EQSnapshotKpi snapshotKpi = snapshotProvider.fillSnapshotWithIndex(new EQSnapshotKpi(), simIdentifier.getSlotIndex(), eventProvider);
					onTbmSnapshot(now, snapshotKpi, null);
				}

			}
		});
    }

	/**
	 * Stopping monitoring: forwards a last monitoring event and deletes the persisted data.
	 * @param terminationEvent the event stopping the monitoring
	 */
	public void stopMonitoring(final EQKpiEvents terminationEvent) {
		EQLog.v(TAG, "[" + getClass().getSimpleName() + "], " + simIdentifier.getSlotIndex() + " monitoring " + "stopped ");
		executor.submit(new Runnable() {
			@Override
			public void run() {
				EQSnapshotKpi snapshot = snapshotProvider.fillSnapshotWithIndex(new EQSnapshotKpi(), simIdentifier.getSlotIndex(), eventProvider);

				// A final monitoring event is sent only when the SIM is READY, or always for a
				// GPS-type config.
				if (snapshot.getSimInfo().getProtoStatus() == EQSimStatus.READY || config instanceof KpiGpsConfig) {
					onMonitoringEvent(System.currentTimeMillis(), snapshot, null, false, terminationEvent);
				}

				// Persisted data is deleted after the final event has been handled, so
				// onMonitoringEvent can still use it.
				persister.deleteCurrentData();
			}
		});

	}

	/**
	 * Notify the {@link #listener}
	 *
	 * @param kpi the kpi updated
	 * @param insertListener th insert listener
	 */
	public void notifyKpiUpdated(EQKpiBase kpi, CubeCache.InsertListener insertListener) {
		if (listener != null) {
			listener.onKpiUpdated(kpi, insertListener);
		}
	}

	/**
	 * Handler for Alarm event.
	 * It checks if the last persisted {@link EQTbmKpi} has been created in the last 24 hours and,
	 * if so, forwards a monitoring event, then forwards the snapshot with the persisted TBM values.
	 *
	 * @param snapshotKpi the snapshot received when the TBM alarm is received (not the actual alarm event ! )
	 */
	public Future<?> onAlarm(final EQSnapshotKpi snapshotKpi) {
		EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], alarm received at : " + snapshotKpi.getTimeStamp());
		return executor.submit(new Runnable() {
			@Override
			public void run() {
				// Loaded with no age limit. processAlarm applies the 24 h check itself, and
				// onTbmSnapshot still receives the stored values whatever their age.
				EQTbmKpi tbmKpi = persister.loadData();
				processAlarm(snapshotKpi.getTimeStamp(), snapshotKpi, EQKpiEvents.RESERVED_ALARM_TBM, tbmKpi);

				if (tbmKpi != null) {
					onTbmSnapshot(snapshotKpi.getTimeStamp(), snapshotKpi, tbmKpi.getTbmKpiPart().getValues());
				} else {
					onTbmSnapshot(snapshotKpi.getTimeStamp(), snapshotKpi, null);
				}

			}
		});
	}

	private void processAlarm(long now, EQSnapshotKpi snapshot, EQKpiEvents kpiEvent, EQTbmKpi kpi) {
			// 86400000 ms is 24 h.
			if (isWithinLimit(now, 86400000L, kpi)) {
				onMonitoringEvent(now, snapshot, kpi, getGpsConfig().isEnabled(), kpiEvent);
			}
	}
	/**
	 * Checks if the time elapsed between now and the last generated {@link EQTbmKpi} is
	 * less than the given limit.
	 * @return {@code true} if the {@link EQTbmKpi} is found valid, {@code false} otherwise
	 */
	public boolean isWithinLimit(long now, long limitDelta, EQTbmKpi tbmKpi) {
		// A null kpi is compared against 0, so the elapsed time equals the current epoch time.
		// That is far above any day-scale limit, and the result is false.
		long delay = tbmKpi != null ? tbmKpi.getSessionId() : 0;
		// abs() lets a session id in the future by less than the limit also pass. This differs
		// from TbmDataPersister.isValid, which requires positive elapsed time.
		long elapsed = Math.abs(now - delay);
		EQLog.v(TAG, "absolute elapsed time : " + elapsed + " , max allowed : " + limitDelta);
		return (elapsed < limitDelta);
	}

	/**
	 * Splits a Tbm Kpi when several days
	 * @param kpi the kpi to split
	 * @return one kpi per day
	 */
	public ArrayList<EQKpiBase> splitKpi(EQTbmKpi kpi) {
		ArrayList<EQKpiBase> kpis = new ArrayList<>();

		// The range runs from the session start to session start plus duration. For example, a
		// session from 23:00 lasting 2 h yields two pieces, 23:00–00:00 and 00:00–01:00.
		long[][] splittedDays = DateUtils.splitIntoDays(kpi.getSessionId(), kpi.getSessionId() + kpi.getTbmKpiPart().getDuration());
		if (splittedDays.length == 1) {
			// A single-day session keeps the original object and is not cloned.
			kpis.add(kpi);
		} else {
			for (long[] splittedDay : splittedDays) {
				// Each piece is a clone with its own session id and duration, so the input kpi is
				// not modified.
				EQTbmKpi clone = kpi.clone();
				clone.setSessionId(splittedDay[0]);
				clone.getTbmKpiPart().setDuration(splittedDay[1] - splittedDay[0]);
				kpis.add(clone);

			}
		}
		return kpis;
	}

	/**
	 * Notify the {@link #listener} of a kpi
	 * @param kpiEvent the kpi
	 * @param insertListener the insert listener
	 */
    public void notifyKpi(EQKpiBase kpiEvent, CubeCache.InsertListener insertListener) {
		if (listener != null) {
			listener.onKpi(kpiEvent, insertListener);
		}
    }

	/**
	 * Publishing the {@link KpiEnvelope }
	 * @param kpiEvent the kpi to publish
	 * @param bundle the bundle joined to the kpi
	 */
	public void publishKpi(EQKpiBase kpiEvent, Bundle bundle) {
		KpiEnvelopeDispatcher.postEnvelope((Envelope) new KpiEnvelope(kpiEvent, bundle), eventProvider.getTelephonyStore());
	}

	public abstract void onMonitoringEvent(long eventTime, EQSnapshotKpi snapshotKpi, EQTbmKpi tbmKpi, boolean gpsAvailable, EQKpiEvents kpiEvent);

	/**
	 * Get the monitoring provider name
	 * @return the TBM monitor name
	 */
	public abstract String getMonitorName();

	/**
	 * Handles the key points once the GPS collection is done.
	 * @param keyPoints the keypoints
	 */
	public abstract void persistKpis(List<AbstractMap.SimpleEntry<EQKpiBase, EQKpiEvents>> keyPoints);

	/**
	 * Request positions from the underlying {@link #handler} and wait for them
	 * at most the GPS search time.
	 * @param config GPS configuration retrieved from the TBM provider (chosen when extending this class)
	 * @param keyPoints list of {@link EQKpiBase} to enhance
	 * @param kpiEvent the event
	 */
	public void requestGpsAndWait(GpsConfig config, ArrayList<EQKpiBase> keyPoints, EQKpiEvents kpiEvent) {
		// A fresh latch is created on each request, so onKpisReady only releases the most recent
		// waiter.
		latch = new CountDownLatch(1);
		handler.collect(config, keyPoints, kpiEvent);
		try {
			// The wait is bounded by the search time in seconds. It returns whether or not the GPS
			// results arrived.
			latch.await(config.getSearchTime(), TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			EQLog.w(TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * Get the current TBM config
	 * @return a {@link GpsConfig} object
	 */
	public abstract GpsConfig getGpsConfig();

	/**
	 *
	 * @param now the timestamp
	 * @param snapshotKpi the snapshot
	 * @param tbmValues the persisted TBM values, or {@code null}
	 */
	public abstract void onTbmSnapshot(long now, EQSnapshotKpi snapshotKpi, HashMap<Integer, String> tbmValues);

	/*
	* Each time a callback in TBM must be called, update the latch used for waiting for GPS KPIs to process
	*/
	@Override
	public void onKpisReady(List<AbstractMap.SimpleEntry<EQKpiBase, EQKpiEvents>> list) {
		// The kpis are persisted before the latch is released, so requestGpsAndWait resumes only
		// after persistKpis has finished.
		persistKpis(list);
		// The latch is null if results arrive before any requestGpsAndWait call.
		if (latch != null) {
			latch.countDown();
		}
	}
}
