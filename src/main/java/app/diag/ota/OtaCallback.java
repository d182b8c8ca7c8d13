/*
 * Receives the outcomes of both OTA tasks, called from their worker threads.
 */
package app.diag.ota;

public interface OtaCallback {
    void onSuccess(String capabilitiesResponse, boolean forceConfig);
    void onFailure(String resultStatus);
}
