// Stand-in for the IxroTo (Apps+) SDK's connectivity receiver: once a network is back, it asks the
// manager to load the app list again for the listener that was waiting for it.
package app.ixroto.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ixroto.listener.AppListListener;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public final AppListListener listener;

    public NetworkChangeReceiver(AppListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            IxroToManager.getInstance().refreshApps(listener);
        }
    }
}
