// Stand-in for the IxroTo (Apps+) SDK manager. There is no catalogue backend here: it keeps the
// configuration and the sections it holds (none until the host gives some), answers list requests
// with them as the SDK does after a load, and records statistics while they are enabled.
package app.ixroto.manager;

import android.content.SharedPreferences;

import com.orange.essentials.ixroto.model.IxroToSection;

import app.ixroto.listener.AppListListener;

import java.util.ArrayList;

public class IxroToManager {

    public interface StatsListener {
        void onStoreOpen(String packageName);

        void onAppShared(String packageName);
    }

    public static IxroToManager instance;
    public IxroToConfig config;
    public SharedPreferences prefs;
    public boolean statsEnabled = true;
    public final ArrayList<IxroToSection> sections = new ArrayList<>();
    public final ArrayList<String> stats = new ArrayList<>();

    public final StatsListener statsListener = new StatsListener() {
        @Override
        public void onStoreOpen(String packageName) {
            trackStat("storeOpen", packageName);
        }

        @Override
        public void onAppShared(String packageName) {
            trackStat("appShared", packageName);
        }
    };

    public static synchronized IxroToManager getInstance() {
        if (instance == null) {
            instance = new IxroToManager();
        }
        return instance;
    }

    public StatsListener getStatsListener() {
        return statsListener;
    }

    public void refreshApps(AppListListener callback) {
        if (config == null) {
            callback.onError(0);
            return;
        }
        callback.onListLoaded(new ArrayList<>(sections), false);
        if (config.listener != null && config.listener != callback) {
            config.listener.onListLoaded(new ArrayList<>(sections), false);
        }
    }

    public void trackStat(String event, String packageName) {
        if (statsEnabled && (config == null || config.statsAllowed)) {
            stats.add(packageName == null ? event : event + ":" + packageName);
        }
    }
}
