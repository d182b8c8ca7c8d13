/*
 * Scheduled task that creates a LOCATION boot KPI and hands it to a GpsCollector to fill. When the
 * collector reports the KPI as ready or as failed, the task posts it in a KPI envelope marked
 * isResult false through the dispatcher. It then schedules itself again on the same scheduler, so
 * it keeps running. stop asks the collector to report the KPI from the latest run.
 */
package com.v3d.equalcore.internal.boot.gps;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.GpsScanRule;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.provider.GpsCollector;
import com.v3d.equalcore.internal.provider.GpsKpiListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;

import java.util.ArrayList;

public class GpsBootTask implements ScheduledTask {

	public final GpsCollector gpsProvider;
	public final ProviderService kpiProvider;
	public final ManagerRegistry managerRegistry;
	/**
	 * Replaced on each executeTask call; null until the first run, which stop checks.
	 */
	public EQBootKpi locationKpi;

	public GpsBootTask(Context context, ManagerRegistry managerRegistry, ProviderService kpiProvider, GpsScanRule config, Looper looper) {
		// Builds its own collector from the rule's GPS config, using the given looper.
		this(new GpsCollector(context, kpiProvider, config.getGpsConfig(), looper), managerRegistry, kpiProvider);
	}

	public GpsBootTask(GpsCollector gps, ManagerRegistry managerRegistry, ProviderService kpiProvider) {
		this.gpsProvider = gps;
		this.kpiProvider = kpiProvider;
		this.managerRegistry = managerRegistry;
	}

	@Override
	public void executeTask(final TaskScheduler scheduler) {
		locationKpi = KpiCollector.getInstance().createBootKpi(EQBootFlag.LOCATION,kpiProvider, managerRegistry.getUserMetricsManager());

		gpsProvider.setListener(new GpsKpiListener() {
			
			@Override
			public void onKpiReady(EQKpiBase pKpi) {
				EQLog.d("ACME-EQ-GPS", "onGpsCollected("+pKpi+")");
				
				// A null KPI is skipped inside sendKpi, but the task is still rescheduled.
				sendKpi(pKpi);
				
				scheduler.schedule(GpsBootTask.this);
			}

			@Override
			public void onKpiError(EQKpiBase pKpi, String pMessage) {
				EQLog.d("ACME-EQ-GPS", "onError("+pMessage+")");
				
				// A failed collection still posts whatever KPI the collector returned.
				sendKpi(pKpi);
				
				scheduler.schedule(GpsBootTask.this);
			}

			@Override
			public void onKpisReady(ArrayList<EQKpiInterface> pGpsKpisList) {
				//Not used
			}
		});
		gpsProvider.collectGps(locationKpi);
	}

	private void sendKpi(EQKpiInterface pKpi) {
		if(pKpi != null) {
			// Prepare data
			Bundle oData = new Bundle();
			oData.putSerializable("isResult", false);
			
			// Send result
			KpiEnvelopeDispatcher.postEnvelope((Envelope) new KpiEnvelope(pKpi, oData), kpiProvider.getTelephonyStore());
		}
	}

	@Override
	public void stop() {
		if(locationKpi!=null) {
			gpsProvider.reportGps(locationKpi);
		}
	}

}
