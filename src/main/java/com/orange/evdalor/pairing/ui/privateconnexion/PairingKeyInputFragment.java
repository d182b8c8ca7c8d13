/*
 * Asks for the security key of WifiStateManager's current network, saves a Wi-Fi configuration
 * built from that key, and passes the confirmed network to the PairingCallback. newInstance stores
 * the Action in the arguments, and onCreateView reads it back. onActivityCreated wires the key
 * field and the connect button and sets the screen title from the current network. Submitting,
 * through the connect button or the keyboard's done action, runs submitKey, which normalizes the
 * key and saves it, then either forwards the network or shows a retry error dialog through
 * showError.
 */
package com.orange.evdalor.pairing.ui.privateconnexion;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.ui.CommonAlertDialogFragment;
import app.wifi.WifiStateManager;
import wifi.config.BoxResources;
import wifi.config.WifiConfigFactory;
import app.wifi.model.WifiAccessPoint;
import pairing.ui.PairingCallback;
import app.pairing.assistant.screens.PairingBaseFragment;
import app.pairing.assistant.screens.PairingFlowListener;
import com.orange.monreseau.connectivity.SecurityType;
import com.orange.evdalor.pairing.exceptions.WifiConfigurationFactoryException;
import com.orange.evdalor.pairing.exceptions.WifiConfigurationFactoryInvalidKeyException;
import com.orange.wifiorange.R;

public class PairingKeyInputFragment extends PairingBaseFragment implements View.OnClickListener {

    public static final String TAG = PairingKeyInputFragment.class.getSimpleName();

    /**
     * Chooses the setup done in onActivityCreated and the branch taken in submitKey.
     */
    public enum Action {
        KEY_NEW,
        KEY_MODIFY
    }

    public Action action;
    public EditText keyInput = null;

    public PairingCallback callback;

    /**
     * The action travels by name in the arguments Bundle, while the flow listener and the callback
     * are set directly as fields and are not stored in the Bundle.
     */
    public static PairingKeyInputFragment newInstance(final Action action, final PairingFlowListener pairingFlowListener, final PairingCallback callback) {
        PairingKeyInputFragment fragment = new PairingKeyInputFragment();

        Bundle args = new Bundle();
        args.putString("action", action.name());

        fragment.flowListener = pairingFlowListener;
        fragment.callback = callback;
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Every method is empty, so typing neither validates the key nor enables the button.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // EMPTY
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // EMPTY
        }

        @Override
        public void afterTextChanged(Editable s) {
            // EMPTY
        }

    };

    /**
     * Submits on the done action or on any key event, such as a hardware enter key. Posting runs
     * submitKey after this callback returns, and returning false lets the editor's default
     * handling still run.
     */
    public final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (actionId == EditorInfo.IME_ACTION_DONE || event != null) {
                v.post(new Runnable() {
                    public void run() {
                        submitKey();
                    }
                });
            }
            return false;
        }
    };

    /**
     * Needs keyInput for its window token; it does nothing when detached from an activity or when
     * no input method manager is available.
     */
    public final void hideKeyboard() {

        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(keyInput.getWindowToken(), 0);
            }
        }
    }

    /**
     * While resumed, shows a retry dialog targeted at this fragment; otherwise it finishes the
     * host activity instead of showing a dialog.
     */
    public final void showError(int errorRef) {
        String error = getActivity().getString(errorRef);
        if (isResumed()) {
            CommonAlertDialogFragment
                    .newInstanceWithTarget(this,
                            0,
                            7896,
                            false,
                            getString(R.string.pairing_fav_wait_connection_error_title),
                            0,
                            error,
                            null,
                            getString(R.string.btn_retry),
                            false,
                            R.color.supporting_green)
                    .show(getActivity().getSupportFragmentManager(),
                            PairingKeyInputFragment.class.getSimpleName());

        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Reads and normalizes the typed key, hides the keyboard, then saves a configuration for the
     * current network and reports the outcome.
     */
    public final void submitKey() {
        String key = BoxResources.normalize(keyInput.getText().toString());

        hideKeyboard();

        // Do the connection
        WifiAccessPoint ap = WifiStateManager.getInstance().currentNetwork;
        // Without a current network, nothing is saved and no error is shown.
        if (ap != null) {

            switch (action) {

                case KEY_NEW:

                    ap.wifiSecurityKey = BoxResources.normalize(key);

                    try {
                        // buildConfiguration may throw; saveConfiguration's boolean decides
                        // between forwarding the network and showing the generic error.
                        boolean success = WifiStateManager.getInstance().saveConfiguration(WifiConfigFactory.buildConfiguration(ap, ap.wifiSecurityKey));
                        if (success) {
                            // Re-read after the save so the callback gets the network the manager
                            // now holds; a null network or a missing callback is reported as a
                            // configuration error.
                            WifiAccessPoint confirmedAp = WifiStateManager.getInstance().currentNetwork;
                            if (callback != null && confirmedAp != null) {
                                callback.onNetworkSelected(confirmedAp);
                            } else {
                                showError(R.string.pairing_cnx_error_create_wifi_config);
                            }
                        } else {
                            showError(R.string.pairing_cnx_error_create_wifi_config);
                        }

                    } catch (WifiConfigurationFactoryInvalidKeyException e) {
                        // A rejected key logs an analytics select-content event and shows the key
                        // error; other factory failures show the generic configuration error.
                        AnalyticsManager.getInstance().logSelectContent("connexion_manuelle_ko", null);
                        showError(R.string.pairing_cnx_error_key);
                    } catch (WifiConfigurationFactoryException e) {
                        showError(R.string.pairing_cnx_error_create_wifi_config);
                    }
                    break;
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar(R.string.pairing_manual_key_button_label);

        // View-dependent setup runs only when the view exists.
        if (getView() != null) {
            keyInput = getView().findViewById(R.id.fav_key_input_edit);
            keyInput.setOnEditorActionListener(editorActionListener);
            keyInput.addTextChangedListener(textWatcher);
            keyInput.setOnClickListener(this);

            TextView connectButton = getView().findViewById(R.id.fav_key_input_bt_connect);

            switch (action) {
                case KEY_MODIFY:
                    break;

                case KEY_NEW: {
                    WifiAccessPoint ap = WifiStateManager.getInstance().currentNetwork;
                    // The title is set only for a current network with a non-empty SSID; otherwise
                    // the layout's default title stays.
                    if (ap != null && !TextUtils.isEmpty(ap.ssid)) {
                        String title;
                        // Example: SecurityType.NONE gives the open-network title and hides the
                        // input with INVISIBLE, which keeps its space in the layout; any other
                        // type gives the key title.
                        boolean isEncrypted = (ap.securityType != SecurityType.NONE);
                        if (!isEncrypted) {
                            title = getActivity().getString(R.string.pairing_fav_key_input_title_open, ap.ssid);
                            keyInput.setVisibility(View.INVISIBLE);
                        } else {
                            title = getActivity().getString(R.string.pairing_fav_key_input_title, ap.ssid);
                        }
                        ((TextView) getView().findViewById(R.id.fav_key_input_txt_title)).setText(title);
                    }
                    break;
                }

            }

            connectButton.setOnClickListener(this);
        }

        // Prevent opening keyboard
        keyInput.post(new Runnable() {
            @Override
            public void run() {

                hideKeyboard();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // keyInput shares this listener, but only the connect button's id submits.
        if (v.getId() == R.id.fav_key_input_bt_connect) {
            submitKey();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The fragment must be created through newInstance: Action.valueOf throws
        // IllegalArgumentException for a name that matches no constant.
        action = Action.valueOf(getArguments().getString("action"));

        return inflater.inflate(R.layout.pairing_key_input_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen-view event every time the fragment resumes.
        AnalyticsManager.getInstance().logViewItem(getActivity(), "ConnexionSaisieClef", null);
    }
}
