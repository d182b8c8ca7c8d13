package app.pairing.home.listeners;

import android.view.View;

import com.orange.monreseau.pairing.ui.home.AvailableWifiFragment;

import app.analytics.firebase.AnalyticsManager;
import j.b.k.i_2;

/**
 * Logs the menu event, then shows the dialog given at construction. The fragment argument is
 * accepted but not kept.
 */
public class AvailableWifiMenuListener implements View.OnClickListener {

    public final i_2 dialog;

    public AvailableWifiMenuListener(AvailableWifiFragment fragment, i_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsManager.getInstance().logSelectContent("wifi_clic_dispo_menu", null);
        dialog.show();
    }
}
