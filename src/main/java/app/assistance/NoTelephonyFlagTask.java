/*
 * When the timer fires, it marks the held no-telephony activity's timeout as reached and redraws
 * that activity.
 */
package app.assistance;

import com.orange.labs.diagmobile.sdk.activity.DgmActivityNoTelephonyResolution;

import java.util.TimerTask;

/**
 * Timer task setting the flag and refreshing the activity
 */
public class NoTelephonyFlagTask extends TimerTask {
    public final DgmActivityNoTelephonyResolution activity;

    public NoTelephonyFlagTask(DgmActivityNoTelephonyResolution activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is written before refreshView so the rebuilt view already reflects the reached
        // timeout.
        activity.timeoutReached = true;
        activity.refreshView();
    }
}
