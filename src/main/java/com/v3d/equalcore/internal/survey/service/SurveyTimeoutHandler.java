package com.v3d.equalcore.internal.survey.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * onTimeout always runs on the looper given to the constructor, whichever thread calls
 * sendTimeout.
 */
public abstract class SurveyTimeoutHandler extends Handler {

    public SurveyTimeoutHandler(Looper pLooper){
        super(pLooper);
    }

    /**
     * Dispatches the timeout to a matching handler
     * @param pSurvey timed out survey
     */
    public void sendTimeout(EQSurveyImpl pSurvey) {

        // The message code must match the case in handleMessage. Messages with any other code are
        // ignored.
        sendMessage(obtainMessage(10, pSurvey));
    }

    @Override
    public void handleMessage(Message pMsg) {
        switch (pMsg.what){
            case 10:
                onTimeout((EQSurveyImpl)pMsg.obj);
                break;
        }
    }

    /**
     * Notifies about a timeout
     * @param pTimedOutSurvey timed out survey
     */
    public abstract void onTimeout(EQSurveyImpl pTimedOutSurvey);
}
