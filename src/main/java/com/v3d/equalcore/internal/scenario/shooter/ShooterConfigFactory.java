package com.v3d.equalcore.internal.scenario.shooter;

import com.v3d.equalcore.external.EQService;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Factory to create shooter config
 */
public class ShooterConfigFactory
{
    /**
     * Create a config for shooter
     * @param host
     * @param url
     * @param urls
     * @param endId
     * @param service
     * @param config
     * @return Shooter Config
     */
    public ShooterConfig createConfig(String host, URL url, List<URL> urls, Integer endId, EQService service, HashMap<String, String> config) {
        // The cast only succeeds for an ArrayList or null; any other List implementation throws
        // ClassCastException. The list is stored as passed, not copied.
        return new ShooterConfig(host, url, (ArrayList<URL>)urls, endId, service, config);
    }
}
