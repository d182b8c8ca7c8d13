package app.speedtest.callback;

/**
 * Receives the ping stage events of a speed test run; each event is optional.
 */
public interface SpeedTestListener {
    default void onStart() {
    }

    default void onProgress(int percent, int value) {
    }

    default void onError(int errorCode) {
    }

    default void onResult(int latency, int jitter, int protocol) {
    }

    default void onFinish() {
    }
}
