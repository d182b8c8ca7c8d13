/*
 * Shows the current connection (Wi‑Fi, mobile or none) as a title, a coloured subtitle, an icon
 * and a spoken description, read from the shared NetworkStateMonitor snapshot. onCreateView looks
 * up the views once. refreshConnectivity then fills them through showState, so it must not run
 * before those fields are set. Redraws come from onResume and from ConnectivityRefreshEvent on the
 * main-thread bus.
 */
package app.home.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.evdalor.common.model.connectivity.MRMobileInfo;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.model.connectivity.MRWifiInfo;
import com.orange.wifiorange.R;

import app.diag.ota.DeviceUtils;
import e.a.e.h.event.MainThreadBus;
import app.event.model.ConnectivityRefreshEvent;
import e.a.e.h.ui.ConnectionUtils;
import app.connectivity.NetworkStateMonitor;
import com.squareup.otto.Subscribe;

public class ConnectivityFragment extends Fragment {

    public static final String TAG = ConnectivityFragment.class.getSimpleName();

    public TextView titleView;
    public TextView subtitleView;
    public ImageView iconView;
    public ProgressBar progressBar;
    public View rootView;

    public final void refreshConnectivity() {
        MRNetworkInfo networkInfo = NetworkStateMonitor.getInstance().networkInfo;
        // With no snapshot yet, the views keep whatever they last showed.
        if(networkInfo == null){
            return;
        }
        switch (networkInfo.getActiveNetworkType()) {
            case WIFI:
                MRWifiInfo mrWifiInfo = networkInfo.getMRWifiInfo();
                // A Wi‑Fi network type with no Wi‑Fi details also leaves the views untouched.
                if (mrWifiInfo != null) {
                    String title = getString(R.string.home_connexion_title);
                    String subtitle;
                    // The literal matches the platform's placeholder for an SSID that cannot be
                    // read, so a generic label is shown instead.
                    if ("<unknown ssid>".equals(networkInfo.getMRWifiInfo().getSSIDToDisplay())) {
                        subtitle = getString(R.string.home_connexion_wifi_default);
                    } else {
                        subtitle = networkInfo.getMRWifiInfo().getSSIDToDisplay();
                    }
                    int textColor = getResources().getColor(R.color.core_orange);
                    int resId;
                    // The display level indexes the icon arrays. For example, if the hotspot array
                    // has four entries, level 2 picks wifiHotspotIcons[2], while -1 or 4 falls
                    // back to the fixed _big_3 drawable.
                    int level = mrWifiInfo.getWifiDisplayLevel();
                    Boolean isHotspot = mrWifiInfo.isHotspot();
                    // There are three cases: true uses the hotspot icons, false uses the private
                    // icons, and null uses the fixed _big_0 drawable whatever the level.
                    if (isHotspot != null) {
                        if (isHotspot == true) { // hotspot
                            if (level >= 0 && level < ConnectionUtils.wifiHotspotIcons.length) {
                                resId = ConnectionUtils.wifiHotspotIcons[level];
                            } else {
                                //unknown level
                                resId = R.drawable.homepage_dashboard_wifihotspot_big_3;
                            }
                        } else { //private wifi
                            if (level >= 0 && level < ConnectionUtils.wifiPrivateIcons.length) {
                                resId = ConnectionUtils.wifiPrivateIcons[level];
                            } else {
                                //unknown level
                                resId = R.drawable.homepage_dashboard_wifiprivate_big_3;
                            }
                        }
                    } else { //hotspot state unknown
                        resId = R.drawable.homepage_dashboard_wifihotspot_big_0;
                    }
                    showState(title, subtitle, textColor, resId);
                    // Here a null hotspot state takes the private-network wording, while the icon
                    // choice above handles null in its own branch.
                    if (mrWifiInfo.isHotspot() != null && mrWifiInfo.isHotspot() == true) {
                        // The SSID and the raw display level are filled into the spoken string as
                        // format arguments.
                        rootView.setContentDescription(getString(R.string.a11y_wifi_connected_public, networkInfo.getMRWifiInfo().getSSIDToDisplay(), mrWifiInfo.getWifiDisplayLevel()));
                    } else {
                        rootView.setContentDescription(getString(R.string.a11y_wifi_connected_private, networkInfo.getMRWifiInfo().getSSIDToDisplay(), mrWifiInfo.getWifiDisplayLevel()));
                    }
                }
                break;
            case MOBILE:
                MRMobileInfo mrMobileInfo = networkInfo.getMRMobileInfo();
                if (mrMobileInfo != null) {
                    // Roaming keeps the title, colour and icon but leaves the subtitle empty
                    // instead of showing the operator, and uses the roaming spoken string.
                    if (DeviceUtils.isRoaming(getContext())) {
                        String title = getString(R.string.home_connexion_title);
                        String subtitle = "";
                        int textColor = getOperatorColor(mrMobileInfo.getOperator());
                        // getDashboardIcon returns both an icon resource and a label resource; the
                        // label is used only in the content description below.
                        int resId = ConnectionUtils.getDashboardIcon(mrMobileInfo).iconResId;
                        showState(title, subtitle, textColor, resId);
                        rootView.setContentDescription(getString(R.string.a11y_wifi_connected_mobile_network_roaming, getString(ConnectionUtils.getDashboardIcon(mrMobileInfo).labelResId)));

                    } else {
                        String title = getString(R.string.home_connexion_title);
                        String subtitle = mrMobileInfo.getOperator();
                        int textColor = getOperatorColor(mrMobileInfo.getOperator());
                        int resId = ConnectionUtils.getDashboardIcon(mrMobileInfo).iconResId;
                        showState(title, subtitle, textColor, resId);
                        rootView.setContentDescription(getString(R.string.a11y_wifi_connected_mobile_network, mrMobileInfo.getOperator(), getString(ConnectionUtils.getDashboardIcon(mrMobileInfo).labelResId)));
                    }
                }
                break;
            // With no network, both branches use the red colour and the no-connection icon;
            // airplane mode changes only the subtitle and the spoken text.
            case NONE:
                if (DeviceUtils.isAirplaneModeOnSafe(getContext())) {
                    String title = getString(R.string.home_connexion_not_connected);
                    String subtitle = getString(R.string.home_connexion_airplane_mode);
                    int textColor = getResources().getColor(R.color.functional_red);
                    int resId = R.drawable.homepage_dashboard_noconnect_big;
                    showState(title, subtitle, textColor, resId);
                    rootView.setContentDescription(getString(R.string.a11y_wifi_not_connected_airplane));
                } else {
                    String title = getString(R.string.home_connexion_not_connected);
                    // A null subtitle shows empty text in the subtitle view.
                    String subtitle = null;
                    int textColor = getResources().getColor(R.color.functional_red);
                    int resId = R.drawable.homepage_dashboard_noconnect_big;
                    showState(title, subtitle, textColor, resId);
                    rootView.setContentDescription(getString(R.string.a11y_wifi_not_connected));
                }
                break;
        }
    }

    /**
     * A missing operator name maps to the orange colour. The contains check is case-sensitive, so
     * a name holding the literal only in a different case gets blue.
     */
    public final int getOperatorColor(String operator) {
        int color;
        if (operator == null || operator.contains("Orange")) {
            color = getResources().getColor(R.color.core_orange);
        } else {
            color = getResources().getColor(R.color.supporting_blue);
        }
        return color;
    }

    /**
     * Only the subtitle takes the colour. A non-zero icon id replaces the image and hides the
     * spinner. An id of 0 shows the spinner and leaves the image view as it was.
     */
    public final void showState(String title, String subtitle, int color, int iconRes) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        subtitleView.setTextColor(color);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.home_pager_connectivity_bloc, container, false);

        titleView = (TextView) rootView.findViewById(R.id.home_pager_connectivity_bloc_tv1);
        subtitleView = (TextView) rootView.findViewById(R.id.home_pager_connectivity_bloc_tv2);
        iconView = (ImageView) rootView.findViewById(R.id.home_pager_connectivity_bloc_iv_icon);
        progressBar = (ProgressBar) rootView.findViewById(R.id.home_pager_connectivity_bloc_pb_loading);
        // Selecting the title lets it scroll its text if the layout gives it marquee ellipsizing.
        titleView.setSelected(true);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bus subscription lives only while the fragment is resumed, so events posted while it
        // is paused are not delivered to it.
        MainThreadBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainThreadBus.getInstance().register(this);
        // Redraws at once to catch up on any change posted while the fragment was paused.
        refreshConnectivity();
    }

    @Subscribe
    public void onSignalWifiChangeEvent(ConnectivityRefreshEvent event) {
        refreshConnectivity();
    }
}
