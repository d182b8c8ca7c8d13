/*
 * Runnable that displays the APN settings resolution for the activity's problem, passing
 * resolutionFlag as the third argument, and then closes the activity.
 */
package app.assistance;

import com.orange.labs.diagmobile.sdk.activity.DgmActivityApnInternetResolution;

import app.diag.internet.ProblemResolver;

public class ResolutionFinisher implements Runnable {
    public final DgmActivityApnInternetResolution activity;
    public final boolean resolutionFlag;

    public ResolutionFinisher(DgmActivityApnInternetResolution activity,
                       boolean resolutionFlag) {
        this.activity = activity;
        this.resolutionFlag = resolutionFlag;
    }

    @Override
    public void run() {
        // call resolution
        ProblemResolver.getInstance(activity.getApplicationContext()).displayApnSettingsResolution(
                activity.problemId, false, resolutionFlag, false);
        // Zero for both animation resources suppresses the transition of the finish that follows.
        activity.overridePendingTransition(0,0);
        activity.finish();
    }
}
