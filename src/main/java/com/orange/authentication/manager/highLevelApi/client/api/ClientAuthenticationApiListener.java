package com.orange.authentication.manager.highLevelApi.client.api;

/** Told the end of a sign-in: success with the user's login, or the error message. */
public interface ClientAuthenticationApiListener {
    void OnAuthenticationSuccess(String login);

    void OnAuthenticationError(String errorMessage);
}
