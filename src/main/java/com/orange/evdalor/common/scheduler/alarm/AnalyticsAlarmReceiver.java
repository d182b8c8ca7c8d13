/*
 * On each alarm broadcast, syncs collected stats at once if the collection client is connected,
 * and otherwise sets the "must_send_eq1_stat" preference flag. In both cases it then logs
 * installed apps and records today's date as the integer user property "alarm_last_update". Last,
 * it stores the current time in milliseconds under "last_alarm_update_stat".
 */
package com.orange.evdalor.common.scheduler.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.orange.evdalor.EvdaLorApp;

import app.analytics.firebase.AnalyticsManager;

import app.equalone.CollectionManager;

import app.settings.SettingsConfigManager;

import settings.prefs.SettingsStore;

import support.content.alarm.BaseAlarmReceiver;

import java.util.Calendar;

/**
 * AnalyticsAlarmReceiver is a broadcast receiver called each time the analytics alarm triggers.
 */
public class AnalyticsAlarmReceiver extends BaseAlarmReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String message = "onReceive() called with: " + "context = [" + context + "], intent = [" + intent + "]";

        if (CollectionManager.getInstance().coreClient.isConnected()) {
            CollectionManager.getInstance().syncStats();
        } else {
            SettingsConfigManager.getInstance();
            // Remember that the EQ1 stat must be sent once connected
            SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit()
                    .putBoolean("must_send_eq1_stat", true).apply();
        }

        // Analytics
        AnalyticsManager.getInstance().logInstalledApps();
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        Calendar calendar = Calendar.getInstance();
        // The pattern gives year, month and day as eight digits, which parse within int range, so
        // 0 is stored only if parsing fails.
        CharSequence date = DateFormat.format("yyyyMMdd", calendar);
        int lastUpdate;
        try {
            lastUpdate = Integer.parseInt(date.toString());
        } catch (NumberFormatException e) {
            String error = "Error in parsing " + date;
            lastUpdate = 0;
        }
        analyticsManager.setUserProperty("alarm_last_update", lastUpdate);
        SettingsConfigManager.getInstance();
        SettingsStore settingsStore = SettingsStore.getInstance(EvdaLorApp.appContext);
        // The same Calendar instance supplies both the date property and this timestamp, so the
        // two stored values describe one moment.
        long timeInMillis = calendar.getTimeInMillis();
        SharedPreferences.Editor editor = settingsStore.preferences.edit();
        editor.putLong("last_alarm_update_stat", timeInMillis);
        editor.apply();

    }


}
