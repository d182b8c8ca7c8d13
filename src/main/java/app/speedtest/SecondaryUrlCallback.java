/*
 * Handles the outcome of an OkHttp request to the secondary URL by starting the speed test either
 * way, with the same handler and delegate. The last argument to startTest is false on a transport
 * failure and true on any response, because OkHttp calls onResponse for every HTTP status,
 * including error codes.
 */
package app.speedtest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.speedtest.callback.SpeedTestCallback;
import app.speedtest.callback.SpeedTestHandler;

public class SecondaryUrlCallback implements Callback {

	public final SpeedTestManager controller;
	public final SpeedTestHandler resultHandler;
	public final SpeedTestCallback delegate;

	public SecondaryUrlCallback(final SpeedTestManager controller, final SpeedTestHandler testResultsHandler, final SpeedTestCallback delegate) {
		this.controller = controller;
		this.resultHandler = testResultsHandler;
		this.delegate = delegate;
	}
	
	/**
	 * Starts the test, marking the secondary url as unreachable.
	 */
	public void onFailure(Call call, IOException e) {
		String message = "Error use secondary url : Failure : " + e;
		// A network failure does not stop the test; it only passes false for the secondary URL.
		controller.startTest(resultHandler, delegate, false);
	}

	/**
	 * Starts the test, marking the secondary url as reachable.
	 */
	public void onResponse(Call call, Response response) {
		controller.startTest(resultHandler, delegate, true);
	}
	
}
