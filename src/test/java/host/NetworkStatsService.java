package host;

import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.os.SystemClock;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host piece: the platform's "netstats" system service, which NetworkStatsManager reads. It keeps, per
 * network type and uid, the bytes received and sent since boot; they start at zero and move only as a
 * run sets them.
 */
public final class NetworkStatsService {
    private static final Map<List<Integer>, long[]> counters = new ConcurrentHashMap<>();

    /** Sets the bytes that uid has received and sent since boot on networkType (ConnectivityManager.TYPE_MOBILE or TYPE_WIFI). */
    public static void set(int networkType, int uid, long rxBytes, long txBytes) {
        counters.put(List.of(networkType, uid), new long[]{rxBytes, txBytes});
    }

    static INetworkStatsService create() {
        return ReflectionHelpers.createDelegatingProxy(INetworkStatsService.class, new NetworkStatsService());
    }

    public INetworkStatsSession openSessionForUsageStats(int flags, String callingPackage) {
        return ReflectionHelpers.createDelegatingProxy(INetworkStatsSession.class, this);
    }

    public NetworkStats getDeviceSummaryForNetwork(NetworkTemplate template, long start, long end) {
        return getSummaryForAllUid(template, start, end, false);
    }

    /** One entry per uid that moved bytes on the template's network type. */
    public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean includeTags) {
        int rule = template.getMatchRule();
        int type = rule == NetworkTemplate.MATCH_MOBILE ? ConnectivityManager.TYPE_MOBILE : rule == NetworkTemplate.MATCH_WIFI ? ConnectivityManager.TYPE_WIFI : -1;
        NetworkStats stats = new NetworkStats(SystemClock.elapsedRealtime(), counters.size());
        counters.forEach((key, bytes) -> {
            if (key.get(0) == type) {
                stats.insertEntry(null, key.get(1), NetworkStats.SET_DEFAULT, NetworkStats.TAG_NONE, bytes[0], 0, bytes[1], 0, 0);
            }
        });
        return stats;
    }
}
