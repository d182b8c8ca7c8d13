/*
 * Declares five callbacks for a speed test: start, progress, result, error and finish.
 */
package app.speedtest.callback;

public interface SpeedTestCallback {

    void onStart();

    void onResult(int downloadRate, int uploadRate, int ping);

    void onProgress(int percentage, int result);

    void onError(int errorType);

    void onFinish();
}
