/*
 * When the timer fires, it clears the held no-telephony activity's delayPending flag and then
 * refreshes its view, so the rebuilt view shows no delay pending.
 */
package app.assistance;

import com.orange.labs.diagmobile.sdk.activity.DgmActivityNoTelephonyResolution;

import java.util.TimerTask;

public class NoTelephonyResetTask extends TimerTask {
    public final DgmActivityNoTelephonyResolution activity;

    public NoTelephonyResetTask(DgmActivityNoTelephonyResolution activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.delayPending = false;
        activity.refreshView();
    }
}
