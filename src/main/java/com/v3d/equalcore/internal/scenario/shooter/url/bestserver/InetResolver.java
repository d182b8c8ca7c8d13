/*
 * Resolves a URL's host name to one address with InetAddress.getByName, throwing
 * UnknownHostException on failure.
 */
package com.v3d.equalcore.internal.scenario.shooter.url.bestserver;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

public class InetResolver {
    public InetAddress resolve(URL server) throws UnknownHostException {
        return InetAddress.getByName(server.getHost());
    }
}
