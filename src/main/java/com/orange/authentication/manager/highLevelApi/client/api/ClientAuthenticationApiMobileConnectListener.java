/*
 * Callback pair that reports either an available phone number with a token, or unavailability with
 * an error code, type and message.
 */
package com.orange.authentication.manager.highLevelApi.client.api;

public interface ClientAuthenticationApiMobileConnectListener {
    void onMobileConnectAvailable(String phoneNumber, String token);

    void onMobileConnectUnAvailable(String errorCode, String errorType, String errorMessage);
}
