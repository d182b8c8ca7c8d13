/*
 * Handles events from the download stage of a test run. Start and progress pass to the optional
 * callback. A result either aborts the run, when the network type has changed, or stores the
 * download rate and launches an UploadTask that reports to a DelegatingTestListener. Errors,
 * finish and handover stop location updates, write a status into the static
 * SpeedTestManager.currentResult, notify the handler and null the manager's three task references.
 */
package app.speedtest;

import app.speedtest.callback.SpeedTestCallback;
import app.speedtest.callback.SpeedTestHandler;
import app.speedtest.callback.SpeedTestStub;
import app.speedtest.model.PercentRange;
import app.speedtest.task2.UploadTask;

public class DownloadStageCallback implements SpeedTestCallback {
    public final SpeedTestHandler resultListener;
    public final SpeedTestCallback callback;
    /**
     * Not called here; it is handed on as the listener's callback for the upload stage.
     */
    public final SpeedTestCallback chainedCallback;
    public final SpeedTestManager manager;

    public DownloadStageCallback(SpeedTestManager manager, SpeedTestCallback callback, SpeedTestHandler resultListener,
                                 SpeedTestCallback chainedCallback) {
        this.manager = manager;
        this.callback = callback;
        this.resultListener = resultListener;
        this.chainedCallback = chainedCallback;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onProgress(int percent, int rate) {
        if (callback != null) {
            callback.onProgress(percent, rate);
        }
    }

    @Override
    public void onError(int errorCode) {
        // Location updates are stopped before any listener hears of the failure.
        SpeedTestManager.stopLocationUpdates(manager);
        if (callback != null) {
            callback.onError(errorCode);
        }
        if (resultListener != null) {
            SpeedTestManager.currentResult.mTestCorrect = false;
            // An error code of -2 maps to status 221, and any other code to 220; for example
            // onError(-2) reports 221 and onError(5) reports 220.
            if (errorCode == -2) {
                SpeedTestManager.currentResult.mStatusId = 221;
            } else {
                SpeedTestManager.currentResult.mStatusId = 220;
            }
            resultListener.onFailure(SpeedTestManager.currentResult);
        }

        // Nulling all three task references ends the run on the manager's side, as on every
        // terminal path of this class.
        manager.uploadTask = null;
        manager.downloadTask = null;
        manager.latencyTask = null;
    }

    @Override
    public void onResult(int speed, int ip, int n) {
        // The current network type is compared with the type stored in the shared result. On a
        // change the download figures are discarded, status 240 is set and the callback gets
        // onError(240) instead of onResult.
        boolean changed = manager.handoverChecker.isNetworkTypeChanged(manager.config.context,
                SpeedTestManager.currentResult.type);
        if (changed) {
            SpeedTestManager.stopLocationUpdates(manager);
            if (resultListener != null) {
                SpeedTestManager.currentResult.handover = true;
                SpeedTestManager.currentResult.mTestCorrect = false;
                SpeedTestManager.currentResult.mStatusId = 240;
                resultListener.onHandover(SpeedTestManager.currentResult);
            }
            if (callback != null) {
                callback.onError(240);
            }
            manager.uploadTask = null;
            manager.downloadTask = null;
            manager.latencyTask = null;
        } else {
            SpeedTestManager.currentResult.mDownloadRate = speed;
            if (callback != null) {
                callback.onResult(speed, ip, n);
            }
            // If the manager has no options, a fresh SpeedTestStub is used instead.
            SpeedTestStub speedTestStub = manager.options != null ? manager.options : new SpeedTestStub();
            UploadTask uploadTask = new UploadTask(manager, speedTestStub, 20);
            // The upload is bounded by the configured upload count and upload timeout.
            uploadTask.addRange(new PercentRange(manager.config.speedTestConfig.uploadCount,
                    manager.config.speedTestConfig.uploadTimeoutSec));
            manager.uploadTask = uploadTask;
            uploadTask.listener = new DelegatingTestListener(manager, chainedCallback,
                    resultListener);
            // Uses the same five-slot layout that SpeedTestManager.startTest builds for the
            // download, but with the latency timeout, upload retries, download byte limit, the
            // fixed 200 and the upload rate cap.
            Long[] taskArgs = new Long[5];
            taskArgs[0] = (long) manager.config.speedTestConfig.latencyTimeoutMs;
            taskArgs[1] = (long) manager.config.speedTestConfig.uploadRetries;
            taskArgs[2] = (long) manager.config.speedTestConfig.downloadLimitBytes;
            taskArgs[3] = 200L;
            taskArgs[4] = manager.config.speedTestConfig.maxUploadRateLimit;
            // Runs through manager.uploadTask, which was assigned just above, so the manager holds
            // the running task.
            manager.uploadTask.execute(taskArgs);
        }
    }

    @Override
    public void onFinish() {
        SpeedTestManager.stopLocationUpdates(manager);
        if (callback != null) {
            callback.onFinish();
        }
        if (resultListener != null) {
            // Status 200 is written whatever happened before, but only when a handler is present.
            SpeedTestManager.currentResult.mStatusId = 200;
            resultListener.onFinish(SpeedTestManager.currentResult);
        }
        manager.uploadTask = null;
        manager.downloadTask = null;
        manager.latencyTask = null;
    }

}
