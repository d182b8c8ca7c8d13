/*
 * Callback for the follow-up OTA request chained by ResolutionListener. A failure hides the
 * progress indicator and shows the failure screen. A success hides progress, clears
 * resolutionRunning and refreshes the view, ignoring the new problem id and the APN flag.
 */
package app.assistance;

import app.diag.ota.OtaCallback;

import com.orange.labs.diagmobile.sdk.activity.DgmActivityApnInternetResolution;

public class ResolutionCleanupListener implements OtaCallback {
    public final DgmActivityApnInternetResolution activity;

    public ResolutionCleanupListener(DgmActivityApnInternetResolution activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String errorDetails) {
        DgmActivityApnInternetResolution.hideProgress(activity);
        DgmActivityApnInternetResolution.showFailure(activity);
    }

    @Override
    public void onSuccess(String newProblemId, boolean apnChanged) {
        DgmActivityApnInternetResolution.hideProgress(activity);
        activity.resolutionRunning = false;
        activity.refreshView();
    }
}
