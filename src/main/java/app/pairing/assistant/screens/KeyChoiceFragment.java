/*
 * Lets the user choose how to supply the box key: QR scan, WPS, manual entry or the assistant,
 * each handed to the flow listener. onActivityCreated hides the QR button when the device has no
 * camera and the WPS button when the current network is missing or lacks WPS support, and puts the
 * network's SSID into the explanation. The QR path runs through startQrScan, which asks for the
 * camera permission with request code 2. onRequestPermissionsResult retries the scan on grant or
 * sets permanentlyDenied; the next onResume turns that flag into a dialog whose positive button
 * opens the app's system settings page.
 */
package app.pairing.assistant.screens;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.evdalor.pairing.ui.privateconnexion.PairingKeyInputFragment;
import com.orange.wifiorange.R;

import java.util.Objects;

import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.ui.CommonAlertDialogFragment;
import app.wifi.WifiStateManager;
import wifi.config.BoxResources;
import app.wifi.model.WifiAccessPoint;
import app.settings.SettingsConfigManager;

public class KeyChoiceFragment extends PairingBaseFragment implements View.OnClickListener, CommonAlertDialogFragment.DialogListener {

    /**
     * Set only when the camera permission was denied and the system will no longer show a
     * rationale. onResume consumes and clears it, so the settings dialog appears once per such
     * denial.
     */
    public boolean permanentlyDenied =false;

    // --- Fragment lifecycle ------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.pairing_how_to_get_livebox_key_choice_fragment,
                container, false);

        return v;
    }

    @Override
    public void onCreate(Bundle aSavedInstance) {
        super.onCreate(aSavedInstance);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar(R.string.pairing_connection_assistant_title);

        View qrCodeButton = getView().findViewById(R.id.pairing_how_to_get_livebox_key_choice_fragment_qr_code_button);

        // Only devices reporting a camera get a click listener; otherwise the button is removed
        // from the layout with GONE.
        if (this.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            qrCodeButton.setOnClickListener(this);
        } else {
            qrCodeButton.setVisibility(View.GONE);
        }

        // The null check short-circuits, so capabilities is never read when no network is
        // selected.
        if (WifiStateManager.getInstance().currentNetwork == null ||
                !BoxResources.supportsWps(WifiStateManager.getInstance().currentNetwork.capabilities)) {
            getView().findViewById(R.id.pairing_how_to_get_livebox_key_choice_fragment_wps_button).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.pairing_how_to_get_livebox_key_choice_fragment_wps_button)
                    .setOnClickListener(this);
        }

        // The manual key and assistant buttons are wired unconditionally, unlike the QR and WPS
        // buttons above.
        getView().findViewById(R.id.pairing_how_to_get_livebox_key_choice_fragment_manual_key_button)
                .setOnClickListener(this);
        getView().findViewById(R.id.pairing_how_to_get_livebox_key_choice_fragment_assistant_button)
                .setOnClickListener(this);
        WifiAccessPoint network = WifiStateManager.getInstance().currentNetwork;
        TextView explanation = (TextView) getView()
                .findViewById(R.id.pairing_how_to_get_livebox_key_choice_fragment_explanation);

        if (network != null) {
            // For example, with SSID "Home" the string receives "Home" as its format argument.
            // With no network an empty string is passed, so the format still gets its argument.
            explanation.setText(getString(R.string.pairing_choose_way_to_enter_livebox_key, network.ssid));
        } else {
            explanation.setText(getString(R.string.pairing_choose_way_to_enter_livebox_key, ""));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionChoixMode", null);
        // The permission result is delivered before the fragment resumes, so a denial made in the
        // system prompt is seen here on the following resume.
        if (permanentlyDenied) {
            AnalyticsManager.getInstance().logTechnicalEvent("permission_locked_CAMERA", null);
            //Ask user to accept camera usage
            CommonAlertDialogFragment
                    .newInstanceWithTarget(
                            this, 0, 1, false,
                            getString(com.v3d.eps.R.string.app_name), 0,
                            getString(R.string.dialog_locked_camera_permission),
                            getString(R.string.dialog_button_cancel),
                            getString(R.string.dialog_button_OK),
                            false, R.color.supporting_green
                    ).show(getActivity().getSupportFragmentManager(), "alert_dialog");
            // Cleared right after showing, so later resumes do not reopen the dialog.
            permanentlyDenied = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Objects.requireNonNull(AnalyticsManager.getInstance());
    }

    // --- View events -------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Each branch logs its own analytics label before delegating to the flow listener; any
        // other view id is ignored.
        switch (v.getId()) {
            case R.id.pairing_how_to_get_livebox_key_choice_fragment_qr_code_button:
                AnalyticsManager.getInstance().logSelectContent("reseaux_wifi_connexion_qrcode", null);
                startQrScan();
                break;
            case R.id.pairing_how_to_get_livebox_key_choice_fragment_wps_button:
                AnalyticsManager.getInstance().logSelectContent("reseaux_wifi_connexion_wps", null);
                flowListener.onWpsRequested(this);
                break;
            case R.id.pairing_how_to_get_livebox_key_choice_fragment_manual_key_button:
                AnalyticsManager.getInstance().logSelectContent("reseaux_wifi_saisie_cle", null);
                flowListener.onManualKeyRequested(this, PairingKeyInputFragment.Action.KEY_NEW);
                break;
            case R.id.pairing_how_to_get_livebox_key_choice_fragment_assistant_button:
                AnalyticsManager.getInstance().logSelectContent("reseaux_wifi_assistant_connexion", null);
                flowListener.onAssistantRequested(this);
                break;
        }
    }

    public final void startQrScan() {
        // When isNotFirstQrcode() returns false, the listener's onCameraUnavailable is called and
        // no permission is asked for.
        if (!SettingsConfigManager.getInstance().isNotFirstQrcode()) {
            flowListener.onCameraUnavailable(this);
        } else {
            // Verify that the necessary permissions have been granted
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 2 must match the check in onRequestPermissionsResult. The answer
                // arrives asynchronously, so nothing after this call starts the scan.
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        2);
            } else {
                flowListener.onQrScanRequested(this);
            }
        }
    }

    /**
     * Handles only request code 2 and reads only the first result, since a single permission was
     * requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers empty arrays
        if (requestCode == 2 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AnalyticsManager.getInstance().logTechnicalEvent("permission_granted_CAMERA", null);
                // Calling startQrScan again re-checks the permission, which now passes, so the
                // scan is requested through onQrScanRequested.
                startQrScan();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                AnalyticsManager.getInstance().logTechnicalEvent("permission_denied_CAMERA", null);
                String permission = permissions[0];
                // After a denial, a false rationale means the system will not prompt again, so
                // only then is the flag set. A plain denial leaves it false and the next tap asks
                // again.
                if (!shouldShowRequestPermissionRationale(permission)) {
                    permanentlyDenied = true;
                }
            }
        }
    }

    @Override
    public void onDialogNegativeClick(int dialogId) {}

    @Override
    public void onDialogPositiveClick(int dialogId) {
        // Only dialog id 1 opens settings; any other id does nothing.
        if (dialogId == 1) {
            // open Preferences App Settings on Smartphone
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package URI built from this app's package name makes
            // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details page, where the
            // camera permission can be granted again.
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }
}
