/*
 * Measures upload throughput by running several workers that repeatedly POST a fixed-size payload
 * to the upload URL, while updateCounters turns growth in the app's sent-byte counter into timed
 * samples. Unlike the download task, bytesTransferred is advanced here from the counter, not by
 * the workers, so it includes any other traffic sent by the app's UID. shouldRun starts the
 * workers; each loops while the inherited running flag stays true.
 */
package app.speedtest.task2;

import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

import app.speedtest.SpeedTestManager;
import app.speedtest.callback.SpeedTestObserver;
import app.speedtest.callback.SpeedTestStub;
import app.speedtest.task.SampledSpeedTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadTask extends SampledSpeedTask {
    public SpeedTestStub options;
    public long lastTxBytes = 0;
    public long lastTxTime = 0;
    /**
     * The test state
     */
    public SpeedTestObserver testState;

    /**
     * Shared by all workers; each UploadWorker constructor replaces it with a new array of
     * bufferSize bytes, and workers read the field each time they build a request.
     */
    public byte[] payload;


    public UploadTask(SpeedTestObserver testState, SpeedTestStub options, int samplingInterval) {
        super(((SpeedTestManager) testState).config.speedTestConfig.principalUrl + ((SpeedTestManager) testState).config.speedTestConfig.upctlPath,
                ((SpeedTestManager) testState).config.speedTestConfig.secondaryUrl + ((SpeedTestManager) testState).config.speedTestConfig.upctlPath,
                ((SpeedTestManager) testState).config.speedTestConfig.enabled, samplingInterval);
        this.testState = testState;
        this.options = options;
    }

    @Override
    public void updateCounters() {
        long now = System.nanoTime();
        long txBytes = TrafficStats.getUidTxBytes(Process.myUid());
        // need a previous sample before computing anything
        if (lastTxBytes <= 0 || lastTxTime <= 0) {
            lastTxBytes = txBytes;
            lastTxTime = now;
            return;
        }
        // As with downloads, the first call only seeds the baseline, and nothing changes while the
        // counter does not grow. Example: 500,000 bytes in 0.5 s gives 500,000 × 8 / 1000 / 0.5 =
        // 8,000 kilobits per second.
        if (txBytes > lastTxBytes) {
            long delta = txBytes - lastTxBytes;
            long elapsedTime = now - lastTxTime;
            bytesTransferred += delta;
            float timeInSeconds = elapsedTime / 1_000_000_000F;
            float bps = ((float) (delta * 8) / 1000) / timeInSeconds;
            samples.add(new long[]{delta, elapsedTime, now, (long) bps});
            lastTxBytes = txBytes;
            lastTxTime = now;
        }
    }


    @Override
    public boolean shouldRun(int bufferSize, int numberOfThread) {


        // An OutOfMemoryError while allocating a payload shuts the pool and returns false, leaving
        // workers already submitted running; otherwise it returns true without waiting for the
        // uploads.
        ExecutorService threadPool = Executors.newFixedThreadPool(numberOfThread);
        List<Future<Object>> futures = new ArrayList<>();
        for (int i = 0; i < numberOfThread; i++) {
            try {
                futures.add(threadPool.submit(new UploadWorker(bufferSize)));
            } catch (OutOfMemoryError error) {
                error.toString();
                threadPool.shutdown();
                return false;
            }
        }
        threadPool.shutdown();
        return true;
    }

    public class UploadWorker implements Callable<Object> {
        public UploadWorker(int bufferSize) {
            payload = new byte[bufferSize];
        }


        @Override
        public Object call() throws Exception {
            Call call = null;
            Response response = null;
            try {
                // Any exception, including a timeout from the 10 s connect or read limit, ends
                // this worker's loop for good.
                while (running) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                            .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                            .build();

                    // Each request is a multipart form with the payload as a binary file part and
                    // tfStartTime set to SystemClock.elapsedRealtime() in milliseconds at the
                    // moment the body is built.
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("fileName", "file",
                                    RequestBody.create(MediaType.parse("application/octet-stream"),payload)).addFormDataPart("tfStartTime", String.valueOf(SystemClock.elapsedRealtime()))
                            .build();

                    Request.Builder requestBuilder = new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .addHeader("User-Agent", ((SpeedTestManager) testState).config.getUserAgent())
                            .addHeader("SpeedTest", "New");
                    call = client.newCall(requestBuilder.build());
                    calls.add(call);
                    // The previous response is closed before the next call executes, so at most
                    // one response per worker stays open.
                    if (null != response) {
                        response.close();
                    }
                    response = call.execute();
                    response.code();
                }
            } catch (final Exception e) {
                String s = "Upload exception" + e;
            } finally {
                // Closes the last response and cancels the last call on every exit path.
                if (null != response) {
                    response.close();
                }
                if (null != call) {
                    call.cancel();
                }
            }
            return null;
        }
    }

}
