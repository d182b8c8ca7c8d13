package com.v3d.equalcore.internal.utils.ip.collector;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.http.service.IpService;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.connection.address.IpAddressUtils;
import com.v3d.equalcore.internal.utils.EQManagerUtils;
import com.v3d.equalcore.internal.utils.ip.IpModel;
import com.v3d.equalcore.internal.utils.ip.IpModelCache;
import com.v3d.equalcore.internal.utils.ip.IpRequestOptions;
import com.v3d.equalcore.internal.utils.ip.IpRoamingState;

import org.json.JSONObject;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Resolves the public IP model through the portal's IP service, on a worker thread, when the
 * Wi-Fi and roaming rules allow a network call. The last model is kept in the shared cache.
 */
public class IpModelManager {

    /** Receives the resolved model (null when none could be resolved). */
    public interface Listener {
        void onIpModelResolved(IpModel model);
    }

    private static final String TAG = "V3D-EQ-IP";

    public final Context context;
    public final IpRoamingState roamingState;
    public final IpService service;
    public final IpRequestOptions options;
    public final IpModelCache cache;
    public final ProviderService provider;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public IpModelManager(Context context, IpRoamingState roamingState, IpService service, IpRequestOptions options, IpModelCache cache, ProviderService provider) {
        this.context = context;
        this.roamingState = roamingState;
        this.service = service;
        this.options = options;
        this.cache = cache;
        this.provider = provider;
    }

    public IpModel getIpModel() {
        return cache.get();
    }

    public IpModel getModel() {
        return cache.get();
    }

    public boolean hasCachedValue() {
        return cache.get() != null;
    }

    public boolean hasModel() {
        return hasCachedValue();
    }

    public void reset() {
        cache.put(null);
    }

    public void collect(final IpCollectCallback callback) {
        refresh(new Listener() {
            @Override
            public void onIpModelResolved(IpModel model) {
                if (callback != null) {
                    callback.onCollectIsDone(model);
                }
            }
        });
    }

    public void refresh(final Listener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                IpModel model = lookup();
                if (model != null) {
                    cache.put(model);
                }
                if (listener != null) {
                    listener.onIpModelResolved(model);
                }
            }
        });
    }

    private IpModel lookup() {
        try {
            EQManagerUtils.checkConnectivity(context, provider, roamingState.wifiOnly, roamingState.roamingMode);
            if (service == null) {
                return null;
            }
            ServerResponse response = service.lookupIp(options);
            if (response == null || response.isError()) {
                EQLog.w(TAG, "IP lookup failed: " + (response == null ? "no response" : response.getErrorDescription()));
                return null;
            }
            return parse(response.readBody());
        } catch (Exception e) {
            EQLog.w(TAG, "IP lookup not done: " + e);
            return null;
        }
    }

    /** Reads {"ip": ..., "isp": ...} or a bare address. */
    private static IpModel parse(String body) throws Exception {
        if (body == null || body.trim().isEmpty()) {
            return null;
        }
        String text = body.trim();
        String ip = text;
        String isp = null;
        if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            ip = json.optString("ip", null);
            isp = json.optString("isp", null);
        }
        InetAddress address = ip != null ? InetAddress.getByName(ip) : null;
        return new IpModel(ip, IpAddressUtils.protocolOf(address), isp);
    }
}
