package com.v3d.equalcore.external.manager.onclick.steplisteners;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Interface to implement in view to be notified of events on voice call step
 *
 */
public interface EQOnClickVoiceStepListener {
    /**
     * Source-retention marker for ints holding one of the states below. It is not kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface VoiceCallState{}

    /**
     * States step by 100, starting at 0.
     */
    int VOICE_CALL_STATE_INACTIVE = 0; //First state when no call or each step is over before testing new MO call
    int VOICE_CALL_STATE_DIALING = 100;  //Calling to testing number on chosen Rat for test
    int VOICE_CALL_STATE_CALL = 200; // Call is active and waiting hangup
    int VOICE_CALL_STATE_HANG_UP = 300;  // Hangup step and pause before next iteration or end of step
    int VOICE_CALL_STATE_COMPUTATION = 400;  //Getting logs and computed after each call
    int VOICE_CALL_STATE_END = 500; // Test step over, container of scenario waiting to clear or start new test

    /**
     * Called for status code 100, and only when raw data is present.
     */
    void onVoiceCallStart(String phoneNumber, long duration);
    void onVoiceCallProgress(long iProgress);
    /**
     * Called for status code 400, even when kpi is null.
     */
    void onVoiceCallStop();
    void onStateChange(int iState);
}
