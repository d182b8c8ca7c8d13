package host;

import android.net.Network;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Host piece: Robolectric's Network, whose name lookup (Android's InetAddress.getAllByNameOnNet, absent
 * from the JVM) resolves through the JVM, so that connections opened on a network reach their host.
 */
@Implements(Network.class)
public class ShadowNetwork extends org.robolectric.shadows.ShadowNetwork {
    @Implementation
    protected InetAddress[] getAllByName(String host) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }
}
