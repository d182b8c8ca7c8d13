/*
 * Handles events from the first stage of a chained run, which reports latency and jitter. Start
 * and progress go to the UI listener; start also goes to the handler. On a result it checks for a
 * network handover, stores the ping, repeats the external-address lookup and launches a
 * DownloadTask. That task's DownloadStageCallback in turn starts the upload, so a run goes
 * latency, then download, then upload. Errors, handover and finish close the run as the other
 * stage callbacks do.
 */
package app.speedtest;

import app.speedtest.callback.SpeedTestCallback;
import app.speedtest.callback.SpeedTestHandler;
import app.speedtest.callback.SpeedTestListener;
import app.speedtest.callback.SpeedTestStub;
import app.speedtest.model.PercentRange;
import app.speedtest.task2.DownloadTask;

public class UiTestCallback implements SpeedTestCallback {
    public final SpeedTestListener uiListener;
    public final SpeedTestHandler resultListener;
    /**
     * Becomes the callback of DownloadStageCallback, so it receives the download stage's events.
     */
    public final SpeedTestCallback nextCallback;
    /**
     * Passed on as DownloadStageCallback's chainedCallback, and from there it reaches the upload
     * stage.
     */
    public final SpeedTestCallback downloadCallback;
    public final SpeedTestManager manager;

    public UiTestCallback(SpeedTestManager manager, SpeedTestListener uiListener, SpeedTestHandler resultListener,
                          SpeedTestCallback nextCallback, SpeedTestCallback downloadCallback) {
        this.manager = manager;
        this.uiListener = uiListener;
        this.resultListener = resultListener;
        this.nextCallback = nextCallback;
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void onStart() {
        if (uiListener != null) {
            uiListener.onStart();
        }
        // The handler's onStart is called only here; the later stages forward start events to
        // their callback only.
        if (resultListener != null) {
            resultListener.onStart();
        }
    }

    @Override
    public void onProgress(int progress, int part) {
        if (uiListener != null) {
            uiListener.onProgress(progress, part);
        }
    }

    @Override
    public void onError(int errorCode) {
        SpeedTestManager.stopLocationUpdates(manager);
        if (uiListener != null) {
            uiListener.onError(errorCode);
        }
        if (resultListener != null) {
            SpeedTestManager.currentResult.mTestCorrect = false;
            // Every error code gives status 210 here, unlike the 220/221 split used in the
            // download stage.
            SpeedTestManager.currentResult.mStatusId = 210;
            resultListener.onFailure(SpeedTestManager.currentResult);
        }
        manager.uploadTask = null;
        manager.downloadTask = null;
        manager.latencyTask = null;
    }

    @Override
    public void onResult(int latency, int jitter, int p) {
        // On a handover the handler gets onFailure rather than onHandover, and the UI listener is
        // not told.
        if (manager.handoverChecker.isNetworkTypeChanged(manager.config.context,
                SpeedTestManager.currentResult.type)) {
            SpeedTestManager.stopLocationUpdates(manager);
            if (resultListener != null) {
                SpeedTestManager.currentResult.mTestCorrect = false;
                SpeedTestManager.currentResult.handover = true;
                SpeedTestManager.currentResult.mStatusId = 240;
                resultListener.onFailure(SpeedTestManager.currentResult);
            }
            manager.uploadTask = null;
            manager.downloadTask = null;
            manager.latencyTask = null;
            return;
        }
        // The latency becomes mPing in the shared result before the download stage starts.
        SpeedTestManager.currentResult.mPing = latency;
        // Uses the enabled flag that startTest stored in config, so this second lookup targets the
        // same server.
        manager.fetchExtAddress(manager.config.speedTestConfig.enabled);
        if (uiListener != null) {
            uiListener.onResult(latency, jitter, p);
        }
        SpeedTestStub speedTestStub = manager.options != null ? manager.options : new SpeedTestStub();
        DownloadTask downloadTask = new DownloadTask(manager, manager.config.speedTestConfig.enabled, speedTestStub,
                10);
        // The download is bounded by the same ping count and ping timeout settings used in
        // startTest.
        downloadTask.addRange(new PercentRange(manager.config.speedTestConfig.pingCount,
                manager.config.speedTestConfig.pingTimeoutSec));
        manager.downloadTask = downloadTask;
        downloadTask.listener = new DownloadStageCallback(manager, nextCallback, resultListener, downloadCallback);
        // Same argument layout as in SpeedTestManager.startTest: download timeout, ping retries,
        // chunk size, the fixed 200 and the download rate cap.
        Long[] taskArgs = new Long[5];
        taskArgs[0] = (long) manager.config.speedTestConfig.downloadTimeoutMs;
        taskArgs[1] = (long) manager.config.speedTestConfig.pingRetries;
        taskArgs[2] = (long) manager.config.speedTestConfig.chunkSize;
        taskArgs[3] = 200L;
        taskArgs[4] = manager.config.speedTestConfig.maxDownloadRateLimit;
        manager.downloadTask.execute(taskArgs);
    }

    @Override
    public void onFinish() {
        SpeedTestManager.stopLocationUpdates(manager);
        if (uiListener != null) {
            uiListener.onFinish();
        }
        if (resultListener != null) {
            // Status 200 is set only when a handler is present.
            SpeedTestManager.currentResult.mStatusId = 200;
            resultListener.onFinish(SpeedTestManager.currentResult);
        }
        manager.uploadTask = null;
        manager.downloadTask = null;
        manager.latencyTask = null;
    }

}
