package com.v3d.equalcore.internal.kpidispatch;

import android.os.Bundle;

import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;

/**
 * Wraps Kpi results in an envelope and posts them to the
 * {@link KpiEnvelopeDispatcher}.
 */

public class KpiEnvelopeSender {

	/**
	 * Post the kpi with its parameters
	 */
	public void send(EQKpiInterface kpi, Bundle params, ManagerRegistry kpiContext) {
		// params becomes the envelope bundle, so its "isResult" and "isSpoolerEnabled" keys decide
		// how the KPI is dispatched.
		KpiEnvelopeDispatcher.postEnvelope(new KpiEnvelope(kpi, params), kpiContext);
	}

}
