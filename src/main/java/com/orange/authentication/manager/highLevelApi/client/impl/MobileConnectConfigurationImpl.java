/*
 * Holds the MobileConnect code-configuration URL, which starts at PROD_FR. The setter accepts only
 * PROD_FR, so when changed through the interface the value cannot move away from that default.
 */
package com.orange.authentication.manager.highLevelApi.client.impl;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiMobileConnectConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnectApiCodeConfUrl;

/**
 * the Class MobileConnectConfigurationImpl,
 * implementation of the interface ClientAuthenticationApiMobileConnectConfiguration.
 */
public class MobileConnectConfigurationImpl implements ClientAuthenticationApiMobileConnectConfiguration {

    public MobileConnectApiCodeConfUrl url;

    public MobileConnectConfigurationImpl() {
        this.url = MobileConnectApiCodeConfUrl.PROD_FR;
    }

    @Override
    public MobileConnectApiCodeConfUrl getUrl() {
        return url;
    }

    @Override
    public void setUrl(MobileConnectApiCodeConfUrl url) {
        // Any other value, null included, throws IllegalArgumentException and leaves url
        // unchanged.
        if (MobileConnectApiCodeConfUrl.PROD_FR != url) {
            throw new IllegalArgumentException("Setting alternate CodeConf URL platform is available only in debug mode");
        }
        this.url = url;
    }
}
