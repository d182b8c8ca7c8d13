/*
 * Holds the NSRU settings used by the client configuration: an enabled flag that starts false and
 * can be toggled freely, and a URL that starts at PROD_FR. setUrl accepts only PROD_FR, so the URL
 * keeps its default when changed through the interface.
 */
package com.orange.authentication.manager.highLevelApi.client.impl;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiNsruConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiNsruUrl;

/**
 * the Class NsruConfigurationImpl,
 * implementation of the interface ClientAuthenticationApiNsruConfiguration.
 */
public class NsruConfigurationImpl implements ClientAuthenticationApiNsruConfiguration {

    public ClientAuthenticationApiNsruUrl url;
    public boolean nsruEnabled;

    public NsruConfigurationImpl() {
        this.nsruEnabled = false;
        this.url = ClientAuthenticationApiNsruUrl.PROD_FR;
    }

    @Override
    public ClientAuthenticationApiNsruUrl getUrl() {
        return url;
    }

    @Override
    public boolean isEnabled() {
        return nsruEnabled;
    }

    @Override
    public void setEnabled(boolean nsruEnabled) {
        this.nsruEnabled = nsruEnabled;
    }

    @Override
    public void setUrl(ClientAuthenticationApiNsruUrl url) {
        // This reference comparison rejects every other value, and null, with
        // IllegalArgumentException before url is touched.
        if (ClientAuthenticationApiNsruUrl.PROD_FR != url) {
            throw new IllegalArgumentException("Setting alternate NSRU platform is available only in debug mode");
        }
        this.url = url;
    }
}
