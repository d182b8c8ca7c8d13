/*
 * Menu button handler for an out-of-range network row: logs a menu-specific label and shows the
 * dialog passed at construction.
 */
package app.pairing.home.listeners;

import android.view.View;

import com.orange.evdalor.pairing.ui.home.UnreachableWifiFragment;

import app.analytics.firebase.AnalyticsManager;
import androidx.appcompat.app.AlertDialog;

public class UnreachableWifiMenuListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public UnreachableWifiMenuListener(UnreachableWifiFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // This label differs from the row click label, so menu taps are counted separately.
        AnalyticsManager.getInstance().logSelectContent("wifi_clic_hors_portee_menu", null);
        dialog.show();
    }

}
