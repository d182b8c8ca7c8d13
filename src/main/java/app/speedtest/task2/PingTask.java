/*
 * Estimates latency as the fastest of up to ten TCP connects to the small-file server, after one
 * HTTP GET that checks the primary URL and may switch to the secondary one. doInBackground takes
 * its timeouts and progress scale from its arguments, reports progress after each connect, and
 * returns the minimum connect time or a failure marker.
 */
package app.speedtest.task2;

import android.util.Log;

import app.speedtest.SpeedTestManager;
import app.speedtest.callback.SpeedTestObserver;
import app.speedtest.callback.SpeedTestStub;
import app.speedtest.task.SpeedTestTask;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PingTask extends SpeedTestTask {

    /**
     * The test state
     */
    public SpeedTestObserver testState;
    public SpeedTestStub options;

    public PingTask(SpeedTestObserver testState, SpeedTestStub options) {
        super(((SpeedTestManager) testState).config.speedTestConfig.principalUrl + ((SpeedTestManager) testState).config.speedTestConfig.smallFilePath,
                ((SpeedTestManager) testState).config.speedTestConfig.secondaryUrl + ((SpeedTestManager) testState).config.speedTestConfig.smallFilePath,
                ((SpeedTestManager) testState).config.speedTestConfig.enabled);
        this.testState = testState;
        this.options = options;
    }

    @Override
    public Integer[] doInBackground(Long... data) {
        // data[0] is the overall time budget in ms, data[1] the HTTP connect and read timeout in
        // ms, data[2] the progress scale; fewer than three values throws
        // ArrayIndexOutOfBoundsException. With scale 100, step is 10 and progress goes 10, 20, …
        // 100; a scale below 10 gives step 0.
        int timeout = data[0].intValue();
        int connectTimeout = data[1].intValue();
        scale = data[2].intValue();
        final int numberSamples = 10;
        int step = scale / numberSamples;

        Socket socketPing;
        long startChrono, lastChrono;
        long startTimeOneConnexion;
        long pingTime;
        long latencyTest = 0;
        long elapsed = 0;
        int counter;
        try {
            //publishing starting progress
            if (super.listener != null) {
                listener.onStart();
            }
            startTimeOneConnexion = System.currentTimeMillis();

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).readTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();

            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .addHeader("User-Agent", ((SpeedTestManager) testState).config.getUserAgent())
                    .addHeader("SpeedTest", "New")
                    .get();

            // A failed warm-up request marks the config as disabled and calls selectUrl(false)
            // before url is parsed below, so the connects target whatever url holds after that
            // call.
            try {
                client.newCall(requestBuilder.build()).execute().close();
            } catch (IOException ioe) {
                String s = "Error use secondary url : exception : " + ioe;
                ((SpeedTestManager) testState).config.speedTestConfig.enabled = false;
                selectUrl(false);
            }
            URL parsedUrl = new URL(url);
            // Connect and make sure the socket is closed immediately to measure latency
            for (counter = 0; counter < numberSamples; counter++) {
                // elapsed counts from before the warm-up request, so its time uses up the budget
                // too; the check runs before each connect, so the last connect may overrun it.
                if (elapsed >= timeout) {
                    break;
                }
                if (isCancelled()) {
                    this.running = false;
                    return null;
                }
                // A port of -1 in the URL falls back to the scheme's default, e.g. 443 for https.
                // A SocketTimeoutException only skips this sample, while any other IOException
                // from the connect jumps to the outer catch and ends sampling.
                try {
                    // The actual ping time is the min of all the ping test.
                    startChrono = System.currentTimeMillis();

                    // Only the connect time is measured, and no data is sent.
                    socketPing = new Socket(parsedUrl.getHost(), parsedUrl.getPort() != -1 ? parsedUrl.getPort() : parsedUrl.getDefaultPort());
                    lastChrono = System.currentTimeMillis();
                    pingTime = lastChrono - startChrono;
                    socketPing.close();
                    // Zero serves as the no-result marker, so a connect measured at 0 ms is never
                    // kept as the minimum.
                    if (latencyTest == 0) {
                        latencyTest = pingTime;
                    } else {
                        latencyTest = Math.min(latencyTest, pingTime);
                    }
                    // update UI
                    elapsed = (System.currentTimeMillis() - startTimeOneConnexion);
                    publishProgress((counter + 1) * step, (int) pingTime);
                } catch (SocketTimeoutException ste) {
                    Log.getStackTraceString(ste);
                }
            }
        } catch (IOException ioe) {
            Log.getStackTraceString(ioe);
        }

        // Failure is a single -1; success sends a final progress at full scale and returns the
        // latency followed by -1.
        if (latencyTest == 0) {
            //no success, return failure
            return new Integer[]{-1};
        } else {
            publishProgress(scale, (int) latencyTest);
            return new Integer[]{(int) latencyTest, -1};
        }
    }

}
