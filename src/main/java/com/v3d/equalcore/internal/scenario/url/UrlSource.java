package com.v3d.equalcore.internal.scenario.url;

import java.net.URL;

public class UrlSource {
    // Always throws a NullPointerException
    public URL getUrl() {
        throw null;
    }
}
