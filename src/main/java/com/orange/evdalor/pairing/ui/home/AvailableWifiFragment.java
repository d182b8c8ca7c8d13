/*
 * Shows the in-range Wi-Fi networks from WifiStateManager.networksBySsidKey as a list sorted by
 * signal, where each row has a signal icon, a padlock, a connectivity status and an accessibility
 * description. onViewCreated caches the list container and the empty-state text. onResume
 * registers with MainThreadBus and builds the list, and the two @Subscribe handlers rebuild it on
 * Wi-Fi state or list events until onPause unregisters. During the first build only, connected,
 * registered or hotspot networks are counted, and onResume sends that count to AnalyticsManager.
 */
package com.orange.evdalor.pairing.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.wifiorange.R;

import app.diag.ota.DeviceUtils;
import app.text.quotes.QuoteUtils;
import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.WifiStateEvent;
import e.a.e.h.event.model.ViewModel;
import e.a.e.h.ui.ConnectionUtils;
import app.wifi.WifiStateManager;
import app.wifi.model.WifiAccessPoint;
import app.wifi.sort.SignalComparator;
import pairing.ui.PairingCallback;
import app.pairing.home.listeners.AvailableWifiClickListener;
import app.pairing.home.listeners.AvailableWifiLongClickListener;
import app.pairing.home.listeners.AvailableWifiMenuListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AvailableWifiFragment extends Fragment {

    /**
     * Captured in onCreateView; populateList inflates every row with it, so rows can only be built
     * after onCreateView has run.
     */
    public LayoutInflater inflater;
    public LinearLayout listContainer;
    public TextView noResultsView;
    public PairingCallback callback;
    /**
     * Number of rows counted during the first build; it is never reset, so every later onResume
     * logs the same value again.
     */
    public int connectedCount;
    /**
     * True until the end of the first onResume, which limits counting to that first populateList
     * call.
     */
    public boolean initialLoad;

    public AvailableWifiFragment() {
        connectedCount = 0;
        initialLoad = true;
    }

    /**
     * Rebuilds the list from scratch on every call: it clears the old rows, filters and sorts the
     * shared map, then inflates one row per network or shows the no-result text. It needs
     * inflater, listContainer and noResultsView to be set, so it must only run after
     * onViewCreated.
     */
    public void populateList() {
        listContainer.removeAllViews();
        noResultsView.setVisibility(View.GONE);

        // Create sorted list of results
        HashMap<String, WifiAccessPoint> map = WifiStateManager.networksBySsidKey;
        ArrayList<WifiAccessPoint> list = new ArrayList<>();

        // A null map leaves the list empty, so the no-result message is shown.
        if (map != null) {
            // Filter list
            for (WifiAccessPoint ap : map.values()) {
                // Keep in-range networks, skipping the reserved SSID
                if (ap.inRange && !"examplebox".equalsIgnoreCase(QuoteUtils.unquote(ap.ssid))) {
                    list.add(ap);
                }
            }

            // Sort list
            Collections.sort(list, new SignalComparator());
        }

        String a11yStatus;
        // Example: with three in-range networks where one is named examplebox (in any case, with
        // or without quotes), two rows are added; if examplebox is the only one in range, the
        // no-result text appears instead.
        if (!list.isEmpty()) {
            for (WifiAccessPoint ap : list) {
                // Reset for each row so one network's status text never carries over into the next
                // row's description.
                a11yStatus = "";
                // Inflated without attaching so the row gets the container's layout params; it is
                // added explicitly with addView at the end of the loop.
                LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.pairing_wifi_list_item, listContainer, false);

                if (ap != null) {
                    TextView wifiSsidTv = itemLayout.findViewById(R.id.pairing_wifi_list_item_ssid_tv);
                    TextView wifiDescTV = itemLayout.findViewById(R.id.pairing_wifi_list_item_desc_tv);
                    ImageView wifiIv = itemLayout.findViewById(R.id.pairing_wifi_list_item_wifi_iv);
                    ImageView padlockIv = itemLayout.findViewById(R.id.pairing_wifi_list_item_padlock_iv);
                    ImageView connectivityIv = itemLayout.findViewById(R.id.pairing_wifi_list_item_connectivity_status_iv);
                    ProgressBar connectivityPb = itemLayout.findViewById(R.id.pairing_wifi_list_item_pb_test_connectivity_running);

                    FrameLayout flAnchor = itemLayout.findViewById(R.id.pairing_wifi_list_item_fl_anchor);

                    wifiSsidTv.setText(ap.ssid);

                    // The icon depends on both the display level and the hotspot flag, so a
                    // hotspot at the same level can get a different icon.
                    int wifiIconRes = ConnectionUtils.getPairingIcon(ap.wifiDisplayLevel, ap.hotspot);
                    wifiIv.setImageResource(wifiIconRes);

                    // Connected rows are counted on the first build whatever their connectivity
                    // state is.
                    if (ap.connected) {
                        // Accessibility
                        Context context = getContext();
                        // Ordinals: 1 connecting, 2 connected with internet, 3 connected without internet
                        switch (ap.connectivityState.ordinal()) {
                            case 3:
                                connectivityIv.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.common_status_warning));
                                connectivityIv.setVisibility(View.VISIBLE);
                                connectivityPb.setVisibility(View.GONE);
                                a11yStatus = context.getString(R.string.pairing_a11y_connected_without_internet);
                                break;
                            case 2:
                                connectivityIv.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.common_status_ok));
                                connectivityIv.setVisibility(View.VISIBLE);
                                connectivityPb.setVisibility(View.GONE);
                                a11yStatus = context.getString(R.string.pairing_a11y_connected_with_internet);
                                break;
                            case 1:
                                connectivityIv.setVisibility(View.GONE);
                                connectivityPb.setVisibility(View.VISIBLE);
                                a11yStatus = context.getString(R.string.pairing_a11y_connecting);
                                break;
                            // Any other ordinal shows the warning icon but leaves the status text
                            // empty, so the description ends without a status.
                            default:
                                connectivityIv.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.common_status_warning));
                                connectivityIv.setVisibility(View.VISIBLE);
                                connectivityPb.setVisibility(View.GONE);
                                break;
                        }

                        if (initialLoad){
                            connectedCount++;
                        }
                    } else {
                        // Saved networks and hotspots hide the padlock and count too. Example: one
                        // connected network, one saved network that is not connected and one open
                        // unknown network give connectedCount 2.
                        if (ap.registered || ap.hotspot) {
                            a11yStatus = getString(R.string.pairing_a11y_not_connected);
                            padlockIv.setVisibility(View.GONE);
                            if (initialLoad){
                                connectedCount++;
                            }
                        } else if (!ap.registered) {
                            padlockIv.setVisibility(View.VISIBLE);
                            a11yStatus = getString(R.string.pairing_a11y_not_configured);
                            if (ap.isWpsLegacyAvailable()) {
                                wifiDescTV.setVisibility(View.VISIBLE);
                                wifiDescTV.setText(getText(R.string.pair_scanWifi_list_wps_available));
                                a11yStatus += getString(R.string.pairing_a11y_wps_available);
                            }
                        }
                    }

                    // The description joins the shown SSID text, the raw display level and the
                    // status string built above.
                    itemLayout.setContentDescription(getString(R.string.pairing_a11y_wifi_description,
                            wifiSsidTv.getText(), ap.wifiDisplayLevel, a11yStatus));

                    // An options dialog is built for every row on each refresh. The host activity
                    // must be a EvdaLorBaseActivity or the cast throws. callback is null when
                    // the host is not a PairingCallback.
                    flAnchor.setOnClickListener(new AvailableWifiMenuListener(this, DeviceUtils.buildWifiOptionsDialog((EvdaLorBaseActivity) getActivity(), ap, callback)));
                    // Tap and long press are delegated to listeners that receive this fragment and
                    // the row's access point.
                    itemLayout.setOnClickListener(new AvailableWifiClickListener(this, ap));
                    itemLayout.setOnLongClickListener(new AvailableWifiLongClickListener(this, ap));

                    flAnchor.setContentDescription(getString(R.string.pairing_a11y_anchor_menu, wifiSsidTv.getText()));
                }

                listContainer.addView(itemLayout);
            }
        } else {
            noResultsView.setVisibility(View.VISIBLE);
            noResultsView.setText(getString(R.string.pair_wifi_available_no_result));
        }
    }

    /**
     * A failed cast is swallowed, so attaching to any host succeeds and callback keeps whatever it
     * already held.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (PairingCallback) context;
        } catch (ClassCastException e) {
            // EMPTY
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;

        return inflater.inflate(R.layout.pairing_wifi_list_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so bus events stop rebuilding the list while
        // the fragment is paused.
        MainThreadBus.getInstance().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered before the first build so that events arriving after it trigger rebuilds.
        MainThreadBus.getInstance().register(this);
        populateList();
        // Cleared after the first build, so later resumes and event refreshes no longer increase
        // connectedCount.
        initialLoad = false;

        Bundle bundle = new Bundle();
        // The count is sent as a string under the key "nombre" on every resume, not only the
        // first.
        bundle.putString("nombre", String.valueOf(connectedCount));
        AnalyticsManager.getInstance().logTechnicalEvent("nombre_wifi_connus_ou_ouverts", bundle);

    }

    /**
     * Any WifiStateEvent rebuilds the whole list, refreshing icons and connectivity status.
     */
    @Subscribe
    public void onSignalWifiChangeEvent(final WifiStateEvent event) {
        populateList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.pairing_wifi_list_fragment_tv_title);
        noResultsView = view.findViewById(R.id.pair_wifi_no_result);

        title.setText(R.string.pair_scanWifi_list_title);

        // No list is built here; the first build happens in onResume, once listContainer is
        // assigned.
        listContainer = view.findViewById(R.id.pairing_wifi_list_fragment_ll_wifi_list);
    }

    @Subscribe
    public void onWifiListChangeEvent(final ViewModel event) {
        populateList();
    }
}
