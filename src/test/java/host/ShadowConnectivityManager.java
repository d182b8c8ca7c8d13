package host;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host piece: Robolectric's ConnectivityManager, where a network request is answered as on a device:
 * when the active network has what the request asks for, the callback gets it (onAvailable) on the
 * platform's callback thread; otherwise it waits.
 */
@Implements(ConnectivityManager.class)
public class ShadowConnectivityManager extends org.robolectric.shadows.ShadowConnectivityManager {
    @RealObject
    ConnectivityManager manager;

    @Implementation
    protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
        super.requestNetwork(request, callback);
        Network network = getActiveNetwork();
        if (request.canBeSatisfiedBy(getNetworkCapabilities(network))) {
            Handler handler = ReflectionHelpers.callInstanceMethod(manager, "getDefaultHandler");
            handler.post(() -> callback.onAvailable(network));
        }
    }
}
