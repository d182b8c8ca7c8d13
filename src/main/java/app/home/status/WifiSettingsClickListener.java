/*
 * Logs an analytics event, then opens the system Wi‑Fi settings screen through an implicit
 * Settings intent started from the bloc's context.
 */
package app.home.status;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.analytics.firebase.AnalyticsManager;

import com.orange.monreseau.home.ui.pager.HomePagerBottomBloc;

public class WifiSettingsClickListener implements View.OnClickListener {

    public final HomePagerBottomBloc bloc;

    public WifiSettingsClickListener(HomePagerBottomBloc bloc) {
        this.bloc = bloc;
    }

    @Override
    public void onClick(View v) {
        AnalyticsManager.getInstance().logSelectContent("resAccessClic_desactiver_wifi", null);
        Context context = bloc.getContext();
        // The system resolves this action to whichever activity declares the Wi‑Fi settings
        // action.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }
}
