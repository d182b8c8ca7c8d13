/*
 * Creates one HTTP client per server endpoint at construction and keeps them in a map under short
 * codes such as "customer" or "trace". Every client points at the primary URL and shares the same
 * customer configuration and license provider. Only the trace client also receives the fallback
 * URL.
 */
package com.v3d.equalcore.internal.http;

import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.ServerUrls;
import com.v3d.equalcore.internal.http.service.CouponService;
import com.v3d.equalcore.internal.http.service.CustomerService;
import com.v3d.equalcore.internal.http.service.IpService;
import com.v3d.equalcore.internal.http.service.KpiRequest;
import com.v3d.equalcore.internal.http.service.MessageService;
import com.v3d.equalcore.internal.http.service.Service;
import com.v3d.equalcore.internal.http.service.TicketRequest;
import com.v3d.equalcore.internal.http.service.TraceRequest;
import com.v3d.equalcore.internal.license2.LicenseProvider;

import java.util.HashMap;

public class ServiceRegistry {

    public final EqualoneConfig customerConfig;
    public final LicenseProvider deviceInfo;
    public final HashMap<String, Service> services = new HashMap<>();

    public ServiceRegistry(ServerUrls serverUrls, EqualoneConfig config, LicenseProvider deviceInfo) {
        this.customerConfig = config;
        this.deviceInfo = deviceInfo;
        // This call must come after the two field assignments, because each service constructor
        // reads customerConfig and deviceInfo. Running it earlier would hand every client null
        // values.
        registerServices(serverUrls);
    }

    public Service getService(String code) {
        // Returns null for a code that was never registered.
        return services.get(code);
    }

    /**
     * Calling this again replaces every entry under the same keys with newly built clients, each
     * with its own OkHttp client.
     */
    public void registerServices(ServerUrls serverUrls) {
        services.put("customer", new CustomerService(serverUrls.getPrimaryUrl(), customerConfig, deviceInfo));
        services.put("message", new MessageService(serverUrls.getPrimaryUrl(), customerConfig, deviceInfo));
        services.put("kpi", new KpiRequest(serverUrls.getPrimaryUrl(), customerConfig, deviceInfo));
        services.put("ip", new IpService(serverUrls.getPrimaryUrl(), customerConfig, deviceInfo));
        services.put("ticket", new TicketRequest(serverUrls.getPrimaryUrl(), customerConfig, deviceInfo));
        services.put("coupon", new CouponService(serverUrls.getPrimaryUrl(), customerConfig, deviceInfo));
        services.put("trace", new TraceRequest(serverUrls.getPrimaryUrl(), customerConfig, deviceInfo, serverUrls.getFallbackUrl()));
    }
}
