/*
 * Sends stored KPIs on demand and logs the outcome of the send at verbose level.
 */
package com.v3d.equalcore.internal.anite.client;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.spooler.KpiSpooler;
import com.v3d.equalcore.internal.spooler.SendResultListener;

public class SpoolResultHandler implements SendResultListener {

    public final KpiSpooler spooler;

    public SpoolResultHandler(KpiSpooler spooler) {
        this.spooler = spooler;
    }

    /**
     * Immediate data spooling
     */
    public void spool() {
        // This handler is passed as the result listener, so the callbacks below report how the
        // send ended.
        spooler.sendAllKpis(this, true);
    }


    @Override
    public void onNoDataToSend() {
        EQLog.v("V3D-EQ-MANAGER", "No data to spool");
    }

    @Override
    public void onSuccess() {
        EQLog.v("V3D-EQ-MANAGER", "All data has been spooled");
    }

    @Override
    public void onTechnicalError(EQTechnicalException exception) {
        // Technical and functional failures are only logged. Nothing is retried here.
        EQLog.v("V3D-EQ-MANAGER", "Failed to spool data"+exception.getCodeError());
    }

    @Override
    public void onFunctionalError(EQFunctionalException exception) {
        EQLog.v("V3D-EQ-MANAGER", "Failed to spool data"+exception.getCodeError());
    }
}
