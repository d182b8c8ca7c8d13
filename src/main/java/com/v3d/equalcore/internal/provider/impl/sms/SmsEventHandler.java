package com.v3d.equalcore.internal.provider.impl.sms;

/**
 * Receives the SMS events of the broadcasts and of the SMS database observer, one at a time.
 */
public abstract class SmsEventHandler {

    public abstract void onEvent(EQSmsEvent event);

    /** Called when pending events must be checked again (an MMS arrived). */
    public abstract void onCheck();

    public synchronized void postEvent(EQSmsEvent event) {
        onEvent(event);
    }

    public synchronized void requestCheck() {
        onCheck();
    }
}
