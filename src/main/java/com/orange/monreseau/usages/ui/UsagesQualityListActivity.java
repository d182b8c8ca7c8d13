/*
 * Shows how well each usage is expected to work at the user's position, with a top block for
 * location and bearer, a services-status banner and a compass block. On each resume, onResume
 * rebuilds the rows from UsageManager. resetQualities then marks every row unknown and asks
 * LocationService and UsageManager for fresh results. Otto subscriber methods receive the
 * location, usage, voice and services-status results and update the rows and blocks. Two flags,
 * locationInProgress and usagesInProgress, are shared between these paths, and the pull-to-refresh
 * spinner stops only when both have been cleared. Rows are found with findViewWithTag using the
 * usage name.
 */
package com.orange.monreseau.usages.ui;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.diag.ota.DeviceUtils;
import app.usages.model.BearerServiceStatus;
import app.usages.model.ServiceStatus;
import app.usages.view.UsageQualityItemView;
import app.auth.AuthenticationManager;
import app.secure.SecureActivity;
import app.connectivity.ConnectivityChecker;
import app.connectivity.NetworkStateMonitor;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.ui.ConnectionUtils;
import app.network.NetworkUtils;
import app.geo.zone.polygon.CoastPolygon;
import app.geo.zone.polygon.LocationService;
import app.selrifen.ConnectionMonitor;
import app.usage.UsageManager;

import com.orange.compass.ui.map.CompassAboutActivity;
import com.orange.labs.mrusagequality.model.Quality;
import com.orange.labs.mrusagequality.model.Usage;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.connectivity.MRMobileInfo;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import com.orange.evdalor.common.otto.event.LocationResultEvent;
import com.orange.evdalor.common.otto.event.ServicesStatusResultEvent;
import com.orange.evdalor.common.otto.event.UsageResultEvent;
import com.orange.evdalor.common.otto.event.VoiceResultEvent;
import com.orange.monreseau.common.ui.CustomBlocView;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;

import java.util.List;

public class UsagesQualityListActivity extends SecureActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public LinearLayout topBlock;
    public ImageView locationDoneIcon;
    public TextView locationText;
    public ProgressBar locationProgress;
    public CustomBlocView servicesStatusBloc;
    public LinearLayout usagesList;
    public ImageView
            bearerIcon;

    /**
     * resetQualities sets both flags to true. Location events clear the first flag and
     * onUsageResultEvent clears the second; voice results touch neither flag.
     */
    public boolean
            locationInProgress = false,
            usagesInProgress = false;

    /**
     * True when the last located position lies in neither coast polygon. It hides the compass
     * block, and UNKNOWN or FORBIDDEN location states reset it to false.
     */
    public boolean
            outsideCoverage = false;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CustomBlocView compassBloc;

    /**
     * Chooses the icon from the active network type. On mobile, ConnectionUtils gives the icon and
     * label for the current mobile info. On Wi-Fi a fixed icon is used. Any other type gives -1,
     * which hides the view.
     */
    public final void updateBearerIcon() {
        int _iconResId;
        switch (NetworkStateMonitor.getInstance().networkInfo.getActiveNetworkType()) {
            case MOBILE:
                ConnectionUtils.IconWithLabel _iconMobile = ConnectionUtils.getNetworkIcon(NetworkStateMonitor.getInstance().networkInfo.getMRMobileInfo());
                _iconResId = _iconMobile.iconResId;
                // onLocationResultEvent reads this content description back to build the top
                // block's accessibility text, so it must be set first.
                bearerIcon.setContentDescription(getString(_iconMobile.labelResId));
                break;

            case WIFI:
                _iconResId = R.drawable.homepage_network_privatewifi_small;
                bearerIcon.setContentDescription(getString(R.string.a11y_wifi_only));
                break;

            default:
                _iconResId = -1;
        }

        if (_iconResId != -1) {
            bearerIcon.setVisibility(View.VISIBLE);
            bearerIcon.setImageResource(_iconResId);
        }
        else
            bearerIcon.setVisibility(View.GONE);
    }

    /**
     * Each caller clears its own flag before calling this, so only the second of the location and
     * usage results stops the spinner and announces completion.
     */
    public final void onUsagesLoadingDone() {
        if (!usagesInProgress && !locationInProgress) {
            swipeRefreshLayout.setRefreshing(false);

            findViewById(R.id.usages_quality_ll_main_layout).announceForAccessibility(getString(R.string.a11y_usages_activity_usage_quality_estimation_done));
        }
    }

    /**
     * If the compass block is missing from the layout, or the device has no cellular phone, its
     * visibility is left as it is. Otherwise it shows only with an allowed SIM operator and a
     * position not outside coverage. For example, an allowed SIM with outsideCoverage true gives
     * GONE.
     */
    public final void updateCompassVisibility() {
        if (compassBloc != null && DeviceUtils.hasCellularPhone(this)) {
            if (NetworkUtils.hasAllowedSimOperator(this) && !outsideCoverage)
                compassBloc.setVisibility(View.VISIBLE);
            else
                compassBloc.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the shared services-status block in one of two modes. When fairUsed is set, it shows
     * the home_fair_use strings. Otherwise it shows the data bearer status for the current mobile
     * generation, or hides the block when there is none.
     */
    public final void updateSelriFenBanner() {
        // The fairUsed mode applies only when Wi-Fi is not connected. With Wi-Fi connected, the
        // status branch runs even while fairUsed is set.
        if (ConnectionMonitor.getInstance().fairUsed && !NetworkUtils.isWifiConnected(getApplicationContext())) {
            servicesStatusBloc.setTitle(getString(R.string.home_fair_use_title));

            // isSpecialUser picks the string placed in the subtitle; onClick uses the same flag to
            // choose the deeplink.
            String _oem = (AuthenticationManager.getInstance().isSpecialUser()) ? getString(R.string.home_fair_use_mysosh) : getString(R.string.home_fair_use_oem);
            servicesStatusBloc.setSubTitle(getString(R.string.home_fair_use_subtitle_with_deeplink, _oem));

            servicesStatusBloc.setAction(-1, this);

            servicesStatusBloc.setVisibility(View.VISIBLE);
        }
        else {
            UsageManager _um = UsageManager.getInstance();
            BearerServiceStatus _bes = null;

            // This needs a non-empty status list and a known mobile type. If either is missing,
            // _bes stays null and the block is hidden.
            if (_um.servicesStatus != null && _um.servicesStatus.size() > 0 && NetworkStateMonitor.getInstance().networkInfo.getMRMobileInfo() != null && NetworkStateMonitor.getInstance().networkInfo.getMRMobileInfo().getMobileType() != null) {
                MRMobileInfo.MobileType _mobileType = NetworkStateMonitor.getInstance().networkInfo.getMRMobileInfo().getMobileType();
                String _networkType;
                int i;
                int j;

                for (i = 0; i < _um.servicesStatus.size(); i++) {
                    ServiceStatus _ss = _um.servicesStatus.get(i);

                    // Maps the mobile type to the label used in the status entries. MOBILE_3G,
                    // MOBILE_3GP and MOBILE_HP all give "3G", and MOBILE_UNKNOW or any other type
                    // falls back to "2G".
                    switch (_mobileType) {
                        case MOBILE_2G:
                            _networkType = "2G";
                            break;
                        case MOBILE_3G:
                        case MOBILE_3GP:
                        case MOBILE_HP:
                            _networkType = "3G";
                            break;
                        case MOBILE_4G:
                            _networkType = "4G";
                            break;
                        case MOBILE_5G:
                            _networkType = "5G";
                            break;
                        case MOBILE_UNKNOW:
                        default:
                            _networkType = "2G";
                            break;
                    }

                    // The match ignores case, so an entry whose networkType is "4g" matches a 4G
                    // connection. Inside a matching entry, the last bearer whose service is "data"
                    // is kept, and a later matching entry replaces an earlier one.
                    if (_networkType.equalsIgnoreCase(_ss.networkType)) {
                        for (j = 0; j < _ss.bearerServicesStatus.size(); j++) {
                            if ("data".equalsIgnoreCase(_ss.bearerServicesStatus.get(j).service))
                                _bes = _ss.bearerServicesStatus.get(j);

                        }
                    }
                }
            }

            if (_bes != null) {
                servicesStatusBloc.setTitle(_bes.title);
                servicesStatusBloc.setSubTitle(_bes.message);
                servicesStatusBloc.setVisibility(View.VISIBLE);
            }
            else
                servicesStatusBloc.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a fresh estimate: it announces unknown quality, raises both flags, sets each existing
     * row to UNKNOW, then asks for a new location and new usages. The flags are raised before
     * either request starts, so results handled later find them set. force goes straight to
     * refreshUsages.
     */
    public final void resetQualities(boolean force) {
        findViewById(R.id.usages_quality_ll_main_layout).announceForAccessibility(getString(R.string.usages_activity_usage_quality_unknown));

        locationInProgress = true;
        usagesInProgress = true;

        List<Usage> _usages = UsageManager.getInstance().getUsages();
        for (Usage _usage : _usages) {
            // A usage with no row carrying its name is skipped.
            UsageQualityItemView _itemView = (UsageQualityItemView) usagesList.findViewWithTag(_usage.mName);
            if (_itemView != null)
                _itemView.setQuality(Quality.UNKNOW);
        }

        LocationService.getInstance().startLocation();
        UsageManager.getInstance().refreshUsages(force);
    }

    /**
     * Used both on resume and on SEARCHING_LOCATION. The done icon is made INVISIBLE, not GONE, so it
     * keeps its space beside the text.
     */
    public final void showLocationLoading() {
        topBlock.setVisibility(View.VISIBLE);
        locationText.setText(R.string.usages_activity_loading_address);
        locationDoneIcon.setVisibility(View.INVISIBLE);
        locationProgress.setVisibility(View.VISIBLE);
        updateBearerIcon();
        topBlock.setContentDescription(getString(R.string.usages_activity_usage_quality_unknown));
    }

    /**
     * The compass block opens CompassAboutActivity with compass_origin "us" and logs an analytics
     * event. The status block opens the app deeplink only while fairUsed is set, so a click on it
     * in status mode does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.usages_quality_list_activity_cbv_boussole:
                Intent _intent = new Intent(this, CompassAboutActivity.class);
                _intent.putExtra("compass_origin", "us");
                AnalyticsManager.getInstance().logSelectContent("acces_boussole_us", null);

                startActivity(_intent);
                break;
            case R.id.usages_quality_list_activity_cvb_services_status:
                if (ConnectionMonitor.getInstance().fairUsed)
                    ConnectionUtils.openAppDeeplink(this, AuthenticationManager.getInstance().isSpecialUser());
                break;
            default:
                break;
        }
    }

    /**
     * Only binds views and listeners here. The usage rows are built in onResume so that they
     * reflect the current usages each time the screen returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usages_quality_list_activity);

        setupToolbar(R.id.usages_toolbar, R.string.usages_activity_title);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.usages_quality_list_activity_srl_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        topBlock = (LinearLayout) findViewById(R.id.usages_quality_list_activity_ll_top_bloc);
        bearerIcon = (ImageView) findViewById(R.id.usages_quality_list_activity_iv_bearer);
        locationDoneIcon = (ImageView) findViewById(R.id.usages_quality_list_activity_iv_location_done);
        locationText = (TextView) findViewById(R.id.usages_quality_list_activity_tv_location);
        locationProgress = (ProgressBar) findViewById(R.id.usages_quality_list_activity_pb_location_in_progress);

        servicesStatusBloc = (CustomBlocView) findViewById(R.id.usages_quality_list_activity_cvb_services_status);
        compassBloc = (CustomBlocView) findViewById(R.id.usages_quality_list_activity_cbv_boussole);
        servicesStatusBloc.setOnClickListener(this);

        usagesList = (LinearLayout) findViewById(R.id.usages_quality_list_activity_ll_list_usages);

        // The compass block is optional in the layout, and updateCompassVisibility also checks it
        // for null.
        if (compassBloc != null)
            compassBloc.setOnClickListener(this);
    }

    /**
     * Handles two concerns in turn. The first switch updates what the top block shows, and the
     * second clears the location flag and recomputes coverage.
     */
    @Subscribe
    public void onLocationResultEvent(LocationResultEvent pEvent) {
        switch (pEvent.state) {
            case UNKNOWN:
            case FORBIDDEN:
            case USER_LOCATED:
                topBlock.setVisibility(View.GONE);
                break;

            case SEARCHING_LOCATION:
                // Loading is shown again only if the block is already visible. A block hidden by
                // onResume or by an earlier result therefore stays hidden during a new search.
                if (topBlock.getVisibility() == View.VISIBLE) {
                    showLocationLoading();
                }
                break;

            case USER_LOCATED_WITH_ADDRESS:
                topBlock.setVisibility(View.VISIBLE);
                // The locality comes from LocationService's stored location, not from the event.
                locationText.setText(LocationService.getInstance().userLocation.mLocationCapture.mLocality);
                locationDoneIcon.setVisibility(View.VISIBLE);
                locationProgress.setVisibility(View.INVISIBLE);
                updateBearerIcon();
                // The accessibility text joins the locality with the bearer description that
                // updateBearerIcon has just set.
                topBlock.setContentDescription(getString(R.string.a11y_usages_location, locationText.getText(), bearerIcon.getContentDescription()));
                break;

            default:
                break;
        }

        new StringBuilder("onLocationResultEvent:pEvent.mState=").append(pEvent.state).toString();
        // Every state listed ends the wait for a location, so the refresh spinner can stop.
        switch (pEvent.state) {
            case UNKNOWN:
            case FORBIDDEN:
                locationInProgress = false;
                onUsagesLoadingDone();
                outsideCoverage = false;
                updateCompassVisibility();
                break;

            case USER_LOCATED_WITH_ADDRESS:
            // USER_LOCATED (no address yet) hides the top block above, but the stored result is
            // still used here for the coverage check.
            case USER_LOCATED:
                locationInProgress = false;
                onUsagesLoadingDone();
                if (LocationService.getInstance().userLocation != null) {
                    double _lat = LocationService.getInstance().userLocation.mLocationCapture.mLatitude;
                    double _lng = LocationService.getInstance().userLocation.mLocationCapture.mLongitude;
                    // Coverage is the union of the two coast polygons. A point inside only the
                    // second one gives false, so the compass may show; a point in neither gives
                    // true and hides it. If no stored location exists, outsideCoverage keeps its
                    // previous value.
                    outsideCoverage = (CoastPolygon.isInsideCoastOne(_lat, _lng)
                            || CoastPolygon.isInsideCoastTwo(_lat, _lng)) ? false : true;
                    updateCompassVisibility();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /** Pull to refresh: location and usages are asked again, the usages bypassing their cache. */
    @Override
    public void onRefresh() {
        resetQualities(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance();
    }

    /**
     * Rebuilds all rows, showing each usage's stored quality until resetQualities marks it
     * unknown. It then refreshes the banner and the compass block and decides whether the location
     * block shows.
     */
    @Override
    public void onResume() {
        super.onResume();

        AnalyticsManager.getInstance().logViewItem(this, "ListeDeLaQualiteDesUsages", null);

        // The spinner starts here and stops in onUsagesLoadingDone once both the location and
        // usage results have arrived.
        swipeRefreshLayout.setRefreshing(true);
        // Old rows are removed first, so repeated resumes do not add duplicate rows.
        usagesList.removeAllViews();

        for (Usage _usage : UsageManager.getInstance().getUsages()) {
            UsageQualityItemView _itemView = new UsageQualityItemView(
                    this,
                    _usage.mName,
                    _usage.mNetworkWeather.mQuality,
                    _usage.mIcon,
                    _usage.mDescriptionGood,
                    _usage.mDescriptionMedium,
                    _usage.mDescriptionBad);
            usagesList.addView(_itemView);
        }

        updateSelriFenBanner();

        // Unlike onRefresh, a resume passes false to refreshUsages.
        resetQualities(false);

        updateCompassVisibility();

        // The loading state needs three things: an internet connection reported by
        // ConnectivityChecker, phone-state permissions, and at least one of the GPS or network
        // providers enabled. For example, connected with permissions, GPS off and network on shows
        // loading. If the connection or permission check fails, the block is hidden.
        boolean _spinnerVisible = false;
        if (ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET.equals(ConnectivityChecker.getInstance().globalState)) {
            if (ConnectionUtils.hasPhoneStatePermissions(EvdaLorApp.appContext)) {
                LocationManager _locationManager = (LocationManager) EvdaLorApp.appContext.getSystemService(Context.LOCATION_SERVICE);
                boolean _isGpsProviderEnabled = false;
                try {
                    _isGpsProviderEnabled = _locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                }
                catch (Exception e) {
                }

                boolean _isNetworkProviderEnabled = false;
                try {
                    _isNetworkProviderEnabled = _locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                }
                catch (Exception e) {
                }

                _spinnerVisible = _isGpsProviderEnabled || _isNetworkProviderEnabled;
            }
        }

        // A block hidden here ignores SEARCHING_LOCATION events but is shown again by
        // USER_LOCATED_WITH_ADDRESS.
        if (_spinnerVisible)
            showLocationLoading();
        else
            topBlock.setVisibility(View.GONE);
    }

    /**
     * The banner reads UsageManager.servicesStatus directly, so the event only triggers a rerun
     * and its content is not read.
     */
    @Subscribe
    public void onServicesStatusResultEvent(ServicesStatusResultEvent pEvent) {
        updateSelriFenBanner();
    }

    /**
     * Runs for every UsageResultEvent without reading the event. It updates rows for all usages
     * except the ids APPELS and SMS, then clears the usage flag.
     */
    @Subscribe
    public void onUsageResultEvent(UsageResultEvent pEvent) {
        List<Usage> _usages = UsageManager.getInstance().getUsages();
        for (Usage _usage: _usages) {
            // The call and SMS rows are left to onVoiceResultEvent, which looks them up through
            // getCallUsage and getSmsUsage.
            if (!"APPELS".equalsIgnoreCase(_usage.mId) && !"SMS".equalsIgnoreCase(_usage.mId)) {
                UsageQualityItemView _itemView = (UsageQualityItemView) usagesList.findViewWithTag(_usage.mName);
                if (_itemView != null)
                    _itemView.setQuality(_usage.mNetworkWeather.mQuality);
            }
        }

        usagesInProgress = false;
        onUsagesLoadingDone();
    }

    @Subscribe
    public void onVoiceResultEvent(VoiceResultEvent pEvent) {
        Usage _usage;

        // Only CATCH_DONE changes anything, and even then no progress flag is touched, so voice
        // results never stop the spinner.
        if (VoiceResultEvent.State.CATCH_DONE == pEvent.state) {
            _usage = UsageManager.getInstance().getCallUsage();
            // The call and SMS usages are each checked for null and for a matching row on their
            // own, so one missing usage does not stop the other from updating.
            if (_usage != null) {
                UsageQualityItemView _itemView = (UsageQualityItemView) usagesList.findViewWithTag(_usage.mName);
                if (_itemView != null)
                    _itemView.setQuality(_usage.mNetworkWeather.mQuality);
            }
            _usage = UsageManager.getInstance().getSmsUsage();
            if (_usage != null) {
                UsageQualityItemView _itemView = (UsageQualityItemView) usagesList.findViewWithTag(_usage.mName);
                if (_itemView != null)
                    _itemView.setQuality(_usage.mNetworkWeather.mQuality);
            }
        }
    }
}
