package com.v3d.equalcore.internal.scenario.overlay;

import android.os.Looper;
import android.os.Message;

import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.part.KpiPart;
import com.v3d.equalcore.internal.utils.StrongReferenceHandler;

/**
 * Handler forwarding overlay step messages to a listener
 */
public class OverlayEventHandler extends StrongReferenceHandler<OverlayEventHandler.OverlayStepListener> {

    /**
     * Messages are dispatched on the given looper.
     */
    public OverlayEventHandler(OverlayStepListener listener, Looper looper) {
        super(listener, looper);
    }

    @Override
    public void onMessageReceived(OverlayStepListener itCallback, Message msg) {
        // The codes match OverlayStepService: 300 is progress (arg1 total, arg2 step, obj raw
        // data) and 200 is the finished KPI part. Other codes are ignored.
        switch (msg.what) {
            // step progress
            case 300:
                itCallback.onStepProgress(msg.arg1, msg.arg2, (EQRawDataBase) msg.obj);
                break;
            // step finished
            case 200:
                itCallback.onFinish((KpiPart) msg.obj);
                break;
        }
    }

    /**
     * Exposed interface to get result and progress of test
     */
    public interface OverlayStepListener {

        /**
         * Callback each time we received progress on the test
         *
         * @param totalProgress Progress
         * @param stepProgress Step progress
         * @param rawData    Associated raw data
         */
        void onStepProgress(int totalProgress, int stepProgress, EQRawDataBase rawData);

        /**
         * Called when the test is terminated
         *
         * @param kpiPart KpiPart themselves
         */
        void onFinish(KpiPart kpiPart);
    }

}
