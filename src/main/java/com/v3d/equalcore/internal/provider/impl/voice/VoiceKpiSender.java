/*
 * Sends a voice KPI once both its GPS and radio collections are flagged as done, wrapping it in an
 * envelope for the KPI dispatch pipeline.
 */
package com.v3d.equalcore.internal.provider.impl.voice;

import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.api.ManagerRegistry;

public class VoiceKpiSender {

  public void sendIfReady(EQVoiceKpi kpi, ManagerRegistry registry) {
    // Nothing is queued when a flag is missing. The send happens only when a later call finds both
    // flags set, so whichever collection finishes last must call this again.
    boolean took2Sends = kpi.isExtraGpsCollected() && kpi.isExtraRadioCollected();
    if (took2Sends) sendKpi(kpi, registry);
    else EQLog.w("V3D-EQ-VOICE-SLM", "Wait for GPS collect (" + kpi.isExtraGpsCollected() + ") or radio collect ("+ kpi.isExtraRadioCollected()+")");
  }

  /**
   * Put the given KPI into an envelope and dispatch it through the pipeline.
   *
   * @param kpi KPI to send
   * @param registry Registry
   */
  public void sendKpi(EQVoiceKpi kpi, ManagerRegistry registry) {

    EQLog.i("V3D-EQ-VOICE-SLM", "checkAndSendKpi(" + kpi + ")");

    Bundle bundleToStore = new Bundle();
    // The envelope's bundle marks the KPI as a result by setting isResult to true.
    bundleToStore.putSerializable("isResult", true);

    Envelope envelope = new KpiEnvelope(kpi, bundleToStore);
    KpiEnvelopeDispatcher.postEnvelope(envelope, registry);
  }
}
