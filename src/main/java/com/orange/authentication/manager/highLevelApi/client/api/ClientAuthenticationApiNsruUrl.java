package com.orange.authentication.manager.highLevelApi.client.api;

/** Account creation page. The real host is not known: a setting pointing at this machine. */
public enum ClientAuthenticationApiNsruUrl {
    PROD_FR("http://127.0.0.1:8491/");

    ClientAuthenticationApiNsruUrl(String url) {
        this._url = url;
    }

    public final String _url;

    @Override
    public String toString() {
        return _url;
    }
}
