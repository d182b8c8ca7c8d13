package com.orange.authentication.manager.highLevelApi.client.api;

/** Told the outcome of the caller's extra process run after a successful sign-in. */
public interface ClientAuthenticationApiExtraProcessListener {
    void onExtraProcessSuccess();

    void onExtraProcessFail(String error);
}
