// Stand-in for the IxroTo (Apps+) SDK configuration: keeps what the app gives it.
package app.ixroto.manager;

import android.content.Context;

import com.orange.essentials.ixroto.api.IxroToEnvironment;

import app.ixroto.listener.AppListListener;

public class IxroToConfig {
    public final Context context;
    public final String apiKey;
    public final boolean statsAllowed;
    public AppListListener listener;
    public boolean debug = false;
    public IxroToEnvironment environment = IxroToEnvironment.PRODUCTION;

    public IxroToConfig(Context context, String apiKey, boolean statsAllowed) {
        this.context = context;
        this.apiKey = apiKey;
        this.statsAllowed = statsAllowed;
    }
}
