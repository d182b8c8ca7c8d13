/*
 * Trust-badge screen that also handles the confirmation dialog for the improvement-program data
 * collection setting. A positive answer turns collection off and a negative one turns it on. Each
 * answer stores the "allow_program_collect" preference, switches analytics and IxroTo stats in
 * memory, and updates the badge's improvement-program permission to match.
 */
package com.orange.evdalor.otb;

import android.content.SharedPreferences;

import com.orange.essentials.otb.OtbActivity;
import com.orange.essentials.otb.manager.TrustBadgeManager;
import com.orange.essentials.otb.model.type.GroupType;
import com.orange.evdalor.EvdaLorApp;

import app.ixroto.manager.IxroToManager;
import settings.prefs.SettingsStore;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.ui.CommonAlertDialogFragment;
import app.settings.SettingsConfigManager;

public class CustomOTBActivity extends OtbActivity implements CommonAlertDialogFragment.DialogListener {

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnalyticsManager.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().logViewItem(this, "Badge", null);
    }

    /**
     * Neither handler reads dialogId, so any dialog that reports to this listener flips the
     * setting.
     */
    @Override
    public void onDialogPositiveClick(int dialogId) {
        SettingsConfigManager.getInstance();
        // Store the refusal of the improvement program collection
        SharedPreferences.Editor editor = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit();
        // Stored as false so the refusal outlasts the process; the analytics and IxroTo flags
        // below only change the running state.
        editor.putBoolean("allow_program_collect", false);
        // apply writes the preference asynchronously and returns at once; the in-memory flags
        // below take effect immediately either way.
        editor.apply();
        AnalyticsManager.getInstance().setAnalyticsEnabled(false);
        IxroToManager.getInstance().statsEnabled = false;
        AnalyticsManager.getInstance().logSelectContent("badge_confiance_donnees_usage_off", null);
        AnalyticsManager.getInstance().setUserProperty("menu_apropos_capptain","off");
        //update badge
        TrustBadgeManager.INSTANCE.badgeChanged(TrustBadgeManager.INSTANCE.getSpecificPermission(GroupType.IMPROVEMENT_PROGRAM), false ,this);
    }

    /**
     * Mirror of the positive handler with every flag set to true, but without the selection event
     * or the user property.
     */
    @Override
    public void onDialogNegativeClick(int dialogId) {
        // Re-enabling stores "allow_program_collect" as true, then sets the in-memory flags and the
        // badge.
        SharedPreferences.Editor editor = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit();
        editor.putBoolean("allow_program_collect", true);
        editor.apply();
        AnalyticsManager.getInstance().setAnalyticsEnabled(true);
        IxroToManager.getInstance().statsEnabled = true;
        //update badge
        TrustBadgeManager.INSTANCE.badgeChanged(TrustBadgeManager.INSTANCE.getSpecificPermission(GroupType.IMPROVEMENT_PROGRAM), true ,this);
    }
}
