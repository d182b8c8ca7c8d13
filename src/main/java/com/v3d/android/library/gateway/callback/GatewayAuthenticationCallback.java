package com.v3d.android.library.gateway.callback;

/** Result of an authentication on the home gateway. */
public interface GatewayAuthenticationCallback {
    void onAuthenticationCompleted(boolean success);
}
