/*
 * Carries HTTP progress and results as Android messages to the thread of this Handler's looper.
 * sendRawData packs the percentage and socket count into arg1 and arg2 with the raw data in obj.
 * sendKpiPart puts only the part in obj. handleMessage unpacks both into the abstract callbacks.
 */
package com.v3d.equalcore.internal.scenario.http;

import android.os.Handler;
import android.os.Message;

import com.v3d.equalcore.internal.kpi.part.EQHttpKpiPart;
import com.v3d.equalcore.internal.kpi.rawdata.EQHttpRawData;

public abstract class HttpResultHandler extends Handler {

    private static final int MSG_RAW_DATA = 1;
    private static final int MSG_KPI_PART = 2;

    public void sendRawData(int percentage, int nbOpenSocket, EQHttpRawData rawData){
        sendMessage(obtainMessage(MSG_RAW_DATA, percentage, nbOpenSocket, rawData));
    }

    @Override
    public void handleMessage(Message msg) {

        // Messages with any other what value trigger no callback; every message then reaches
        // super.handleMessage.
        switch (msg.what) {

            case MSG_RAW_DATA :
                onRawData(msg.arg1, msg.arg2, (EQHttpRawData)msg.obj);
                break;

            case MSG_KPI_PART:
                onKpiPart((EQHttpKpiPart)msg.obj);
        }
        
        super.handleMessage(msg);
    }

    public void sendKpiPart(EQHttpKpiPart kpiPart){
        sendMessage(obtainMessage(MSG_KPI_PART, kpiPart));
    }

    public abstract void onRawData(int percentage, int nbOpenSocket, EQHttpRawData rawData);

    public abstract void onKpiPart(EQHttpKpiPart kpiPart);
}
