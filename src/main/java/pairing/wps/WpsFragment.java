/*
 * Runs the push-button WPS connection and shows its progress, outcome and retry option.
 * onActivityCreated binds the views and reads the box type from WifiStateManager. Each onResume
 * hides both buttons and calls startWps, which picks the per-box texts and pictures, keeps the
 * screen on, starts WPS through WifiManager and starts a two-minute countdown that drives the
 * progress bar. WpsCallbackHandler reports start, success and failure through updateStatus, which
 * switches between the progress, error and connected layouts on the UI thread. onPause undoes
 * startWps by clearing the keep-screen-on flag, cancelling the timer and cancelling WPS.
 */
package pairing.wps;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.analytics.firebase.AnalyticsManager;
import app.wifi.WifiStateManager;
import app.pairing.assistant.screens.PairingBaseFragment;
import app.settings.SettingsConfigManager;
import com.orange.monreseau.home.ui.HomeActivity;
import com.orange.monreseau.pairing.utils.PairingUtils;
import com.orange.wifiorange.R;

/**
 * WPS MAIN SCREEN
 */
public class WpsFragment extends PairingBaseFragment implements View.OnClickListener {


    // ---------------------------------------------------
    // Attributes
    // ---------------------------------------------------

    // constants
    public static final String TAG = WpsFragment.class.getSimpleName();

    // UI objects
    public ProgressBar progressBar;
    public TextView progressTextView;
    public Button rescanButton;
    public Button finishButton;
    /**
     * A new timer is created by each startWps call and cancelled on success, failure or pause; it
     * is null until the first onResume.
     */
    public CountDownTimer timeoutTimer;
    /**
     * Remaining-time threshold in milliseconds for the next accessibility announcement; it drops
     * by 10000 each time it is crossed.
     */
    public int timeoutCounter = 0;
    public TextView errorMessage;
    public TextView message;
    public ImageView image;
    // model objects
    public PairingUtils.BoxType boxType;
    /**
     * These resources are chosen in startWps and used later by updateStatus, so startWps has to
     * run before any WPS callback arrives.
     */
    public int connectedMsgRes;
    public int connectedImageRes;
    public int errorImageRes;

    // ---------------------------------------------------
    // Public methods
    // ---------------------------------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar(com.orange.wifiorange.R.string.pairing_wps_button_label);
        // Shared state written by the box choice screen; the ordinal switch in startWps needs it
        // non-null.
        boxType = WifiStateManager.getInstance().boxType;

        // Setup views
        rescanButton = (Button) getView().findViewById(com.orange.wifiorange.R.id.fragment_wps_bt_rescan);
        rescanButton.setOnClickListener(this);
        finishButton = (Button) getView().findViewById(com.orange.wifiorange.R.id.fragment_wps_btn_finish);
        finishButton.setOnClickListener(this);
        progressTextView = (TextView) getView().findViewById(com.orange.wifiorange.R.id.fragment_wps_progress_textview);
        progressBar = (ProgressBar) getView().findViewById(com.orange.wifiorange.R.id.fragment_wps_progress_bar);
        message = (TextView) getView().findViewById(com.orange.wifiorange.R.id.fragment_wps_message);
        errorMessage = (TextView) getView().findViewById(com.orange.wifiorange.R.id.fragment_wps_error_message);
        image = (ImageView) getView().findViewById(com.orange.wifiorange.R.id.fragment_wps_image);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.orange.wifiorange.R.id.fragment_wps_bt_rescan) {
            // Rescan is visible only in the error layout, where onFailed has already cancelled the
            // timer, so startWps begins a fresh WPS request with a new timer.
            startWps();
        } else if (v.getId() == com.orange.wifiorange.R.id.fragment_wps_btn_finish) {
            // Finishes the pairing activity and opens HomeActivity in its place, which ends the
            // flow.
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            getActivity().finish();
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.orange.wifiorange.R.layout.pairing_wps_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // timeoutTimer is created by startWps from onResume, and onPause follows onResume in the
        // lifecycle, so it exists here.
        timeoutTimer.cancel();
        WifiManager wifiManager = (WifiManager)
                getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Stops any WPS attempt still running once the screen is left; the next onResume starts a
        // new one.
        wifiManager.cancelWps(null);

        if (AnalyticsManager.getInstance() == null) {
            throw null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both buttons start hidden; updateStatus shows rescan on failure and finish on success.
        rescanButton.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);
        startWps();
        AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionWPSEnCours", null);
    }

    public final void startWps() {
        // Resets the layout after an earlier failure: message shown, error text hidden, error
        // image chosen again.
        message.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.GONE);
        errorImageRes = R.drawable.pairing_warning_icon;

        // Texts and pictures are picked by ordinal, so they depend on BoxType's declaration order.
        // The connected variants are stored for updateStatus(..., 100).
        switch (boxType.ordinal()) {
            case 0:
                message.setText(com.orange.wifiorange.R.string.pairing_btn_wps_msg_connecting_unknown);
                image.setImageResource(R.drawable.pairing_livebox_v4);
                connectedImageRes = R.drawable.pairing_wps_connected_unknown;
                connectedMsgRes = R.string.pairing_btn_wps_msg_connected_unknown;
                getView().announceForAccessibility(getString(R.string.pairing_btn_wps_msg_connecting_unknown));
                break;
            case 3:
                message.setText(com.orange.wifiorange.R.string.pairing_btn_wps_msg_connecting_livebox_pro_v2);
                image.setImageResource(R.drawable.pairing_wps_connecting_livebox_pro_v2);
                connectedImageRes = R.drawable.pairing_wps_connected_livebox_pro_v2;
                connectedMsgRes = R.string.pairing_btn_wps_msg_connected_livebox_pro_v2;
                getView().announceForAccessibility(getString(R.string.pairing_btn_wps_msg_connecting_livebox_pro_v2));
                break;
            case 4:
                message.setText(com.orange.wifiorange.R.string.pairing_btn_wps_msg_connecting_livebox_pro_v3);
                image.setImageResource(R.drawable.pairing_wps_connecting_livebox_pro_v3);
                connectedImageRes = R.drawable.pairing_wps_connected_livebox_pro_v3;
                connectedMsgRes = R.string.pairing_btn_wps_msg_connected_livebox_pro_v3;
                getView().announceForAccessibility(getString(R.string.pairing_btn_wps_msg_connecting_livebox_pro_v3));
                break;
            case 2:
                message.setText(com.orange.wifiorange.R.string.pairing_btn_wps_msg_connecting_livebox_play);
                image.setImageResource(R.drawable.pairing_wps_connecting_livebox_play);
                connectedImageRes = R.drawable.pairing_wps_connected_livebox_play;
                connectedMsgRes = R.string.pairing_btn_wps_msg_connected_livebox_play;
                getView().announceForAccessibility(getString(R.string.pairing_btn_wps_msg_connecting_livebox_play));
                break;
            case 1:
                message.setText(com.orange.wifiorange.R.string.pairing_btn_wps_msg_connecting_livebox_2);
                image.setImageResource(R.drawable.pairing_wps_connecting_livebox_2);
                connectedImageRes = R.drawable.pairing_wps_connected_livebox_2;
                connectedMsgRes = R.string.pairing_btn_wps_msg_connected_livebox_2;
                getView().announceForAccessibility(getString(R.string.pairing_btn_wps_msg_connecting_livebox_2));
                break;
            case 5:
                message.setText(com.orange.wifiorange.R.string.pairing_btn_wps_msg_connecting_livebox_play);
                image.setImageResource(R.drawable.pairing_wps_connecting_livebox_v4);
                connectedImageRes = R.drawable.pairing_wps_connected_livebox_play;
                connectedMsgRes = R.string.pairing_btn_wps_msg_connected_livebox_4;
                getView().announceForAccessibility(getString(R.string.pairing_btn_wps_msg_connecting_livebox_play));
                break;
            case 6:
                image.setImageResource(R.drawable.pairing_wps_connecting_unknown);
                message.setText(com.orange.wifiorange.R.string.pairing_btn_wps_msg_connecting_unknown);
                connectedImageRes = R.drawable.pairing_wps_connected_unknown;
                connectedMsgRes = R.string.pairing_btn_wps_msg_connected_unknown;
                getView().announceForAccessibility(getString(R.string.pairing_btn_wps_msg_connecting_unknown));
                break;
            default:
                break;
        }

        // Keeps screen on during Box WPS-ing phase
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WpsCallbackHandler wpsCallbackHandler = new WpsCallbackHandler();

        WpsInfo wpsConfig = new WpsInfo();
        // PBC is push-button configuration: the phone waits for the WPS button on the box to be
        // pressed, and no PIN is used.
        wpsConfig.setup = WpsInfo.PBC;
        wifiManager.startWps(wpsConfig, wpsCallbackHandler);
        // Clears the status text and puts the bar at 0 before the countdown starts.
        updateStatus("", 0);
        long delay = 10000;
        // Timeout
        timeoutCounter = 11 * 10000;
        // Counts down 12 * 10000 = 120000 ms, with a tick every 1000 ms.
        timeoutTimer = new CountDownTimer(12 * delay, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Time left as a percentage of 120000 ms, e.g. 90000 ms left gives 75, so the bar
                // shows 25.
                int progress = (int) ((millisUntilFinished / ((float) 12 * delay)) * 100);
                progressBar.setProgress(100 - progress);
                // timeoutCounter starts at 110000, so the first announcement comes once less than
                // 110000 ms remain, and then roughly every 10000 ms after that.
                if (millisUntilFinished < timeoutCounter) {
                    timeoutCounter -= 10000;
                    // A tick can arrive after the fragment has been detached; isAdded guards the
                    // getView and getString calls that need it attached.
                    if (WpsFragment.this.isAdded()) {
                        WpsFragment.this.getView().announceForAccessibility(WpsFragment.this.getString(R.string.pairing_btn_wps_msg_connecting_livebox_play));
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        timeoutTimer.start();
    }

    /**
     * Turns WifiManager's WPS results into updateStatus calls; startWps passes a new instance with
     * each request.
     */
    public class WpsCallbackHandler extends WifiManager.WpsCallback {

        @Override
        public void onStarted(String pin) {
            // Box pin string or empty string if no pin
            updateStatus(WpsFragment.this.getString(com.orange.wifiorange.R.string.pairing_in_progress), 0);
        }

        @Override
        public void onSucceeded() {
            // The success event is logged before the timer is stopped and the screen updated.
            AnalyticsManager.getInstance().logTechnicalEvent("connexion_wps_ok", null);
            // Success - cancel timer
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }

            // 100 switches to the connected layout with the finish button, through the second
            // runnable in updateStatus.
            updateStatus("", 100);
        }

        @Override
        public void onFailed(int reason) {
            // Failure - cancel timer
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }

            AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            SettingsConfigManager paramsManager = SettingsConfigManager.getInstance();
            paramsManager.getVersionName();

            String reasonString;

            // Maps the platform failure codes to names for analytics; an unlisted code n becomes
            // "reason_n", e.g. 9 gives "reason_9".
            switch (reason) {
                case WifiManager.WPS_AUTH_FAILURE:
                    reasonString = "WPS_AUTH_FAILURE";
                    break;
                case WifiManager.WPS_OVERLAP_ERROR:
                    reasonString = "WPS_OVERLAP_ERROR";
                    break;
                case WifiManager.WPS_TIMED_OUT:
                    reasonString = "WPS_TIMED_OUT";
                    break;
                case WifiManager.WPS_TKIP_ONLY_PROHIBITED:
                    reasonString = "WPS_TKIP_ONLY_PROHIBITED";
                    break;
                case WifiManager.WPS_WEP_PROHIBITED:
                    reasonString = "WPS_WEP_PROHIBITED";
                    break;
                default:
                    reasonString = String.valueOf("reason_" + reason);
            }

            Bundle bundle = new Bundle();
            bundle.putString("reason", reasonString);

            // The event name carries the reason, e.g. WPS_TIMED_OUT gives
            // connexion_wps_ko_WPS_TIMED_OUT, and the bundle repeats it under "reason".
            analyticsManager.logTechnicalEvent("connexion_wps_ko_" + reasonString, bundle);

            // -1 selects the error layout with the rescan button and the error image.
            updateStatus(WpsFragment.this.getString(com.orange.wifiorange.R.string.pairing_wps_error_msg), -1);
        }

    }

    /**
     * Set progress bar status with given text. If progress param is -1 show the rescan layout.
     *
     * @param text     status text
     * @param progress progress finished. negative number means error.
     */
    public void updateStatus(final String text, final int progress) {
        // Views are changed only inside runOnUiThread, so the WPS callbacks and startWps can call
        // this method either way.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Update text
                progressTextView.setText(text);
                // Zero and up keep the progress layout. Only negative values show the error
                // layout, and the text is set in both cases.
                if (progress > -1) {
                    progressBar.setVisibility(View.VISIBLE);
                    rescanButton.setVisibility(View.GONE);
                    //Update progress
                    progressBar.setProgress(progress);
                } else {
                    message.setVisibility(View.GONE);
                    errorMessage.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    rescanButton.setVisibility(View.VISIBLE);
                    image.setImageResource(errorImageRes);
                    // The announcement is the error title immediately followed by the failure
                    // text.
                    getView().announceForAccessibility(WpsFragment.this.getString(R.string.pairing_wps_error_tittle) + text);
                }
            }
        });

        // Both runnables go through runOnUiThread in order, so this one runs after the first and
        // replaces the progress bar it made visible with the connected layout.
        if (progress == 100) {
            // Change to final text.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    message.setVisibility(View.VISIBLE);
                    errorMessage.setVisibility(View.GONE);
                    // Uses the connected message and picture that startWps chose for this box.
                    message.setText(getString(connectedMsgRes));
                    image.setImageResource(connectedImageRes);
                    WpsFragment.this.getView().announceForAccessibility(getString(connectedMsgRes));
                }
            });
        }
    }
}
