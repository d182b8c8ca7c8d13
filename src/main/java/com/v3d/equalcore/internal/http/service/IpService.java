/*
 * Calls the ip endpoint. With no options it sends a bare GET. Otherwise it sends a GET with two
 * true/false query flags taken from IpRequestOptions.
 */
package com.v3d.equalcore.internal.http.service;

import android.util.Pair;

import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.license2.LicenseProvider;
import com.v3d.equalcore.internal.utils.ip.IpRequestOptions;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class IpService extends BaseService {

    public IpService(URL serviceLocatorUrl, EqualoneConfig customerConfig, LicenseProvider provider) {
        super("ip", serviceLocatorUrl, customerConfig, provider);
    }

    public ServerResponse lookupIp(IpRequestOptions options) throws IOException {
        if (options == null) {
            return get();
        }
        // Préparer les params
        List<Pair<String, String>> searchParams = new ArrayList<>();
        // The "ip" flag carries isUseCache and the "isp" flag carries isForceRefresh. For example,
        // cache on and refresh off gives ?ip=true&isp=false.
        searchParams.add(new Pair<>("ip", options.isUseCache() ? "true" : "false"));
        searchParams.add(new Pair<>("isp", options.isForceRefresh() ? "true" : "false"));
        return getWithParams(searchParams);
    }
}
