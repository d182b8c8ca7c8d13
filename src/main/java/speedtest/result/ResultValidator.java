package speedtest.result;

import android.content.Context;

import com.orange.labs.speedtestcore.model.test.TestResult;

import app.network.info.NetworkInfoCollector;
import app.speedtest.callback.SpeedTestConfig;

public class ResultValidator {

    /**
     * Sticky: once isNetworkTypeChanged sets it true, this class never resets it.
     */
    public boolean networkMismatch = false;
    public SpeedTestConfig config = null;

    public ResultValidator(SpeedTestConfig config) {
        this.config = config;
    }

    /**
     * Returns true once a known network type has differed from the given one.
     */
    public boolean isNetworkTypeChanged(Context context, int baselineType) {
        // After a mismatch has been seen, no further network capture is made.
        if (!networkMismatch) {
            int currentType = NetworkInfoCollector.capture(context).networkType;
            // A current type of -1 counts as unknown and never marks a change.
            networkMismatch = (currentType != -1 && baselineType != currentType);
        }

        return networkMismatch;
    }

    /**
     * Returns true if the download rate fits within the maximum allowed limit.
     *
     * @param downloadRateKbps The download rate in Kbps.
     */
    public boolean isDownloadWithinLimit(float downloadRateKbps) {
        // Without a config every rate passes.
        if (config == null) {
            return true;
        }

        // Kbps times 1000 against the limit: 4000 Kbps gives 4,000,000, above the default
        // 3,840,000, so false; an equal value passes.
        return !(downloadRateKbps * 1000 > config.minDownloadRateLimit);
    }

    /**
     * Returns true if the upload rate fits within the maximum allowed limit.
     *
     * @param uploadRateKbps The upload rate in Kbps.
     */
    public boolean isUploadWithinLimit(float uploadRateKbps) {
        if (config == null) {
            return true;
        }

        return !(uploadRateKbps * 1000 > config.minUploadRateLimit);
    }

    /**
     * Returns true if the test result is valid.
     *
     * @param testResult The result to validate.
     */
    public boolean isResultValid(TestResult testResult) {
        // Null results, and zero or negative ping or rates, fail before any limit is checked.
        return testResult != null
                && testResult.mPing > 0
                && testResult.mDownloadRate > 0.0f
                && testResult.mUploadRate > 0.0f
                && isDownloadWithinLimit(testResult.mDownloadRate)
                && isUploadWithinLimit(testResult.mUploadRate);
    }

}
