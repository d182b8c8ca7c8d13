/*
 * Handles a tap in a Wi-Fi network's option menu. The tapped position is turned into a key from
 * menuItems, and the chosen network is stored as the shared current network. The key then selects
 * an action: open the system Wi-Fi settings, forget the network, start a private-connection
 * screen, or log off in the background. Six of the seven actions log an analytics event first. The
 * dialog is dismissed after every choice, whether the key is known or not.
 */
package pairing.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.ui.CommonAlertDialogFragment;
import app.wifi.WifiLogoffTask;
import com.orange.evdalor.pairing.WifiNetworkManager;
import app.wifi.WifiStateManager;
import app.wifi.model.WifiAccessPoint;
import com.orange.monreseau.pairing.ui.privateconnexion.PairingPrivateConnectionActivity;
import com.v3d.eps.R;

import java.util.LinkedHashMap;

public class WifiMenuClickListener implements DialogInterface.OnClickListener {
    public Context context;
    public WifiAccessPoint network;
    public FragmentManager fragmentManager;
    /**
     * The insertion order of the keys must match the order of the items shown in the menu, because
     * onClick maps positions through it.
     */
    public LinkedHashMap<Integer, String> menuItems;

    public WifiMenuClickListener(Context context, FragmentManager fragmentManager, WifiAccessPoint network, PairingCallback callback, LinkedHashMap<Integer, String> menuItems) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.network = network;
        this.menuItems = menuItems;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        // Set before the switch so that the removal below acts on this network through the
        // singleton.
        WifiStateManager.getInstance().currentNetwork = network;
        // Copies the keys in insertion order and indexes them by position: with keys 1234, 1235
        // and 1237, position 2 picks 1237. A position beyond the map size throws
        // ArrayIndexOutOfBoundsException.
        Integer itemKey = (Integer) menuItems.keySet().toArray()[position];
        switch (itemKey) {
            case 1234:
                // Android Wi-Fi settings
                AnalyticsManager.getInstance().logSelectContent("wifi_clic_dispo_menu_connecter", null);
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case 1235:
                // Forget this network from the list
                AnalyticsManager.getInstance().logSelectContent("wifi_clic_dispo_menu_oublier", null);
                // A false result shows an error dialog, which is skipped when no fragment manager
                // was given.
                boolean result = WifiStateManager.getInstance().removeNetworkConfig(WifiStateManager.getInstance().currentNetwork);
                if (!result) {

                        DialogFragment popupDialog = CommonAlertDialogFragment.newInstance(
                            39743987,
                            false,
                            context.getString(R.string.app_name),
                            com.orange.wifiorange.R.drawable.pairing_illustration,
                            context.getString(com.orange.wifiorange.R.string.pair_wifi_forget_error),
                            null,
                            context.getString(com.orange.wifiorange.R.string.pairing_ok_dialog_message),
                            false,
                            com.orange.wifiorange.R.color.supporting_green
                            );
                    if (fragmentManager != null) {
                        popupDialog.show(fragmentManager, "alert_dialog");
                    }
                }
                break;
            case 1236:
                // WPS connection case
                AnalyticsManager.getInstance().logSelectContent("wifi_clic_dispo_menu_wps", null);
                context.startActivity(PairingPrivateConnectionActivity.createWpsIntent(context));
                break;
            case 1237:
                // QRCODE connection case
                AnalyticsManager.getInstance().logSelectContent("wifi_clic_dispo_menu_qr_code", null);
                context.startActivity(PairingPrivateConnectionActivity.createQrCodeIntent(context));
                break;
            case 1238:
                // Manual key connection case
                AnalyticsManager.getInstance().logSelectContent("wifi_clic_dispo_menu_manuelle", null);
                context.startActivity(PairingPrivateConnectionActivity.createManualKeyIntent(context));
                break;
            case 1239:
                // Pairing assistant case
                AnalyticsManager.getInstance().logSelectContent("wifi_clic_dispo_menu_assistant", null);
                context.startActivity(PairingPrivateConnectionActivity.createAssistantIntent(context));
                break;
            case 1240:
                // Wifi logoff
                WifiNetworkManager manager = WifiNetworkManager.getInstance();
                // Logoff runs on a new thread with the network's ssid, so onClick returns and the
                // dialog closes without waiting for it.
                new Thread(new WifiLogoffTask(manager, network.ssid)).start();
                break;
            // An unknown key does nothing, but the dialog is still dismissed below.
            default:
                break;
        }
        dialogInterface.dismiss();
    }
}
