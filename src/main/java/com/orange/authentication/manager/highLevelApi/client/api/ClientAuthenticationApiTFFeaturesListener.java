package com.orange.authentication.manager.highLevelApi.client.api;

import android.os.Bundle;

/** Receives the collected TF features at each traced moment. */
public interface ClientAuthenticationApiTFFeaturesListener {
    void traceTFFeatures(Bundle bundle, ClientAuthenticationApiTFFeaturesType type);
}
