/*
 * Moves SMS session results onto the thread whose Looper this Handler is bound to: the send
 * methods queue messages, and handleMessage casts each attached object back to EQSmsKpi and calls
 * the matching abstract callback. Subclasses therefore receive KPIs one at a time, in posting
 * order, on that thread.
 */
package com.v3d.equalcore.internal.scenario.sms;

import android.os.Handler;
import android.os.Message;

import com.v3d.equalcore.internal.kpi.base.EQSmsKpi;

public abstract class SmsKpiHandler extends Handler {

    private static final int MSG_START = 10;
    private static final int MSG_KPI_WITH_LOCATION = 20;
    private static final int MSG_KPI_WITHOUT_LOCATION = 30;

    // Send a empty start event
    public void sendStartMessage()
    {
        sendEmptyMessage(MSG_START);
    }

    // Post a KPI to report with its location data
    public void postKpiWithLocation(EQSmsKpi pKpi)
    {
        sendMessage(obtainMessage(MSG_KPI_WITH_LOCATION, pKpi));
    }

    @Override
    public void handleMessage(Message pMessage) {

        // A start message, or any unknown code, falls through with no effect.
        switch (pMessage.what) {

            case MSG_START:
                // Nothing to do
                break;

            case MSG_KPI_WITHOUT_LOCATION:
                onKpiWithoutLocation((EQSmsKpi) pMessage.obj);
                break;
            case MSG_KPI_WITH_LOCATION:
                onKpiWithLocation((EQSmsKpi) pMessage.obj);
                break;
        }
    }

    public abstract void onKpiWithLocation(EQSmsKpi pNewKpi);
    public abstract void onKpiWithoutLocation(EQSmsKpi pNewKpi);
}
