/*
 * Runs a Wi-Fi pairing flow as a series of screens swapped into one frame container. onCreate
 * picks the first screen from a boolean extra set by one of the static intent factories, or
 * restores the saved screen after the activity is recreated. Each screen gets this activity as its
 * flowListener and calls back here; the callback builds the next screen and pushes it with
 * replaceFragment, so the back stack grows by one entry per step. Choosing a network leads to
 * handlePairingInfo, which shows a pairing popup and starts pairing, and the outcome arrives later
 * as a bus event. Dialog clicks, the camera-permission result and Wi-Fi state events all use the
 * currentFragment, alertDialog and cameraPermissionLocked fields.
 */
package com.orange.monreseau.pairing.ui.privateconnexion;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.orange.evdalor.common.otto.event.PairingResultEvent;
import com.orange.evdalor.pairing.WifiNetworkManager;
import com.orange.evdalor.pairing.ui.PassWifiActivity;
import com.orange.evdalor.pairing.ui.privateconnexion.PairingKeyInputFragment;
import com.orange.monreseau.pairing.utils.PairingUtils;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;

import evdalor.app.EvdaLorBaseActivity;
import app.auth.AuthenticationManager;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.ui.CommonAlertDialogFragment;
import e.a.e.h.event.model.WifiStateEvent;
import app.wifi.WifiStateManager;
import app.wifi.model.WifiAccessPoint;
import pairing.ui.PairingCallback;
import pairing.wps.BoxChoiceFragment;
import app.pairing.assistant.screens.KeyChoiceFragment;
import app.pairing.assistant.screens.PairingBaseFragment;
import app.pairing.assistant.screens.PairingFlowListener;
import pairing.ui.assistant.TagDetailFragment;
import pairing.ui.assistant.TagSearchFragment;
import pairing.ui.assistant.WelcomeFragment;
import pairing.ui.qrcode.QrCodeFragment;
import pairing.ui.qrcode.QrScanFirstTimeFragment;
import pairing.ui.qrcode.QrScanFragment;
import pairing.wps.LocalisationFragment;
import pairing.wps.WelcomeWpsFragment;
import pairing.wps.WpsFragment;
import pairing.wps.WpsHelpFragment;
import app.settings.SettingsConfigManager;
import app.diag.ota.DeviceUtils;

/**
 * Acts as both the PairingFlowListener and the PairingCallback handed to the screens, so screen
 * changes, dialog button clicks and network choices all come back to this one activity.
 */
public class PairingPrivateConnectionActivity extends EvdaLorBaseActivity implements PairingFlowListener, PairingCallback {

    /**
     * Specific intent to directly go to the assistant
     *
     * @param context Context
     * @return Intent
     */
    public static Intent createAssistantIntent(Context context) {
        Intent resultIntent = new Intent(context, PairingPrivateConnectionActivity.class);
        // onCreate reads this key back with exactly this spelling; the four factory keys mix
        // underscores, a hyphen and camel case, so renaming one means changing both places.
        resultIntent.putExtra("direct_assistant", true);
        return resultIntent;
    }

    /**
     * Specific intent to directly go to QrCode scan
     *
     * @param context Context
     * @return Intent
     */
    public static Intent createQrCodeIntent(Context context) {
        Intent resultIntent = new Intent(context, PairingPrivateConnectionActivity.class);
        resultIntent.putExtra("direct-qr-code", true);
        return resultIntent;
    }

    /**
     * Specific intent to directly go to Manual key
     *
     * @param context Context
     * @return Intent
     */
    public static Intent createManualKeyIntent(Context context) {
        Intent resultIntent = new Intent(context, PairingPrivateConnectionActivity.class);
        resultIntent.putExtra("direct_manuel_key", true);
        return resultIntent;
    }

    public static Intent createWpsIntent(Context context) {
        Intent resultIntent = new Intent(context, PairingPrivateConnectionActivity.class);
        // Resets the shared box type on the WifiStateManager singleton as soon as the intent is
        // built, whether or not the intent is ever started.
        WifiStateManager.getInstance().boxType = PairingUtils.BoxType.UNKNOWN;
        resultIntent.putExtra("directWPS", true);
        return resultIntent;
    }

    /**
     * Screen saved in onSaveInstanceState and restored in onCreate. Only onCreate,
     * showQrCodeScanner and onFragmentSaved set it; replaceFragment does not, so it follows the
     * visible screen only when that screen calls onFragmentSaved.
     */
    public PairingBaseFragment currentFragment;
    /**
     * Set only by handlePairingInfo and handed to DeviceUtils.handlePairingResult. The other
     * dialogs use local variables with the same name, which leaves this field untouched, so it
     * stays null until a pairing is started here.
     */
    public CommonAlertDialogFragment alertDialog;
    /**
     * Set when the camera permission is denied with no rationale to show. onResume reads it once,
     * shows the settings dialog and clears it.
     */
    public boolean cameraPermissionLocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pairing_private_connection_activity);

        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        if (savedInstanceState != null) {
            // getFragment returns the instance the fragment manager restored under the key written
            // in onSaveInstanceState.
            currentFragment = (PairingBaseFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mCurrentFragment");
            if (currentFragment != null) {
                // flowListener is a plain field and is not kept across recreation, so it has to be
                // set again or the restored screen's callbacks would reach no listener.
                currentFragment.flowListener = this;
                getSupportFragmentManager().beginTransaction().replace(R.id.livebox_connection_frame_layout, currentFragment).commitAllowingStateLoss();
            }
        } else {
            PairingBaseFragment pairingBaseFragment;
            WifiAccessPoint wifiAccessPoint = WifiStateManager.getInstance().currentNetwork;
            // A fresh start needs a current network with a non-empty SSID, because the screens
            // pair against it. Otherwise the activity closes before showing anything.
            // handlePairingInfo sets this value before it relaunches the activity.
            if (wifiAccessPoint == null || TextUtils.isEmpty(wifiAccessPoint.ssid)) {
                finish();
                return;
            }

            // The extras are checked in a fixed order: WPS, QR code, manual key, assistant, then
            // the default key-choice screen. If several are set, the first one in this order wins.
            if (getIntent().getBooleanExtra("directWPS", false)) {
                pairingBaseFragment = new WelcomeWpsFragment();
                Bundle args = new Bundle();
                pairingBaseFragment.setArguments(args);
                pairingBaseFragment.flowListener = this;

            } else if (getIntent().getBooleanExtra("direct-qr-code", false)) {
                // showQrCodeScanner commits its own screen and sets currentFragment. It may also
                // only request the camera permission, leaving the container empty until the
                // permission result arrives, so the shared commit below must be skipped.
                showQrCodeScanner();
                return;

            } else if (getIntent().getBooleanExtra("direct_manuel_key", false)) {
                pairingBaseFragment = PairingKeyInputFragment.newInstance(PairingKeyInputFragment.Action.KEY_NEW, this, this);
            } else {
                if (getIntent().getBooleanExtra("direct_assistant", false)) {
                    pairingBaseFragment = new WelcomeFragment();
                    Bundle args = new Bundle();
                    pairingBaseFragment.setArguments(args);
                    pairingBaseFragment.flowListener = this;

                } else {
                    pairingBaseFragment = new KeyChoiceFragment();
                    Bundle args = new Bundle();
                    pairingBaseFragment.setArguments(args);
                    pairingBaseFragment.flowListener = this;
                }
            }

            // The first screen is not added to the back stack, so the back-stack count stays at
            // zero here and going back from this screen leaves the activity.
            getSupportFragmentManager().beginTransaction().replace(R.id.livebox_connection_frame_layout,
                    pairingBaseFragment).commitAllowingStateLoss();

            currentFragment = pairingBaseFragment;
        }
    }

    /**
     * Dialog types: 1 is the locked-camera dialog, 2 the visitor dialog (identify / Pass Wi-Fi), and
     * 3 is the Wi-Fi-disabled dialog, which has no negative button.
     */
    @Override
    public void onDialogNegativeClick(int typePopup) {
        // Type 1 negative is Cancel on the locked-camera dialog and closes the flow. Type 2
        // negative starts sign-in and keeps the activity open. Type 3 has no negative button and
        // falls to default.
        switch (typePopup) {
            case 1:
                finish();
                break;
            case 2:
                AuthenticationManager.getInstance().signIn();
                break;
            default:
        }
    }

    @Override
    public void onDialogPositiveClick(int typePopup) {
        switch (typePopup) {

            // Wi-Fi-disabled dialog: opens the system Wi-Fi settings and closes this flow, so the
            // user starts pairing again after turning Wi-Fi on.
            case 3:
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                finish();
                break;
            case 2:
                // Visitor dialog: the Pass Wi-Fi screen opens on top and this activity stays
                // underneath.
                startActivity(new Intent(this, PassWifiActivity.class));
                break;
            case 1:
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI points the details-settings screen at this app, where the user
                // can grant the camera permission that was locked.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finish();
                break;
            default:
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // With more than one back-stack entry in a flow started by createWpsIntent, Up
                // pops back to the entry named WpsFragment, inclusive. replaceFragment names each
                // entry after the screen being left, so this returns to the WPS screen itself. If
                // no entry has that name, nothing is popped.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    if (getIntent().getBooleanExtra("directWPS", false)) {
                        getSupportFragmentManager().popBackStack(WpsFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        onBackPressed();
                    }
                } else {
                    // With at most one entry, Up leaves the current step, so the soft keyboard is
                    // hidden first, for example when a key-input screen has focus.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                    }
                    onBackPressed();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Subscribe
    public void onPairingResultEvent(PairingResultEvent pairingResultEvent) {
        // Receives the outcome of WifiNetworkManager.pair via the Otto bus. DeviceUtils also gets
        // the popup stored by handlePairingInfo, which is null if no pairing started here. A true
        // return closes the activity.
        if (DeviceUtils.handlePairingResult(this, pairingResultEvent, alertDialog)) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Code 2 is the camera request made in showQrCodeScanner. A cancelled request gives
            // empty arrays and changes nothing. On grant, showQrCodeScanner runs again and now
            // gets past the permission check.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AnalyticsManager.getInstance().logTechnicalEvent("permission_granted_CAMERA", null);
                    showQrCodeScanner();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    AnalyticsManager.getInstance().logTechnicalEvent("permission_denied_CAMERA", null);
                    // shouldShowRequestPermissionRationale returns false once the user has chosen
                    // not to be asked again, so the denial is treated as locked and onResume
                    // offers the settings dialog. Any other denial simply closes the flow.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        cameraPermissionLocked = true;
                    } else {
                        finish();
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Analytics
        AnalyticsManager.getInstance().logViewItem(this, "ConnexionPrivee", null);

        // Show popup to redirect to settings if the camera permission is locked
        if (cameraPermissionLocked) {
            // Runs after the permission result, because the system permission prompt pauses this
            // activity and it resumes once the prompt closes. Dialog type 1 leads to app settings
            // or finish in the click handlers.
            AnalyticsManager.getInstance().logTechnicalEvent("permission_locked_CAMERA", null);
            CommonAlertDialogFragment alertDialog = CommonAlertDialogFragment.newInstance(1, false, this.getString(com.v3d.eps.R.string.app_name), 0, getString(R.string.dialog_locked_camera_permission), this.getString(R.string.dialog_button_cancel), getString(R.string.dialog_button_OK), false, R.color.supporting_green);
            alertDialog.show(this.getSupportFragmentManager(), "alert_dialog");
            // Cleared so that later resumes do not show the dialog again.
            cameraPermissionLocked = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment requires the fragment to still be attached to this FragmentManager, so
        // currentFragment must point at a screen that has not been removed.
        if (currentFragment != null) {
            getSupportFragmentManager().putFragment(outState, "mCurrentFragment", currentFragment);
        }
    }

    @Subscribe
    public void onWifiStateChangeEvent(WifiStateEvent wifiStateEvent) {

        // Wifi counts as active while enabled or enabling
        Context applicationContext = getApplicationContext();
        // Wi-Fi counts as off when there is no application context, and also in the disabled,
        // disabling and unknown states. Only enabled or enabling suppresses the dialog.
        boolean bEnable = false;
        if (applicationContext != null) {
            int wifiState = ((WifiManager) applicationContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getWifiState();
            bEnable = wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING;
        }
        if (!bEnable) {
            // Type 3 passes null for the negative label, so only OK is offered, and OK opens the
            // Wi-Fi settings and finishes.
            CommonAlertDialogFragment alertDialog = CommonAlertDialogFragment.newInstance(3, false, this.getString(com.v3d.eps.R.string.app_name), 0, getString(R.string.pairing_private_wifi_disabled), null, getString(R.string.dialog_button_OK), false, R.color.supporting_green);
            alertDialog.show(this.getSupportFragmentManager(), "alert_dialog");
        }
    }

    @Override
    public void onNetworkSelected(WifiAccessPoint wifiAccessPoint) {

        // Decision order: an operator hotspot needs a signed-in user, otherwise the visitor dialog
        // is shown. The second test reads as (registered and not connected) or hotspot, so a
        // connected hotspot still pairs there. A network that is not connected relaunches the flow
        // with that network as current. A connected network pairs directly. A null choice is
        // ignored.
        if (wifiAccessPoint != null) {
            if (wifiAccessPoint.operatorHotspot) {
                // if the user is not identified, display a pop-up
                boolean bauth = AuthenticationManager.getInstance().isAuthenticated();
                if (!bauth) {

                    // Logs that the visitor popup was shown; the user's choice is handled in the
                    // dialog click callbacks as type 2.
                    AnalyticsManager.getInstance().logSelectContent("pophotspot_visiteur_affichage", null);
                    // propose the user to identify himself
                    CommonAlertDialogFragment alertDialog = CommonAlertDialogFragment.newInstance(2, true, this.getString(R.string.pairing_visitor_dialog_title), R.drawable.homepage_bloc_illus_connexionwifi, this.getString(R.string.pairing_visitor_dialog_message), this.getString(R.string.pairing_identify_dialog_message), this.getString(R.string.pairing_pass_wifi_dialog_message), false, R.color.supporting_green);
                    alertDialog.show(this.getSupportFragmentManager(), "alert_dialog");

                } else {
                    // user authentified, propose the hotspot connection
                    handlePairingInfo(true, wifiAccessPoint);
                }

            } else if (wifiAccessPoint.registered && !wifiAccessPoint.connected || wifiAccessPoint.hotspot) {
                handlePairingInfo(true, wifiAccessPoint);

            } else if (!wifiAccessPoint.connected) {
                // restart the flow with the selected network
                handlePairingInfo(false, wifiAccessPoint);
            } else {
                // start quick pairing
                handlePairingInfo(true, wifiAccessPoint);
            }
        }
    }

    @Override
    public void onScreenNamed(PairingBaseFragment fragmentScreen, String qrCodeData) {
        // The scanned text is passed under the qrcode argument, and this activity serves as both
        // flowListener and presenter of the result screen.
        QrCodeFragment qrCodeFragment = new QrCodeFragment();
        Bundle args = new Bundle();
        args.putString("qrcode", qrCodeData);
        qrCodeFragment.setArguments(args);
        qrCodeFragment.flowListener = this;
        qrCodeFragment.presenter = this;

        replaceFragment(fragmentScreen, qrCodeFragment);
    }

    @Override
    public void onFragmentSaved(PairingBaseFragment fragmentScreen) {
        // The only way a screen pushed by replaceFragment becomes the one saved for recreation.
        this.currentFragment = fragmentScreen;
    }

    @Override
    public void onCameraUnavailable(PairingBaseFragment fragmentScreen) {
        // Sends the user to the first-time scan screen instead of the scanner, pushed onto the
        // back stack.
        QrScanFirstTimeFragment qrScanFirstTimeFragment = new QrScanFirstTimeFragment();
        Bundle args = new Bundle();
        qrScanFirstTimeFragment.setArguments(args);
        qrScanFirstTimeFragment.flowListener = this;

        replaceFragment(fragmentScreen, qrScanFirstTimeFragment);
    }

    @Override
    public void onCloseRequested(PairingBaseFragment fragmentScreen) {
        // Pushes the WPS screen. The screen being left names the new back-stack entry.
        WpsFragment wpsFragment = new WpsFragment();
        Bundle args = new Bundle();
        wpsFragment.setArguments(args);
        wpsFragment.flowListener = this;

        replaceFragment(fragmentScreen, wpsFragment);
    }

    @Override
    public void onWpsRequested(PairingBaseFragment fragmentScreen) {
        WelcomeWpsFragment welcomeWpsFragment = new WelcomeWpsFragment();
        Bundle args = new Bundle();
        welcomeWpsFragment.setArguments(args);
        welcomeWpsFragment.flowListener = this;

        replaceFragment(fragmentScreen, welcomeWpsFragment);
    }

    @Override
    public void onQrScanRequested(PairingBaseFragment fragmentScreen) {
        // Pushes the scanner directly, without the permission and first-time checks that
        // showQrCodeScanner applies.
        replaceFragment(fragmentScreen, QrScanFragment.newInstance(this));
    }

    @Override
    public void onBackRequested(PairingBaseFragment fragmentScreen) {
        BoxChoiceFragment boxChoiceFragment = new BoxChoiceFragment();
        Bundle args = new Bundle();
        boxChoiceFragment.setArguments(args);
        boxChoiceFragment.flowListener = this;
        // Pushes the box-choice screen as a new step.
        replaceFragment(fragmentScreen, boxChoiceFragment);
    }

    @Override
    public void onNextStepRequested(PairingBaseFragment fragmentScreen) {
        TagDetailFragment tagDetailFragment = new TagDetailFragment();
        Bundle args = new Bundle();
        tagDetailFragment.setArguments(args);
        tagDetailFragment.flowListener = this;
        // Pushes the tag-detail screen; the screen being left stays reachable with Back.
        replaceFragment(fragmentScreen, tagDetailFragment);
    }

    @Override
    public void onHelpRequested(PairingBaseFragment fragmentScreen) {
        WpsHelpFragment wpsHelpFragment = new WpsHelpFragment();
        Bundle args = new Bundle();
        wpsHelpFragment.setArguments(args);
        wpsHelpFragment.flowListener = this;
        // Pushes the WPS help screen as a further step.
        replaceFragment(fragmentScreen, wpsHelpFragment);
    }

    @Override
    public void onScreenRequested(PairingBaseFragment fragmentScreen, int step) {
        LocalisationFragment localisationFragment = new LocalisationFragment();

        Bundle args = new Bundle();
        // The step number reaches the new screen as its index argument. TagSearchFragment below
        // receives its step the same way.
        args.putInt("index", step);

        localisationFragment.setArguments(args);
        localisationFragment.flowListener = this;

        replaceFragment(fragmentScreen, localisationFragment);
    }

    @Override
    public void onBoxStepRequested(PairingBaseFragment fragmentScreen, int step) {
        TagSearchFragment tagSearchFragment = new TagSearchFragment();
        Bundle args = new Bundle();
        args.putInt("index", step);
        tagSearchFragment.flowListener = this;
        tagSearchFragment.setArguments(args);
        replaceFragment(fragmentScreen, tagSearchFragment);
    }

    @Override
    public void onManualKeyRequested(PairingBaseFragment fragmentScreen, PairingKeyInputFragment.Action action) {
        // Builds the key-input screen for the requested action with this activity as both
        // callbacks, the same factory onCreate uses with KEY_NEW.
        PairingKeyInputFragment pairingFragment = PairingKeyInputFragment.newInstance(action, this, this);

        replaceFragment(fragmentScreen, pairingFragment);
    }

    @Override
    public void onAssistantRequested(PairingBaseFragment fragmentScreen) {
        WelcomeFragment welcomeFragment = new WelcomeFragment();
        Bundle args = new Bundle();
        welcomeFragment.setArguments(args);
        welcomeFragment.flowListener = this;

        // Pushes the assistant welcome screen, the same screen onCreate shows for
        // createAssistantIntent.
        replaceFragment(fragmentScreen, welcomeFragment);
    }

    /**
     * Display the show Qr code
     */
    public final void showQrCodeScanner() {
        // If the first-time QR flag is not yet set, the intro screen is shown without any camera
        // check. Otherwise the camera permission must be granted: if it is not, the permission is
        // requested with code 2 and the screen is left unchanged until onRequestPermissionsResult
        // calls back here.
        PairingBaseFragment fragmentScreen;

        // Display Qr code page only if some preconditions are true
        if (!SettingsConfigManager.getInstance().isNotFirstQrcode()) {
            fragmentScreen = new QrScanFirstTimeFragment();
            Bundle args = new Bundle();
            fragmentScreen.setArguments(args);
            fragmentScreen.flowListener = this;

        } else {
            // Check for camera permission
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                return;
            }
            fragmentScreen = QrScanFragment.newInstance(this);
        }

        // Inject fragment
        super.getSupportFragmentManager().beginTransaction().replace(R.id.livebox_connection_frame_layout, fragmentScreen).commit();
        // This commit uses no back stack, so the QR screen replaces the flow's root and Up from it
        // leaves the activity.
        currentFragment = fragmentScreen;
    }

    public final void replaceFragment(Fragment fragmentOut, Fragment fragmentIn) {
        // Each entry is named after the outgoing screen's simple class name, which
        // onOptionsItemSelected relies on. commit() throws if called after the state has been
        // saved, unlike the commitAllowingStateLoss calls in onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.livebox_connection_frame_layout, fragmentIn).addToBackStack(fragmentOut.getClass().getSimpleName()).commit();
    }

    /**
     * Handle user tap on network items
     *
     * @param needPairing      if pairing is desired
     * @param wifiAccessPoint network definitions
     */
    public final void handlePairingInfo(boolean needPairing, WifiAccessPoint wifiAccessPoint) {
        if (needPairing) {
            // alertDialog is assigned before pairing starts, so onPairingResultEvent can hand this
            // popup to DeviceUtils. runOnUiThread runs the show at once when already on the main
            // thread and posts it otherwise.
            alertDialog = DeviceUtils.createPairingPopup(this, wifiAccessPoint.ssid);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
                }
            });
            WifiNetworkManager.getInstance().pair(wifiAccessPoint, null, null);
        } else {
            // The chosen network is passed through the singleton rather than the intent. The new
            // instance, started with no extras, reads it in onCreate and opens the key-choice
            // screen, while this instance stays open behind it.
            WifiStateManager.getInstance().currentNetwork = wifiAccessPoint;
            Intent intent = new Intent(this, PairingPrivateConnectionActivity.class);
            startActivity(intent);
        }
    }
}
