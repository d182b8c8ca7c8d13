package host;

import android.content.Context;
import android.net.INetworkStatsService;
import android.os.IBinder;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host piece: Robolectric's service manager, with the "netstats" service that it lacks (see NetworkStatsService). */
@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class ShadowServiceManager extends org.robolectric.shadows.ShadowServiceManager {
    static {
        addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class, NetworkStatsService.create());
    }

    /** Robolectric's lookup; declared here so that the first lookup adds the service above. */
    @Implementation
    protected static IBinder getService(String name) {
        return org.robolectric.shadows.ShadowServiceManager.getService(name);
    }
}
