// Stand-in for Play services' Api token, naming a service a GoogleApiClient connects to.
package com.google.android.gms.common.api;

public final class Api<O> {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
