/*
 * Relays speed test callbacks to an optional client delegate and turns each terminal event into a
 * status on the shared SpeedTestManager.currentResult, which is then reported to an optional
 * result handler. The error, result and finish callbacks each stop location updates first and
 * clear the controller's upload, download and latency tasks at the end. onResult checks for a
 * network type change before anything else and reports a handover in place of a normal result.
 */
package app.speedtest;

import app.speedtest.callback.SpeedTestCallback;
import app.speedtest.callback.SpeedTestHandler;
import app.text.quotes.IpAddressHelper;

import static app.speedtest.SpeedTestManager.currentResult;

/**
 * Forwards speed test callbacks to a delegate and reports the outcome of the
 * test to a result handler.
 */
public class DelegatingTestListener implements SpeedTestCallback {

    // -----------------------------------------------------
    // Members
    // -----------------------------------------------------
    public final SpeedTestManager controller;
    /**
     * Optional client listener; every callback checks it for null before forwarding.
     */
    public final SpeedTestCallback delegate;
    /**
     * Optional receiver of the final TestResult; when null, currentResult is not given a status
     * and nothing is reported.
     */
    public final SpeedTestHandler resultHandler;

    // -----------------------------------------------------
    // Constructor
    // -----------------------------------------------------

    public DelegatingTestListener(final SpeedTestManager controller,
                                  final SpeedTestCallback delegate,
                                  final SpeedTestHandler resultHandler) {
        this.controller = controller;
        this.delegate = delegate;
        this.resultHandler = resultHandler;
    }

    // -----------------------------------------------------
    // Public Methods
    // -----------------------------------------------------

    @Override
    public void onStart() {
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onProgress(final int percent, final int rate) {

        if (delegate != null) {
            delegate.onProgress(percent, rate);
        }
    }

    @Override
    public void onError(final int taskId) {

        // Location updates stop before any listener runs, so a handler never sees updates still
        // running.
        SpeedTestManager.stopLocationUpdates(controller);

        if (delegate != null) {
            delegate.onError(taskId);
        }

        if (resultHandler != null) {
            currentResult.mTestCorrect = false;
            // A taskId of -2 gets status 231 and any other id gets 230; the status is set only
            // when a handler will receive it.
            if (taskId == -2) {
                currentResult.mStatusId = 231;
            } else {
                currentResult.mStatusId = 230;
            }
            resultHandler.onFailure(currentResult);
        }
        // Clearing the three tasks leaves the controller with no running tasks after an error.
        controller.uploadTask = null;
        controller.downloadTask = null;
        controller.latencyTask = null;
    }

    @Override
    public void onResult(final int bestRate, final int avgRate, final int taskId) {

        SpeedTestManager.stopLocationUpdates(controller);

        // A network type change since the test began aborts the result: status 240 goes to
        // onHandover, and the delegate and the rate checks are skipped.
        if ((controller.handoverChecker.isNetworkTypeChanged(controller.config.context,
                currentResult.type))) {

            if (resultHandler != null) {
                currentResult.handover = true;
                currentResult.mTestCorrect = false;
                currentResult.mStatusId = 240;
                resultHandler.onHandover(currentResult);
            }
            controller.uploadTask = null;
            controller.downloadTask = null;
            controller.latencyTask = null;
            return;
        }

        // delegate to client handler
        currentResult.mUploadRate = bestRate;

        // The delegate is called after mUploadRate is stored, so it can read the stored rate from
        // currentResult.
        if (delegate != null) {
            delegate.onResult(bestRate, avgRate, taskId);
        }

        // A taskId of 0 records the secondary URL from the config as the server that was used.
        if (taskId == 0) {
            currentResult.mSpeedTestServer = controller.config.speedTestConfig.secondaryUrl;
        }
        currentResult.mIpPrivateAddress = IpAddressHelper.getIpAddress(true);

        // delegate result
        if (resultHandler != null) {

            // Short-circuit: when mTestCorrect is already false, isResultValid is not called.
            final boolean resultValid = currentResult.mTestCorrect
                    && controller.handoverChecker.isResultValid(currentResult);

            // an invalid result gets the status of the first rate that failed the check
            if (!resultValid) {
                // The download limit is checked first, so when both rates fail the status is 222;
                // when neither limit fails, the status set earlier stays.
                if (!controller.handoverChecker.isDownloadWithinLimit(currentResult.mDownloadRate)) {
                    currentResult.mStatusId = 222;
                } else if (!controller.handoverChecker.isUploadWithinLimit(currentResult.mUploadRate)) {
                    currentResult.mStatusId = 232;
                }
            }

            // mTestCorrect is rewritten here so that it matches what the handler is told.
            if (resultValid) {
                currentResult.mTestCorrect = true;
                resultHandler.onSuccess(currentResult);
            } else {
                currentResult.mTestCorrect = false;
                resultHandler.onFailure(currentResult);
            }
        }
        controller.uploadTask = null;
        controller.downloadTask = null;
        controller.latencyTask = null;
    }

    @Override
    public void onFinish() {


        SpeedTestManager.stopLocationUpdates(controller);

        // delegate
        if (delegate != null) {
            delegate.onFinish();
        }

        // set status
        if (resultHandler != null) {
            // Status 200 replaces any status set earlier by onResult or onError.
            currentResult.mStatusId = 200;
            resultHandler.onFinish(currentResult);
        }
        controller.uploadTask = null;
        controller.downloadTask = null;
        controller.latencyTask = null;
    }
}
