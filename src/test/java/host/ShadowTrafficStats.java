package host;

import android.net.TrafficStats;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.StandInServers;

/**
 * The host's byte counters of the app's UID: the device's can't be had here, so they count what
 * the stand-in servers receive from and send to the app (they start at zero).
 */
@Implements(TrafficStats.class)
public class ShadowTrafficStats extends org.robolectric.shadows.ShadowTrafficStats {
    @Implementation
    protected static long getUidRxBytes(int uid) {
        return uid == Process.myUid() ? StandInServers.sent.get() : TrafficStats.UNSUPPORTED;
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return uid == Process.myUid() ? StandInServers.received.get() : TrafficStats.UNSUPPORTED;
    }
}
