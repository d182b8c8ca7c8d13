/*
 * Menu button handler for an available network row: logs the tap and shows the dialog given at
 * construction.
 */
package app.pairing.home.listeners;

import android.view.View;

import com.orange.evdalor.pairing.ui.home.AvailableWifiFragment;

import app.analytics.firebase.AnalyticsManager;
import androidx.appcompat.app.AlertDialog;

public class AvailableWifiMenuListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public AvailableWifiMenuListener(AvailableWifiFragment fragment, AlertDialog dialog) {
        // The caller builds the dialog; each tap shows that same instance.
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsManager.getInstance().logSelectContent("wifi_clic_dispo_menu", null);
        dialog.show();
    }
}
