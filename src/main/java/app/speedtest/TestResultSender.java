/*
 * Uploads a single TestResult to the results service through a Retrofit TestResultApi and records
 * whether it was accepted. The context comes from the SpeedTestManager singleton, and a new OkHttp
 * client and Retrofit instance are built on every send. The call runs synchronously on the calling
 * thread.
 */
package app.speedtest;

import android.content.Context;

import com.orange.labs.speedtestcore.history.TestResultApi;
import com.orange.labs.speedtestcore.model.test.TestResult;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import device.id.DeviceIdProvider;
import app.speedtest.http.HttpClientFactory;
import app.speedtest.json.TestResultConverter;
import app.speedtest2.UserAgentProvider;

public final class TestResultSender {

    public UserAgentProvider config;

    /**
     * Process-wide instance; getInstance keeps the config from its first call and ignores the
     * config passed on later calls.
     */
    public static TestResultSender instance = null;

    /**
     * Returns null when there is no SpeedTestManager or when it has no config; sendResult passes
     * this context on without checking it.
     */
    public final Context getContext() {
        if (SpeedTestManager.getInstance() == null ||
                SpeedTestManager.getInstance().config  == null) {
            return null;
        } else {
            return SpeedTestManager.getInstance().config.context;
        }
    }


    public TestResultSender(UserAgentProvider config) {
        this.config = config;
    }

    public static synchronized TestResultSender getInstance(UserAgentProvider config) {
        if (instance == null) {
            instance = new TestResultSender(config);
        }
        return instance;
    }

    public boolean sendResult(final TestResult testResult) {
        String status = "";
        // A result that is already sent returns false, the same value as a failed send.
        if (testResult.testSend)
            return false;

        // A correct result is sent with status 1, which replaces any earlier status such as the
        // 200 set in onFinish.
        if (testResult.mTestCorrect) {
            testResult.mStatusId = 1;
        }

        status = "sendTest " + testResult;

        final OkHttpClient httpClient = HttpClientFactory.createClientBuilder(getContext(),DeviceIdProvider.getInstance(getContext()).getDeviceId(), config.getAppVersion()).build();
        getContext();
        final Retrofit retrofit = HttpClientFactory.retrofitBuilder()
                .addConverterFactory(TestResultConverter.createFactory(config))
                .client(httpClient)
                .build();

        final TestResultApi testResultApi = retrofit.create(TestResultApi.class);

        status = "Sending Test Result " + testResult + " status=" + testResult.mStatusId;

        final Call<ResponseBody> call = testResultApi.send(testResult);

        try {
            // execute() blocks until the server answers or a timeout is hit, so the caller must
            // not be on the main thread.
            final Response<ResponseBody> response = call.execute();

            status = "Test sent. status=" + response.code();

            // Only a 2xx response sets testSend, so later calls skip this result; any other code
            // can be retried.
            if (response.isSuccessful()) {
                testResult.testSend = true;
                return true;

            } else {
                status = "Cannot send test. status=" + response.code();
            }
        } catch (IOException e) {
            // An IOException is not thrown on; the method returns false.
            status = "internal error. Cause: "+e.toString();
        }

        return false;
    }

}
