/*
 * Background loop that checks once a second whether overlay permission has been granted, for as
 * long as the activity is still waiting. On a grant it claims the wait under the activity's
 * monitor, then launches the problem's resolution and calls onOverlayReady. If onActivityResult
 * has already cleared the flag, it exits without doing either.
 */
package app.assistance;

import android.provider.Settings;
import android.util.Log;

import app.diag.internet.ProblemResolver;

public class OverlayPermissionPoller implements Runnable {
    public final OverlayPermissionActivity activity;

    public OverlayPermissionPoller(OverlayPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.waitingForOverlay) {
            if (!Settings.canDrawOverlays(activity)) {
                // wait and try again
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.getStackTraceString(e);
                }
            } else {
                // overlay permission granted, set status and start resolution, unless the
                // activity's result already ended the wait
                synchronized (activity) {
                    if (!activity.waitingForOverlay) break;
                    activity.waitingForOverlay = false;
                }
                // Runs outside the synchronized block, so the resolution launch and the callback
                // do not hold the activity's lock.
                ProblemResolver.getInstance(activity).launchResolution(activity.problemId);
                activity.onOverlayReady();
            }
        }
    }
}
