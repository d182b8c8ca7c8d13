package app.connectivity;

import android.os.Process;

import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import com.orange.monreseau.connectivity.ConnectivityCheckerApi;

import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.ConnectivityGlobalCheckerEvent;
import app.network.PlainTextConverterFactory;
import app.speedtest.SpeedTestManager;
import app.speedtest.http.HttpClientFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The starter sets globalState to TEST_RUNNING before this runs. Both callbacks must leave a final
 * state, or no later global check is ever started.
 */
public class GlobalConnexionChecker implements Runnable {

  public final ConnectivityChecker owner;

  public GlobalConnexionChecker(ConnectivityChecker owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // Change current thread priority to background thread.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

    // Short delay before the global check.
    try {
      Thread.sleep(2000);
    } catch (InterruptedException e) {
      // Ignored: the check goes on.
    }

    // Send the Global state before the check starts.
    MainThreadBus.getInstance().post(new ConnectivityGlobalCheckerEvent(owner.globalState));

    // The base URL comes from the speed test configuration, and the owner's shared client is
    // reused for every check.
    ConnectivityCheckerApi connectivityCheckerApi = HttpClientFactory.publicRetrofitBuilder(SpeedTestManager.getInstance().config)
      .client(owner.httpClient)
      .addConverterFactory(new PlainTextConverterFactory())
      .build()
      .create(ConnectivityCheckerApi.class);

    Call<String> httpGetTask = connectivityCheckerApi.check(ConnectivityChecker.connectionTestUrl);

    httpGetTask.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // A successful reply alone is not enough: the body must also contain the expected content
        // to count as connected.
        if (response != null && response.isSuccessful() && (response.body() != null) && response.body().contains(ConnectivityChecker.expectedContent)) {
          owner.globalState = ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET;
        } else {
          if (response != null) {
            response.code();
            response.body();
          }
          owner.globalState = ConnectivityCheckerEvent.State.IS_NOT_CONNECTED_TO_INTERNET;
        }
        // Send Global state when operation finished.
        MainThreadBus.getInstance().post(new ConnectivityGlobalCheckerEvent(owner.globalState));
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        t.getMessage();
        // Any transport failure counts as not connected.
        owner.globalState = ConnectivityCheckerEvent.State.IS_NOT_CONNECTED_TO_INTERNET;
        // Send Global state when operation finished.
        MainThreadBus.getInstance().post(new ConnectivityGlobalCheckerEvent(owner.globalState));
      }
    });
  }
}
