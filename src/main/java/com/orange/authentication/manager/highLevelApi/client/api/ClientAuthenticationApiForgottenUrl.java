/*
 * Holds one URL constant, PROD. Its toString returns the URL instead of the constant name, and
 * Companion.getArray wraps it in a one-element array.
 */
package com.orange.authentication.manager.highLevelApi.client.api;

public enum ClientAuthenticationApiForgottenUrl {
    PROD("https://links.example/r/lostsdk_android?");

    ClientAuthenticationApiForgottenUrl(String url) {
        this._url = url;
    }

    public final String _url;

    @Override
    public String toString() {
        return _url;
    }

    public static final class Companion {
        public final String[] getArray() {
            // Only PROD is listed, and a new array is built on each call.
            String[] array = {PROD.toString()};
            return array;
        }

        public Companion() {
        }

    }

    public static final Companion Companion = new Companion();
}
