package app.speedtest.callback;

import com.orange.labs.speedtestcore.model.test.TestResult;

/**
 * Receives the outcome of a speed test run with the shared result. A handover is reported as a
 * failure unless the handler says otherwise.
 */
public interface SpeedTestHandler {
    default void onStart() {
    }

    void onSuccess(TestResult result);

    void onFailure(TestResult result);

    default void onHandover(TestResult result) {
        onFailure(result);
    }

    default void onFinish(TestResult result) {
    }
}
