/*
 * Each time the timer fires, it calls refreshView on the held APN-in-settings activity, so the
 * Timer's schedule decides how often that screen is rebuilt.
 */
package app.assistance;

import com.orange.labs.diagmobile.sdk.activity.DgmActivityConfigApnInSettings;

import java.util.TimerTask;

/**
 * Task refreshing the settings activity
 */
public class SettingsRefreshTask extends TimerTask {
    public final DgmActivityConfigApnInSettings settingsActivity;

    public SettingsRefreshTask(DgmActivityConfigApnInSettings activity) {
        super();
        settingsActivity = activity;
    }

    @Override
    public void run() {
        settingsActivity.refreshView();
    }
}
