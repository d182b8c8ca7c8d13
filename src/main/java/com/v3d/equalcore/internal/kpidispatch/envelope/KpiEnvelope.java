package com.v3d.equalcore.internal.kpidispatch.envelope;

import android.os.Bundle;

import com.v3d.equalcore.internal.kpi.EQKpiInterface;

/**
 * 
 * This KPI envelope can be sent to the KpiEnvelopeDispatcher for dispatching.<br/>
 *
 */
public class KpiEnvelope extends Envelope {

	/**
	 * Create a KPI envelope with a Kpi object
	 */
	public KpiEnvelope(EQKpiInterface kpi) {
		// Keeps the empty default bundle: the KPI is spooled but never stored as a result.
		super(kpi);
	}

	/**
	 * Create an envelope with a KPi object and parameters that can be handle in the specified context  
	 */
	public KpiEnvelope(EQKpiInterface kpi, Bundle params) {
		super(kpi, params);
	}

}
