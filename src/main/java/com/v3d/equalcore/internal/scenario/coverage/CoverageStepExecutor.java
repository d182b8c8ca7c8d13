/*
 * Runs a coverage measurement step. When both location permissions are granted, runStep creates a
 * coverage KPI and applies the GPS status to it. With GPS enabled it marks the step ready and
 * calls reportBase; otherwise it goes straight to sendSimResults. Without the permissions it
 * reports a KPI from createKpi instead. shouldReport, on its first call, emits a zero raw-data
 * tick, sets gpsDone and runs sendSimResults, which builds one KPI per SIM slot, posts those of
 * present SIMs, and then reports the original through reportLegacy. runStep must run first,
 * because sendSimResults reads the startTime and index that it stores.
 */
package com.v3d.equalcore.internal.scenario.coverage;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.step.CoverageStepConfig;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.base.EQCoverageKpi;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;

/**
 * Step executor for COVERAGE scenario step
 */

public class CoverageStepExecutor
				extends
				EQBaseStepExecutor<CoverageStepConfig>
{
	/**
	 * Both coarse and fine location are required: areAllPermissionsGranted checks the whole array,
	 * getRequiredPermissions returns it, and the refusal message reads entries 0 and 1.
	 */
	public static final String[]		LOCATION_PERMISSIONS	= new String[] { android.Manifest.permission.ACCESS_COARSE_LOCATION,
			android.Manifest.permission.ACCESS_FINE_LOCATION
												};
	/**
	 * Set by runStep and read by sendSimResults, which passes them to recordKpiWithIndex as the
	 * step start time and iteration for each SIM slot.
	 */
	private long						startTime;
	private int							index;
	/**
	 * Starts false and is set to true by the first shouldReport call; nothing in this class sets
	 * it back to false.
	 */
	private boolean						gpsDone					= false;

	private final PermissionContext		permissionChecker;

	public CoverageStepExecutor(Context context, CoverageStepConfig config, KpiAnonymousFilter anonymousFilter, KpiTerminationChecker terminationChecker, ManagerRegistry registry, ProviderService service,
					Looper looper,
					final PermissionContext permissionChecker)
	{
		super(context, config, terminationChecker, registry, service, anonymousFilter, looper);
		this.permissionChecker = permissionChecker;
	}

	@Override
	public void runStep(final EQServiceMode mode, long stepStartTime, int iteration)
	{
		EQLog.v("V3D-EQ-COVERAGE-SSM", "start");

		startTime = stepStartTime;
		index = iteration;

		// Only when every permission in LOCATION_PERMISSIONS is granted is a KPI measured;
		// otherwise the else branch reports a KPI built without GPS.
		if (permissionChecker.areAllPermissionsGranted(LOCATION_PERMISSIONS)) {
			EQCoverageKpi kpi = new EQCoverageKpi(mode);
			stepState.applyGpsStatus(kpi);

			// onScenarioStepReady and reportBase are called only on the GPS branch; without GPS
			// the per-SIM results are sent at once from the same KPI.
			if (stepConfig.getGps().isEnabled())
			{
				onScenarioStepReady();
				EQLog.d("V3D-EQ-SCENARIO", "Going to collect GPS...");
				reportBase(kpi);
				EQLog.d("V3D-EQ-SCENARIO", "Waiting for GPS...");
			}
			else
			{
				sendSimResults(kpi);
			}
		}
		else
		{
			// createKpi returns null when the result filter accepts terminated results, so the KPI
			// handed to reportKpiDelayed here can be null. GPS is passed as false and the current
			// time is used.
			reportKpiDelayed(createKpi(mode, stepStartTime, iteration, "User doesn't have required " + LOCATION_PERMISSIONS[0] + " or " + LOCATION_PERMISSIONS[1]), false, System.currentTimeMillis());
		}
	}

	@Override
	public boolean shouldReport(EQKpiInterface kpi)
	{
		// Only the first call does the work: it sends a 0 percent, 0 socket tick, then the per-SIM
		// results. Every call returns false.
		if (!gpsDone)
		{
			EQLog.d("V3D-EQ-COVERAGE-SSM", "onGpsDone");
			onRawData(0, 0, null);
			gpsDone = true;
			sendSimResults(kpi);
		}

		return false;
	}

	/**
	 * Builds one coverage KPI per SIM slot, dispatches those of present SIMs, then reports the KPI
	 */
	public void sendSimResults(EQKpiInterface kpi)
	{
		// A KPI that is not an EQCoverageKpi is ignored: nothing is posted and reportLegacy is not
		// called.
		if (kpi instanceof EQCoverageKpi) {
			EQCoverageKpi kpicopy = (EQCoverageKpi) kpi;

			for (SimIdentifier identifier : simTracker.getSimIdentifiers()) {

				// Each slot gets its own KPI built from kpicopy, so recording for that slot goes
				// into kpiSim1, while kpicopy is what reportLegacy receives after the loop.
				final EQKpiBase kpiSim1 = new EQCoverageKpi(kpicopy);

				KpiCollector.getInstance().recordKpiWithIndex(kpiSim1, System.currentTimeMillis(), startTime, index, identifier.getSlotIndex(), kpiProvider);

				// Fill data
				KpiCollector.getInstance().recordEndKpisWithIndex(kpiSim1, identifier.getSlotIndex(), kpiProvider);

				// Slots whose SIM status is ABSENT are recorded but not posted. For example, with
				// two slots and the second SIM absent, only one envelope is dispatched.
				if (!kpiSim1.getSimInfos().getStatus().equals(EQSimStatus.ABSENT))
				{
					Bundle b = new Bundle();
					// Marks the envelope as a result for whoever reads the bundle.
					b.putSerializable("isResult", true);
					Envelope envelope = new KpiEnvelope(kpiSim1, b);
					KpiEnvelopeDispatcher.postEnvelope(envelope, dispatcher);
				}
			}
			// Runs once after the loop, however many envelopes were posted, including none.
			reportLegacy(kpicopy);
		}
	}

	@Override
	public ArrayList<Resource> getResources()
	{
		// Coverage needs no resources, so an empty list is returned.
		return new ArrayList<>();
	}

	@Override
	public EQKpiBase createKpi(EQServiceMode mode, long stepStartTime, int iteration, String data)
	{
		EQLog.v("V3D-EQ-COVERAGE-SSM", "cancel");

		// Returns null when terminated results are accepted; otherwise returns the same GPS-free
		// KPI as createFallbackKpi.
		return resultFilter.getAcceptTerminated() ? null : buildFailureKpi(mode, stepStartTime, iteration);
	}

	@Override
	public EQKpiBase createFallbackKpi(EQServiceMode mode, long stepStartTime, int iteration, String data)
	{
		EQLog.v("V3D-EQ-COVERAGE-SSM", "failure");
		return buildFailureKpi(mode, stepStartTime, iteration);
	}

	/**
	 * Records start and end data with the iteration-based collector calls, not the slot-indexed
	 * ones. It then sets one empty EQRadioKpiPart instance as both the start and the end radio
	 * info.
	 */
	private EQKpiBase buildFailureKpi(EQServiceMode mode, long stepStartTime, int iteration)
	{
		// Build a kpi with only non GPS data
		EQKpiBase kpi = new EQCoverageKpi(mode);

		// Fill data
		KpiCollector.getInstance().recordKpiWithIteration(kpi, System.currentTimeMillis(), stepStartTime, iteration, kpiProvider);

		// Fill data
		KpiCollector.getInstance().recordEndKpis(kpi, kpiProvider);

		EQRadioKpiPart radioKpiPart = new EQRadioKpiPart();

		kpi.setRadioInfoStart(radioKpiPart);
		kpi.setRadioInfoEnd(radioKpiPart);

		return kpi;
	}

	@Override
	public boolean onCancel(String data)
	{
		EQLog.v("V3D-EQ-COVERAGE-SSM", "stop");

		// Nothing is running to stop, so it always reports that no stop was requested.
		return false;
	}

	@Override
	public void onRawData(int percent, int nbSockets, EQRawDataBase rawData)
	{
		// Only delegates to the base class.
		super.onRawData(percent, nbSockets, rawData);
	}

	@Override
	public String[] getRequiredPermissions(EQServiceMode mode)
	{
		// Returns the same array for every service mode.
		return LOCATION_PERMISSIONS;
	}
}
