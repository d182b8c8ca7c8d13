package com.v3d.equalcore.internal.scenario.voice;

import android.os.Handler;
import android.os.Message;

import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;

/**
 * Handler for receive message from the VoiceCall subThread
 *
 */
public abstract class VoiceStepHandler extends Handler {

    /**
     * Message codes dispatched by handleMessage through msg.what. Each must stay distinct, or two
     * callbacks would share one branch.
     */
    private static final int MSG_ON_START = 100;
    private static final int MSG_ON_FINISHED = 200;
    private static final int MSG_ON_ABORTED = 300;
    private static final int MSG_ON_STATE_CHANGE = 400;
    private static final int MSG_ON_DURATION = 500;

    /**
     * Called when a new call has been initiated
     *
     */
    public abstract void onStart();

    /**
     * Called when the call is ongoing
     *
     * @param currentDurationS Current duration of the call
     */
    public abstract void onDuration(int currentDurationS);

    /**
     * Called when the call is aborted
     *
     * @param voiceKpi the current voice kpi
     */
    public abstract void onAborted(EQVoiceKpi voiceKpi);

    /**
     * Called when the call is successfully finished
     *
     * @param voiceKpi the current voice kpi
     */
    public abstract void onFinished(EQVoiceKpi voiceKpi);

    /**
     * Called when the call changes state
     *
     * @param state the new call state
     */
    public abstract void onStateChanged(int state);

    /**
     * Send finished message
     *
     * @param voiceKpi the KPI to send to listener
     */
    public void sendFinished(EQVoiceKpi voiceKpi) {
        sendMessage(obtainMessage(MSG_ON_FINISHED, voiceKpi));
    }

    /**
     * Send state changed message
     *
     * @param state The new state
     */
    public void sendStateChanged(int state) {
        sendMessage(obtainMessage(MSG_ON_STATE_CHANGE, state));
    }

    /**
     * Runs on the Looper this handler was bound to when it was built. The callbacks therefore run
     * there, not on the thread that posts the messages.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ON_ABORTED: {
                onAborted((EQVoiceKpi) msg.obj);
                break;
            }
            case MSG_ON_FINISHED: {
                onFinished((EQVoiceKpi) msg.obj);
                break;
            }
            case MSG_ON_START: {
                onStart();
                break;
            }
            case MSG_ON_STATE_CHANGE: {
                // obtainMessage(int, Object) autoboxes the int state into an Integer, so this cast
                // unboxes it back.
                onStateChanged((Integer) msg.obj);
                break;
            }
            case MSG_ON_DURATION: {
                onDuration((Integer) msg.obj);
                break;
            }
            // Codes not listed above are dropped without a callback.
            default:
        }
    }

    public void sendDuration(int currentDurationS) {
        // The duration in seconds travels boxed in msg.obj, which onDuration unboxes.
        sendMessage(obtainMessage(MSG_ON_DURATION, currentDurationS));
    }
}
