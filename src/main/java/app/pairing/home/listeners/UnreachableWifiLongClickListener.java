/*
 * Long-press handler for an out-of-range network row. It logs the same label as a plain click and
 * shows the dialog passed at construction.
 */
package app.pairing.home.listeners;

import android.view.View;

import com.orange.evdalor.pairing.ui.home.UnreachableWifiFragment;

import app.analytics.firebase.AnalyticsManager;
import androidx.appcompat.app.AlertDialog;

public class UnreachableWifiLongClickListener implements View.OnLongClickListener {

    public final AlertDialog dialog;

    public UnreachableWifiLongClickListener(UnreachableWifiFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onLongClick(View v) {
        AnalyticsManager.getInstance().logSelectContent("wifi_clic_hors_portee", null);
        dialog.show();
        // Returning true consumes the gesture, so the click handler does not also fire.
        return true;
    }

}
