/*
 * Lists saved Wi-Fi networks that are currently out of range, sorted by SsidComparator, from the
 * same shared WifiStateManager.networksBySsidKey map as the in-range list. onViewCreated caches
 * the views and builds the list at once, onResume registers on MainThreadBus and builds it again,
 * and ViewModel events rebuild it until onPause unregisters. Each row opens one options dialog,
 * whether it is tapped, long-pressed or opened through its menu anchor.
 */
package com.orange.evdalor.pairing.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.wifiorange.R;

import app.diag.ota.DeviceUtils;
import app.text.quotes.QuoteUtils;
import evdalor.app.EvdaLorBaseActivity;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.ViewModel;
import app.wifi.WifiStateManager;
import app.wifi.model.WifiAccessPoint;
import app.wifi.sort.SsidComparator;
import app.pairing.home.listeners.UnreachableWifiClickListener;
import app.pairing.home.listeners.UnreachableWifiLongClickListener;
import app.pairing.home.listeners.UnreachableWifiMenuListener;
import com.squareup.otto.Subscribe;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class UnreachableWifiFragment extends Fragment {

    public LayoutInflater inflater;
    public LinearLayout listContainer;
    public TextView noResultsView;

    /**
     * Clears old rows before adding new ones, so the double build on first display (in
     * onViewCreated, then in onResume) never duplicates rows.
     */
    public void populateList() {
        listContainer.removeAllViews();
        noResultsView.setVisibility(View.GONE);

        // Create sorted list of results
        HashMap<String, WifiAccessPoint> map = WifiStateManager.networksBySsidKey;
        ArrayList<WifiAccessPoint> list = new ArrayList<>();
        if (map != null) {

            // Filter list
            for (WifiAccessPoint ap : map.values()) {
                // Only registered networks out of range
                if (ap.registered) {
                    // Both conditions are needed: a registered in-range network belongs to the
                    // in-range list, and an unregistered out-of-range network appears in neither
                    // list.
                    if(!ap.inRange){
                        list.add(ap);
                    }
                }
            }

            // Sort list
            Collections.sort(list, new SsidComparator());
        }

        if (!list.isEmpty()) {
            for (WifiAccessPoint ap : list) {

                LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.pairing_wifi_list_item, listContainer, false);
                if (ap != null) {
                    TextView wifiSsidTv = itemLayout.findViewById(R.id.pairing_wifi_list_item_ssid_tv);
                    // The SSID is shown without quotes, so the descriptions built from this text
                    // have no quotes either.
                    wifiSsidTv.setText(QuoteUtils.unquote(ap.ssid));

                    FrameLayout flAnchor = itemLayout.findViewById(R.id.pairing_wifi_list_item_fl_anchor);
                    // One dialog is built per row with no callback, and the same instance is
                    // shared by the anchor, tap and long-press listeners.
                    AlertDialog popupMenu = DeviceUtils.buildWifiOptionsDialog((EvdaLorBaseActivity) getActivity(), ap, null);
                    flAnchor.setOnClickListener(new UnreachableWifiMenuListener(this, popupMenu));
                    itemLayout.setOnClickListener(new UnreachableWifiClickListener(this, popupMenu));
                    itemLayout.setOnLongClickListener(new UnreachableWifiLongClickListener(this, popupMenu));
                    // The unreachable description template takes only the SSID, with no signal
                    // level or status.
                    itemLayout.setContentDescription(getString(R.string.pairing_a11y_wifi_unreachable_description, wifiSsidTv.getText()));
                    flAnchor.setContentDescription(getString(R.string.pairing_a11y_anchor_menu, wifiSsidTv.getText()));
                }

                listContainer.addView(itemLayout);
            }
        } else {
            // Also shown when the map is null.
            noResultsView.setVisibility(View.VISIBLE);
            noResultsView.setText(getString(R.string.pair_wifi_unreachable_no_result));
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
        MainThreadBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers first, then builds, so any later list change event triggers a rebuild.
        MainThreadBus.getInstance().register(this);
        populateList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.pairing_wifi_list_fragment_tv_title);
        noResultsView = view.findViewById(R.id.pair_wifi_no_result);

        title.setText(R.string.pair_configured_wifi_list_title);

        listContainer = view.findViewById(R.id.pairing_wifi_list_fragment_ll_wifi_list);
        // Builds right away so rows are visible before resume; this works only because
        // listContainer and noResultsView were assigned just above.
        populateList();
    }

    @Subscribe
    public void onWifiListChangeEvent(final ViewModel event) {
        populateList();
    }
}
