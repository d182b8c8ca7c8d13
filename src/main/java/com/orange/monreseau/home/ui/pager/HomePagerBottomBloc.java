/*
 * Fills a card under the home pager with a title, a description, an optional extra line, an image
 * and an action button. refreshState is the entry point: it reads the page, the two diagnosis
 * flags and singleton state (speed test result, current problem, active network, Wi-Fi scan,
 * config) and picks a branch. The show methods each rewrite the description, extra line, image and
 * button for one alternative-network offer. Each visible state rebinds the button's click
 * listener, so only the latest state's action fires. Views are reused across calls, so anything a
 * branch does not set keeps its value from the previous state.
 */
package com.orange.monreseau.home.ui.pager;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$InternetProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$TelephonyProblem;
import app.resources.SettingsOpener;
import app.diag.ota.DeviceUtils;
import com.orange.labs.mrusagequality.model.Quality;
import app.analytics.firebase.AnalyticsManager;
import app.network.NetworkUtils;
import e.a.e.h.ui.ConnectionUtils;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.otto.event.MicroSpeedTestResultEvent;
import com.orange.monreseau.home.ui.pager.HomePagerAdapter.Page;
import app.home.status.AssistanceClickListener;
import app.home.status.WifiSettingsClickListener;
import app.home.status.ConnectivityClickListener;
import app.home.status.UsageQualityClickListener;
import app.diagnostics.LocationTracker;
import app.connectivity.NetworkStateMonitor;
import app.settings.SettingsConfigManager;
import app.speedtest2.SpeedTestResult;
import app.wifi.WifiStateManager;
import app.wifi.model.WifiAccessPoint;
import com.orange.wifiorange.R;

import androidx.core.content.ContextCompat;

public class HomePagerBottomBloc extends RelativeLayout {

    public TextView title;
    public TextView description;
    public TextView complementaryInfo;
    public ImageView image;
    public Button button;
    /**
     * This is the context passed to the constructor. The click handler in showWifiNetwork and the
     * mobile-data branch of refreshState use it; the other methods use getContext().
     */
    public Context context;

    /**
     * Inflates home_pager_bottom_bloc into this view and binds the child views. The other methods
     * use these fields without null checks, so the layout must contain every id.
     */
    public HomePagerBottomBloc(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.home_pager_bottom_bloc, this);
        title = findViewById(R.id.home_alternative_network_bloc_tv_other_network_accessible_title);
        description = findViewById(R.id.home_alternative_network_bloc_tv_other_network_accessible_description);
        // A TextView only runs marquee scrolling while it is selected, so this is set once here,
        // in case the layout uses marquee ellipsizing.
        description.setSelected(true);
        complementaryInfo = findViewById(R.id.home_alternative_network_bloc_tv_other_network_accessible_complementary_information);
        image = findViewById(R.id.home_alternative_network_bloc_tv_other_network_accessible_image);
        button = findViewById(R.id.home_alternative_network_bloc_tv_other_network_accessible_button);
    }

    /**
     * Shows the prompt to turn Wi-Fi on. The button logs an analytics event, then opens the system
     * Wi-Fi settings screen. The title is left untouched, so it keeps whatever refreshState set.
     */
    public final void showActivateWifi() {
        setVisibility(VISIBLE);
        description.setText(R.string.home_alternative_network_activate_wifi);
        complementaryInfo.setVisibility(GONE);
        image.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.homepage_network_wifihotspot_small));
        button.setVisibility(VISIBLE);
        button.setText(R.string.home_alternative_network_button_activate);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().logSelectContent("resAccessClic_activer_wifi", null);
                getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    /**
     * Shows the prompt to enable mobile data. The button asks SettingsOpener for the settings that
     * match the INTERNET_ problem key built from DATA_DISABLED.
     */
    public final void showActivateMobileData() {
        setVisibility(VISIBLE);
        description.setText(R.string.home_alternative_network_activate_mobile_data);
        complementaryInfo.setVisibility(GONE);
        image.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.homepage_network_data_small));
        button.setVisibility(VISIBLE);
        button.setText(R.string.home_alternative_network_button_activate);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().logSelectContent("resAccessClic_activer_donnees_mobiles", null);
                LocationTracker.getInstance();
                SettingsOpener.getInstance(getContext()).openSettingsForProblem("INTERNET_" + DgmConstants$InternetProblem.DATA_DISABLED, null);
            }
        });
    }

    /**
     * Proposes the given access point, shown by its ssid. The button opens the Wi-Fi settings
     * instead of connecting directly.
     */
    public final void showWifiNetwork(WifiAccessPoint wifi) {
        setVisibility(VISIBLE);
        description.setText(wifi.ssid);
        button.setVisibility(VISIBLE);
        button.setText(R.string.home_alternative_network_button_connect);
        // The WPS notice is prepared first, and the description is limited to one line to leave
        // room for it. The hotspot branch below may replace or hide that notice.
        if (wifi.isWpsLegacyAvailable()) {
            description.setMaxLines(1);
            complementaryInfo.setText(R.string.pair_scanWifi_list_wps_available);
            complementaryInfo.setVisibility(VISIBLE);
        } else {
            complementaryInfo.setVisibility(GONE);
        }
        // For a hotspot, the signal level decides the extra line. With a configured minimum of -80
        // and a level of -85, the low-signal warning shows. At -80 or above the line is hidden,
        // WPS notice included.
        if (wifi.hotspot || wifi.operatorHotspot) {
            image.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.homepage_network_wifihotspot_small));
            if (wifi.level < SettingsConfigManager.getInstance().getConfig().getOtherParams().getHotspotDbMinLevel()) {
                complementaryInfo.setText(getContext().getString(R.string.pair_wifi_hotspot_low_signal));
                complementaryInfo.setVisibility(VISIBLE);
            } else {
                complementaryInfo.setVisibility(GONE);
            }
        } else {
            image.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.homepage_network_privatewifi_small));
            // A private network keeps the WPS notice only when WPS is available.
            complementaryInfo.setVisibility(wifi.isWpsLegacyAvailable() ? VISIBLE : GONE);
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().logSelectContent("resAccessClic_se_connecter", null);
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    /**
     * text is a string resource id, so callers choose the optional or the mandatory wording. The
     * button opens the settings for the airplane-mode telephony problem.
     */
    public final void showDeactivateAirplaneMode(int text) {
        setVisibility(VISIBLE);
        description.setText(text);
        complementaryInfo.setVisibility(GONE);
        image.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.homepage_network_plane_small));
        button.setVisibility(VISIBLE);
        button.setText(R.string.home_alternative_network_button_deactivate);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().logSelectContent("resAccessClic_desactiver_mode_avion", null);
                LocationTracker.getInstance();
                SettingsOpener.getInstance(getContext()).openSettingsForProblem("TEL_" + DgmConstants$TelephonyProblem.AIRPLANE_MODE_ON, null);
            }
        });
    }

    /**
     * Chooses what the bloc shows, testing in this order: a running diagnosis on the quality page,
     * a diagnosis solution on the diagnostic page, a solution on the connectivity page while a
     * current problem exists, and otherwise an alternative-network offer chosen from the active
     * network type. Every branch first makes the bloc visible, and some alternative-network cases
     * then hide it again.
     */
    public void refreshState(Page page, boolean diagOnGoing, boolean diagSolution) {
        String message = "refreshState page=" + page;

        // Clears the label that the mobile-data case sets, so screen readers stop announcing it
        // once another state is shown.
        description.setContentDescription(null);

        if (diagOnGoing && page == Page.QUALITY) {
            SpeedTestResult speedTestResult = SpeedTestResult.getInstance();
            Quality quality = speedTestResult.quality;
            setVisibility(VISIBLE);
            // Unknown quality counts as an error only once the speed test has stopped running.
            // While the test runs, the normal quality bloc is shown.
            if (quality == Quality.UNKNOW && speedTestResult.state != MicroSpeedTestResultEvent.State.TEST_RUNNING) {
                title.setText(R.string.home_network_quality_on_error_bottom_bloc_title);
                complementaryInfo.setVisibility(GONE);
                button.setEnabled(true);
                button.setVisibility(VISIBLE);
                button.setOnClickListener(new ConnectivityClickListener(this));
                description.setMaxLines(2);
                description.setText(R.string.home_network_quality_on_error_bottom_bloc_text);
                button.setText(R.string.home_network_quality_on_error_bottom_bloc_button_consult);
                image.setImageResource(R.drawable.homepage_networkchange_warning);
            } else {
                title.setText(R.string.home_network_quality_bottom_bloc_title);
                complementaryInfo.setVisibility(GONE);
                button.setEnabled(true);
                button.setVisibility(VISIBLE);
                button.setOnClickListener(new UsageQualityClickListener(this));
                description.setMaxLines(2);
                description.setText(R.string.home_network_quality_bottom_bloc_text);
                button.setText(R.string.home_network_quality_bottom_bloc_button_consult);
                image.setImageResource(R.drawable.homepage_networkchange_usage);
            }
        } else if (diagSolution && page == Page.DIAGNOSTIC) {
            setVisibility(VISIBLE);
            title.setText(R.string.home_alternative_network_title_solution_available);
            description.setText(R.string.home_alternative_network_text_solution_available);
            complementaryInfo.setVisibility(GONE);
            image.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.homepage_network_assistance));
            button.setVisibility(VISIBLE);
            button.setText(R.string.home_alternative_network_button_assistance);
            button.setOnClickListener(new AssistanceClickListener(this));
        } else if (diagSolution && page == Page.CONNECTIVITY && LocationTracker.getInstance().currentProblem != null) {
            setVisibility(VISIBLE);
            title.setText(R.string.home_alternative_network_title_solution_available);
            description.setText(R.string.home_alternative_network_text_solution_available);
            complementaryInfo.setVisibility(GONE);
            image.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.homepage_network_assistance));
            button.setVisibility(VISIBLE);
            button.setText(R.string.home_alternative_network_button_assistance);
            button.setOnClickListener(new AssistanceClickListener(this));
        } else {
            // The title and the two-line description are set before the show methods run, because
            // those methods leave the title alone. The no-network airplane case overrides the
            // title afterwards.
            setVisibility(VISIBLE);
            title.setText(R.string.home_alternative_network_title_network_accessible);
            button.setEnabled(true);
            description.setMaxLines(2);

            MRNetworkInfo.ActiveNetworkType activeNetworkType = NetworkStateMonitor.getInstance().networkInfo.getActiveNetworkType();

            // On mobile data, the offer is a Wi-Fi alternative. If Wi-Fi is on, it shows the best
            // scanned network, or nothing when none is found. If Wi-Fi is off, it prompts to turn
            // Wi-Fi on.
            if (MRNetworkInfo.ActiveNetworkType.MOBILE.equals(activeNetworkType)) {
                if (DeviceUtils.isWifiEnabled(getContext())) {
                    WifiAccessPoint bestWifi = WifiStateManager.getInstance().findBestNetwork();
                    if (bestWifi != null) {
                        showWifiNetwork(bestWifi);
                    } else {
                        setVisibility(GONE);
                    }
                } else {
                    showActivateWifi();
                }
            } else if (MRNetworkInfo.ActiveNetworkType.WIFI.equals(activeNetworkType)) {
                if (DeviceUtils.isAirplaneModeOnSafe(getContext())) {
                    showDeactivateAirplaneMode(R.string.home_alternative_network_deactivate_airplane_optionnal);
                } else if (NetworkUtils.isMobileDataEnabled(getContext())) {
                    setVisibility(VISIBLE);
                    final ConnectionUtils.IconWithLabel network = ConnectionUtils.getNetworkIcon(NetworkStateMonitor.getInstance().networkInfo.getMRMobileInfo());
                    description.setText(R.string.home_alternative_network_deactivate_wifi);
                    description.setContentDescription(context.getString(R.string.home_alternative_network_deactivate_wifi) + " " + context.getString(network.labelResId));
                    complementaryInfo.setVisibility(GONE);
                    image.setImageDrawable(ContextCompat.getDrawable(getContext(), network.iconResId));
                    button.setVisibility(VISIBLE);
                    button.setText(R.string.home_alternative_network_button_deactivate);
                    button.setOnClickListener(new WifiSettingsClickListener(this));
                } else if (DeviceUtils.hasSimWithOperator(getContext())) {
                    showActivateMobileData();
                } else {
                    setVisibility(GONE);
                }
            } else {
                if (DeviceUtils.isAirplaneModeOnSafe(getContext())) {
                    title.setText(R.string.home_alternative_network_title_solution_available);
                    showDeactivateAirplaneMode(R.string.home_alternative_network_deactivate_airplane_mandatory);
                } else if (DeviceUtils.hasSimWithOperator(getContext())) {
                    showActivateMobileData();
                } else {
                    if (DeviceUtils.isWifiEnabled(getContext())) {
                        WifiAccessPoint bestWifi = WifiStateManager.getInstance().findBestNetwork();
                        if (bestWifi != null) {
                            showWifiNetwork(bestWifi);
                        } else {
                            setVisibility(GONE);
                        }
                    } else {
                        showActivateWifi();
                    }
                }
            }
        }
    }
}
