package com.orange.authentication.manager.highLevelApi.client.api;

/** Account creation (NSRU) settings. */
public interface ClientAuthenticationApiNsruConfiguration {
    ClientAuthenticationApiNsruUrl getUrl();

    void setUrl(ClientAuthenticationApiNsruUrl url);

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
