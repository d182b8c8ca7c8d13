package support.content.alarm;

import android.content.BroadcastReceiver;

/**
 * Base of the receivers started by the app's repeating alarms.
 */
public abstract class BaseAlarmReceiver extends BroadcastReceiver {
}
