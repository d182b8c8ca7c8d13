package com.orange.authentication.manager.highLevelApi.client.api;

import android.os.Bundle;

/** Receives the SDK's analytics events. */
public interface ClientAuthenticationApiAnalyticsListener {
    void authenticationEventDidOccur(String eventName, Bundle bundle);
}
