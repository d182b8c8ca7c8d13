/*
 * Measures download throughput by running several workers that repeatedly fetch the large test
 * file and throw its content away, while updateCounters turns growth in the app's received-byte
 * counter into timed samples. shouldRun starts the workers on a fixed pool; each loops while the
 * inherited running flag stays true and adds every chunk it reads to bytesTransferred. The
 * constructor casts testState to SpeedTestManager to build the primary and secondary URLs, so only
 * a manager instance can be passed.
 */
package app.speedtest.task2;

import android.net.TrafficStats;
import android.os.Process;
import android.util.Log;

import app.speedtest.SpeedTestManager;
import app.speedtest.callback.SpeedTestObserver;
import app.speedtest.callback.SpeedTestStub;
import app.speedtest.task.SampledSpeedTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends SampledSpeedTask {

    public SpeedTestStub options;
    public long lastRxBytes = 0;
    public long lastRxTime = 0;
    /**
     * The test state
     */
    public SpeedTestObserver testState;

    /**
     * One buffer shared by all workers of this task; its contents are never read, only the byte
     * counts matter.
     */
    public byte[] readBuffer;

    public DownloadTask(SpeedTestObserver testState, boolean reuseConnection, SpeedTestStub options, int samplingInterval) {
        super(((SpeedTestManager) testState).config.speedTestConfig.principalUrl + ((SpeedTestManager) testState).config.speedTestConfig.largeFilePath,
                ((SpeedTestManager) testState).config.speedTestConfig.secondaryUrl + ((SpeedTestManager) testState).config.speedTestConfig.largeFilePath,
                reuseConnection, samplingInterval);
        readBuffer = null;
        this.testState = testState;
        this.options = options;
    }

    @Override
    public void updateCounters() {
        long now = System.nanoTime();
        // Counts every byte received by the app's UID, not only this test's sockets; an
        // unsupported counter returns a negative value, which keeps the method re-seeding and
        // yields no samples.
        long rxBytes = TrafficStats.getUidRxBytes(Process.myUid());

        // need a previous sample before computing anything
        if (lastRxBytes <= 0 || lastRxTime <= 0) {
            lastRxBytes = rxBytes;
            lastRxTime = now;
            return;
        }

        // No sample is taken and the baseline is kept when the counter has not grown, so the next
        // sample spans the whole gap. Example: 1,250,000 bytes over 1,000,000,000 ns gives
        // 1,250,000 × 8 / 1000 / 1.0 = 10,000, which is kilobits per second despite the name bps.
        if (rxBytes > lastRxBytes) {
            long delta = rxBytes - lastRxBytes;
            long elapsedTime = now - lastRxTime;
            float timeInSeconds = elapsedTime / 1_000_000_000F;
            float bps = ((float) (delta * 8) / 1000) / timeInSeconds;
            samples.add(new long[]{delta, elapsedTime, now, (long) bps});
            lastRxBytes = rxBytes;
            lastRxTime = now;
        }
    }

    @Override
    public boolean shouldRun(int bufferSize, int numberOfThread) {
        // newFixedThreadPool rejects a thread count of zero or less with IllegalArgumentException.
        // If a worker's buffer cannot be allocated, the pool is shut down and false returned, but
        // workers already submitted keep running until running turns false; otherwise it returns
        // true without waiting for the downloads.
        ExecutorService threadPool = Executors.newFixedThreadPool(numberOfThread);
        List<Future<Object>> futures = new ArrayList<>();
        for (int i = 0; i < numberOfThread; i++) {
            try {
                futures.add(threadPool.submit(new DownloadWorker(bufferSize)));
            } catch (OutOfMemoryError error) {
                threadPool.shutdown();
                return false;
            }

        }
        threadPool.shutdown();
        return true;
    }

    public class DownloadWorker implements Callable<Object> {

        public int mBufferSize = 0;

        public DownloadWorker(int bufferSize) {
            mBufferSize = bufferSize;
            // Only the first worker allocates, so the buffer size is whatever that worker was
            // given.
            if (readBuffer == null) {
                readBuffer = new byte[mBufferSize];
            }

        }

        @Override
        public Object call() throws Exception {
            Response response = null;
            Call call = null;
            InputStream inputStream = null;
            try {
                // running is checked only between downloads; a transfer in progress ends when the
                // file is fully read or an IOException occurs, for example from the call being
                // cancelled.
                while (running) {
                    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10 * 1000, TimeUnit.MILLISECONDS).build();
                    Request.Builder requestBuilder = new Request.Builder()
                            .url(url).addHeader("User-Agent", ((SpeedTestManager) testState).config.getUserAgent())
                            .addHeader("SpeedTest", "New");
                    call = client.newCall(requestBuilder.build());
                    calls.add(call);
                    response = call.execute();
                    // Any non-200 response or missing body is just closed and the loop requests
                    // the file again.
                    if (response.code() == HttpURLConnection.HTTP_OK && null != response.body()) {
                        response.code();
                        inputStream = response.body().byteStream();

                        while (true) {
                            int read = inputStream.read(readBuffer);
                            if (read == -1) {
                                break;
                            }
                            bytesTransferred += read;
                        }
                    } else {
                        response.code();
                    }
                    response.close();


                }
            } catch (IOException ioe) {
                String s = "Exception during download : " + ioe;
            } finally {
                // Cleanup covers the last stream and response, which are still open when an
                // IOException ends the loop mid-transfer.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.getStackTraceString(e);
                    }
                }
                if (response != null) {
                    response.close();
                }
                if (call != null) {
                    call.cancel();
                }
            }
            return null;
        }
    }
}
