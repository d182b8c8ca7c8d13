/*
 * Link parameters for a Target: a URL scheme, a store URL, an in-app path and parameter, and a web
 * URL, each read as a string from its camelCase key. toString lists them in a different order from
 * the fields: scheme, store, web, then the in-app path and parameter.
 */
package com.orange.evdalor.messageinapp.model;

import com.google.gson.annotations.SerializedName;

public class Params {

    @SerializedName("urlScheme")
    public String mUrlScheme;

    /**
     * Read from "urlStore"; the field's spelling differs, but the annotation sets the key, and
     * getUrlStore and setUrlStore expose it.
     */
    @SerializedName("urlStore")
    public String mUrlstore;

    @SerializedName("pathInapp")
    public String mPathInapp;

    @SerializedName("paramInapp")
    public String mParamInapp;

    @SerializedName("urlWeb")
    public String mUrlWeb;

    public String getParamInapp() {
        return mParamInapp;
    }

    public String getPathInapp() {
        return mPathInapp;
    }

    public String getUrlScheme() {
        return mUrlScheme;
    }

    public String getUrlStore() {
        return mUrlstore;
    }

    public String getUrlWeb() {
        return mUrlWeb;
    }

    public void setParamInapp(String paramInapp) {
        this.mParamInapp = paramInapp;
    }

    public void setPathInapp(String pathInapp) {
        this.mPathInapp = pathInapp;
    }

    public void setUrlScheme(String urlScheme) {
        this.mUrlScheme = urlScheme;
    }

    public void setUrlStore(String urlstore) {
        this.mUrlstore = urlstore;
    }

    public void setUrlWeb(String urlWeb) {
        this.mUrlWeb = urlWeb;
    }

    @Override
    public String toString() {
        return "Params{" +
                "mUrlScheme='" + mUrlScheme + '\'' +
                ", mUrlstore='" + mUrlstore + '\'' +
                ", mUrlWeb='" + mUrlWeb + '\'' +
                ", mPathInapp='" + mPathInapp + '\'' +
                ", mParamInapp='" + mParamInapp + '\'' +
                '}';
    }
}
