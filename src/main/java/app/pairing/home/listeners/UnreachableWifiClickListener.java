/*
 * Click handler for an out-of-range network row: logs the tap and shows the dialog passed in at
 * construction, the same instance on each click.
 */
package app.pairing.home.listeners;

import android.view.View;

import com.orange.evdalor.pairing.ui.home.UnreachableWifiFragment;

import app.analytics.firebase.AnalyticsManager;
import androidx.appcompat.app.AlertDialog;

public class UnreachableWifiClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public UnreachableWifiClickListener(UnreachableWifiFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Shares its analytics label with the long-press handler, so the two gestures are not told
        // apart.
        AnalyticsManager.getInstance().logSelectContent("wifi_clic_hors_portee", null);
        dialog.show();
    }

}
