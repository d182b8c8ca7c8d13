/*
 * Callback for the first OTA request of the APN internet resolution. A success that changed the
 * APN and reports a non-empty new problem id chains a second OtaRequestTask for that id, answered
 * by ResolutionCleanupListener. Any other outcome hides progress and shows the failure screen.
 */
package app.assistance;

import android.os.Handler;
import android.text.TextUtils;

import app.diag.ota.OtaCallback;
import app.diag.ota.OtaRequestTask;

import com.orange.labs.diagmobile.sdk.activity.DgmActivityApnInternetResolution;

import java.util.Date;

public class ResolutionListener implements OtaCallback {
    public final DgmActivityApnInternetResolution activity;

    public ResolutionListener(DgmActivityApnInternetResolution activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String errorDetails) {
        DgmActivityApnInternetResolution.hideProgress(activity);
        DgmActivityApnInternetResolution.showFailure(activity);
    }

    @Override
    public void onSuccess(String newProblemId, boolean apnChanged) {
        if (apnChanged && !TextUtils.isEmpty(newProblemId)) {
            DgmActivityApnInternetResolution resolution = activity;
            ResolutionCleanupListener cleanupListener = new ResolutionCleanupListener(resolution);
            resolution.resolutionRunning = true;
            // resolutionRunning is set and the view redrawn before the request is queued, so the
            // screen shows the running state first.
            resolution.refreshView();
            resolution.resolutionStartTime = new Date().getTime();
            // Posting to the main looper makes the request task run on the main thread rather than
            // inside this callback.
            new Handler(resolution.getMainLooper()).post(new OtaRequestTask(resolution, newProblemId, cleanupListener));
        } else {
            DgmActivityApnInternetResolution.hideProgress(activity);
            DgmActivityApnInternetResolution.showFailure(activity);
        }
    }
}
