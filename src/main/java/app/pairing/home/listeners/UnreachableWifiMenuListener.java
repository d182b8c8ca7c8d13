package app.pairing.home.listeners;

import android.view.View;

import com.orange.monreseau.pairing.ui.home.UnreachableWifiFragment;

import app.analytics.firebase.AnalyticsManager;
import j.b.k.i_2;

/**
 * Logs the menu event, then shows the given dialog. The fragment argument is accepted but not
 * stored.
 */
public class UnreachableWifiMenuListener implements View.OnClickListener {

    public final i_2 dialog;

    public UnreachableWifiMenuListener(UnreachableWifiFragment fragment, i_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsManager.getInstance().logSelectContent("wifi_clic_hors_portee_menu", null);
        dialog.show();
    }

}
