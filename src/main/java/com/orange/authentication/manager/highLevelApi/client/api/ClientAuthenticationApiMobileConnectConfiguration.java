package com.orange.authentication.manager.highLevelApi.client.api;

/** Mobile Connect settings: the code configuration page. */
public interface ClientAuthenticationApiMobileConnectConfiguration {
    MobileConnectApiCodeConfUrl getUrl();

    void setUrl(MobileConnectApiCodeConfUrl url);
}
