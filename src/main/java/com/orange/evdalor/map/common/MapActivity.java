/*
 * Hosts a two-tab network map screen, with cellular coverage at tab index 0 and Wi-Fi at index 1;
 * a TabHost listener swaps in a map fragment for each tab. The static intent builders choose the
 * first tab and can carry a speed-test date or a message position. onCreate reads these, and
 * initTabs turns them into a starting camera in the shared NetworkMapState and a followLocation
 * flag on LocationTracker before it selects a tab. The options menu runs a small search state
 * machine around a place autocomplete that moves the current fragment's camera. Location tracking
 * is connected in onResume and disconnected in onPause or after map gestures; the locate button or
 * the system location settings screen turns it back on.
 */
package com.orange.evdalor.map.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.snackbar.Snackbar;
import com.orange.evdalor.common.model.messageinapp.MessageInApp;
import com.orange.monreseau.home.ui.HomeActivity;
import com.orange.evdalor.map.model.speedtest.NetworkMapSpeedTest;
import app.speedtest2.MapSpeedTestManager;
import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.ui.EmptyTabContentFactory;
import app.map.data.LocationTracker;
import app.map.data.NetworkMapState;
import app.map.listener.SpeedTestMarkerListener;
import app.map.legend.CoverageMapFragment;
import app.map.legend.SpeedTestDetailDialog;
import place.search.PlaceSearchAdapter;
import place.search.PlaceSuggestion;
import speedtest.map.info.SpeedTestMapFragment;
import speedtest.map.info.TouchAwareFrameLayout.MapInteractionListener;
import e.a.e.wifimap.WifiMapFragment;

/**
 * Besides hosting the tabs, the activity is the listener for three kinds of event: speed-test
 * marker taps, which open a detail dialog; clicks on the cancel button inside the search field;
 * and user gestures on the map, which stop location following.
 */
public class MapActivity extends EvdaLorBaseActivity implements SpeedTestMarkerListener, View.OnClickListener, MapInteractionListener {

    /**
     * Drives which action-bar items onPrepareOptionsMenu shows. IDLE shows the search icon, EDIT
     * shows the autocomplete field, and PROGRESS shows a progress item while place details load.
     */
    public enum SearchState{IDLE, EDIT, PROGRESS}
    public static final String TAG = "MapActivity";
    /**
     * The two tab ids are used both as TabSpec tags and as fragment tags, so the tab listener can
     * find an already created fragment with findFragmentByTag.
     */
    public static final String CELLULAR_TAB = "CELLULAR_TAB";
    public static final String WIFI_TAB = "WIFI_TAB";
    /**
     * Intent extra holding a speed-test date as a long; onCreate reads it with -1 as the value
     * meaning "no particular test".
     */
    public static final String DATE_OF_PARTICULAR_SPEED_TEST = "DATE_OF_PARTICULAR_SPEED_TEST";
    public static final String TAB_TO_DISPLAY_FIRST = "TAB_TO_DISPLAY";
    /**
     * Bundle key under which onSaveInstanceState stores the selected tab index and
     * onRestoreInstanceState reads it back.
     */
    public static final String CURRENT_TAB_PARAM = "CURRENT_TAB_PARAM";
    /**
     * These four extras are written by getMessageInAppMapActivityIntent, but onCreate reads them
     * only when the activity was started for a result by HomeActivity.
     */
    public static final String MESSAGE_IN_APP_LATITUDE = "MESSAGE_IN_APP_LATITUDE";
    public static final String MESSAGE_IN_APP_LONGITUDE = "MESSAGE_IN_APP_LONGITUDE";
    public static final String MESSAGE_IN_APP_TITLE = "MESSAGE_IN_APP_TITLE";
    public static final String MESSAGE_IN_APP_TEXT = "MESSAGE_IN_APP_TEXT";

    /**
     * Zoom used whenever the camera is centred on a single point: a chosen speed test, a message
     * position, or a search result that has no bounds.
     */
    public static final float MAP_SEARCH_DEFAULT_ZOOM = 16f;
    /**
     * Request code for the system location settings screen; onActivityResult uses it to recognise
     * the return from that screen and re-check the location providers.
     */
    public static final int REQUEST_CODE_RETURN_LOC_PARAMETERS = 1;
    public TabHost mTabHost;
    public Snackbar mSnackBar;
    /**
     * Starts at IDLE so that the first menu shows only the search icon. Every change to it is
     * followed by invalidateOptionsMenu, which makes the menu be prepared again.
     */
    public SearchState mSearchState = SearchState.IDLE;
    /**
     * Set only by the tab listener, to whichever fragment was just attached. Search results, the
     * locate button and time-range changes all act on this fragment.
     */
    public SpeedTestMapFragment mCurrentMapFragment;
    /**
     * Stays null until onCreateOptionsMenu inflates the menu; onPrepareOptionsMenu and onClick
     * rely on that having already happened.
     */
    public AutoCompleteTextView mAutoCompleteTextView;

    /**
     * Picks the first tab from the active connection. A mobile connection gives CELLULAR_TAB; a
     * Wi-Fi connection, any other type, or no network at all (activeNetwork null) gives WIFI_TAB.
     */
    public static Intent getMapActivityIntent(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        String tabToDisplayFirst = (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE ? CELLULAR_TAB : WIFI_TAB);
        return MapActivity.getMapActivityIntent(context, tabToDisplayFirst);
    }

    public static Intent getMapActivityIntent(Context context, String tabToDisplayFirst) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(TAB_TO_DISPLAY_FIRST, tabToDisplayFirst);
        return intent;
    }

    /**
     * Always opens on the cellular tab. It also stores the message position, title and text, which
     * initTabs uses to centre the camera when the title is not empty.
     */
    public static Intent getMessageInAppMapActivityIntent(Context context, MessageInApp messageInApp) {
        Intent intent = new Intent(context, MapActivity.class);
        String tabToDisplayFirst = CELLULAR_TAB;
        intent.putExtra(TAB_TO_DISPLAY_FIRST, tabToDisplayFirst);
        intent.putExtra(MESSAGE_IN_APP_LATITUDE, messageInApp.getLatitude());
        intent.putExtra(MESSAGE_IN_APP_LONGITUDE, messageInApp.getLongitude());
        intent.putExtra(MESSAGE_IN_APP_TEXT, messageInApp.getText());
        intent.putExtra(MESSAGE_IN_APP_TITLE, messageInApp.getTitle());
        return intent;
    }

    /**
     * Chooses the starting tab and camera in priority order: a specific speed-test date first,
     * then a message title, then the requested Wi-Fi tab, and otherwise the cellular tab on the
     * default camera. After that it builds both tabs and selects the chosen one.
     */
    private void initTabs(double speedTestDate, double messageInAppLongitude, double messageInAppLatitude, String messageInAppTitle, String messageInAppText) {
        // Determine which tab to show
        String tabToDisplayFirst = WIFI_TAB;

        // The long date from the intent arrives here widened to double. -1 means no date was
        // passed, and any other value must equal a test's getDate() exactly to match.
        if(speedTestDate != -1) {

            // Focus on speedtest of particular date

            NetworkMapSpeedTest networkMapSpeedTest = null;
            // The shared speed-test list is loaded lazily from MapSpeedTestManager the first time
            // it is needed. The tab listener later reads the same list to decide whether to show
            // the Wi-Fi snackbar.
            if(NetworkMapState.getInstance().speedTests == null){
                NetworkMapState.getInstance().speedTests = MapSpeedTestManager.getInstance().getMapSpeedTests();
            }
            // The first test with the same date wins. If no test matches, the tab stays WIFI_TAB
            // and neither the camera nor followLocation is changed.
            for (NetworkMapSpeedTest search : NetworkMapState.getInstance().speedTests) {
                if(search.getDate() == speedTestDate){
                    networkMapSpeedTest = search;
                    break;
                }
            }
            if (networkMapSpeedTest != null) {
                networkMapSpeedTest.getPing();
                float mapZoom = MAP_SEARCH_DEFAULT_ZOOM;
                LatLng startCamera = new LatLng(networkMapSpeedTest.getLatitude(), networkMapSpeedTest.getLongitude());
                // A test recorded at, for example, latitude 48.85 and longitude 2.35 gives a
                // starting camera centred on that point at zoom 16. Following is then turned off
                // so the map does not jump away to the device position.
                NetworkMapState.getInstance().camera = CameraPosition.fromLatLngZoom(startCamera, mapZoom);
                LocationTracker.instance.followLocation = false;

                if(networkMapSpeedTest.isWifiType()){
                    tabToDisplayFirst = WIFI_TAB;
                }else {
                    tabToDisplayFirst = CELLULAR_TAB;
                }
            }

        } else if(!TextUtils.isEmpty(messageInAppTitle)) { // Display message in app localisation
            // A message position read with the -1 default when the extra was missing still passes
            // this branch, because only the title is checked.
            float mapZoom = MAP_SEARCH_DEFAULT_ZOOM;
            LatLng startCamera = new LatLng(messageInAppLatitude, messageInAppLongitude);
            NetworkMapState.getInstance().camera = CameraPosition.fromLatLngZoom(startCamera, mapZoom);
            LocationTracker.instance.followLocation = false;
            tabToDisplayFirst = CELLULAR_TAB;

        } else  if (WIFI_TAB.equals(getIntent().getStringExtra(TAB_TO_DISPLAY_FIRST))){

            // Focus on wifi tab user localisation

            tabToDisplayFirst = WIFI_TAB;
            // The Wi-Fi tab starts by following the device location and leaves the stored camera
            // untouched.
            LocationTracker.instance.followLocation = true;

        } else {

            // Focus on cellular tab user localisation

            NetworkMapState.getInstance().camera = NetworkMapState.DEFAULT_CAMERA;
            // The cellular fallback resets the camera to DEFAULT_CAMERA and does not follow the
            // device location.
            LocationTracker.instance.followLocation = false;
            tabToDisplayFirst = CELLULAR_TAB;
        }

        // Initialize each Tab content
        mTabHost = (TabHost) findViewById(R.id.tabHost);
        // A TabHost obtained with findViewById must have setup() called before tabs are added.
        mTabHost.setup();

        // Runs on every tab selection. It detaches whichever fragment is attached, then attaches
        // the fragment for the new tab, creating it and tagging it on first use. It then refreshes
        // the title, the accessibility descriptions and the empty-history snackbar.
        TabHost.OnTabChangeListener mapTabChangeListener = new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {

                FragmentManager fragManager = getSupportFragmentManager();

                // Existing Wifi Fragment, if any
                WifiMapFragment oldWifiFragment = (WifiMapFragment) fragManager.findFragmentByTag(WIFI_TAB);

                // Existing Cellular Fragment, if any
                CoverageMapFragment oldCellularFragment = (CoverageMapFragment) fragManager.findFragmentByTag(CELLULAR_TAB);

                FragmentTransaction currentTransaction = fragManager.beginTransaction();

                // The cellular fragment shows its marker info windows unless the switch comes from
                // an attached Wi-Fi fragment. So going from Wi-Fi to cellular opens with info
                // windows hidden, while the first display or a re-selection shows them.
                boolean shouldDisplayMarkerInfoWindows = true;
                if (oldWifiFragment != null && !oldWifiFragment.isDetached()) {
                    currentTransaction.detach(oldWifiFragment);
                    shouldDisplayMarkerInfoWindows = false;

                }
                if (oldCellularFragment != null && !oldCellularFragment.isDetached()) {
                        currentTransaction.detach(oldCellularFragment);
                }

                String descriptionPrefixe = "";
                // The tab id is compared case-insensitively against WIFI_TAB; any other id is
                // treated as the cellular tab.
                if (tabId.equalsIgnoreCase(WIFI_TAB)) { // Wi-Fi Tab
                    WifiMapFragment wifiMapFragment;
                    // An existing fragment is reattached rather than recreated, so it keeps its
                    // instance and map between switches.
                    if (oldWifiFragment == null) {
                        wifiMapFragment = new WifiMapFragment();
                        currentTransaction.add(R.id.realtabcontent, wifiMapFragment, WIFI_TAB);
                    } else {
                        wifiMapFragment = oldWifiFragment;
                        currentTransaction.attach(wifiMapFragment);
                    }
                    mCurrentMapFragment = wifiMapFragment;
                    descriptionPrefixe = getString(R.string.a11y_tab_2_of_2);
                } else {   // Cellular Tab
                    CoverageMapFragment cellularMapFragment;
                    if (oldCellularFragment == null) {
                        cellularMapFragment = new CoverageMapFragment();
                        currentTransaction.add(R.id.realtabcontent, cellularMapFragment, CELLULAR_TAB);
                    } else {
                        cellularMapFragment = oldCellularFragment;
                        currentTransaction.attach(cellularMapFragment);
                    }
                    cellularMapFragment.infoWindowsShown = shouldDisplayMarkerInfoWindows;
                    mCurrentMapFragment = cellularMapFragment;
                    descriptionPrefixe = getString(R.string.a11y_tab_1_of_2);
                }

                // commitAllowingStateLoss lets the switch go through even after the state has been
                // saved, for example when onRestoreInstanceState selects a tab.
                // executePendingTransactions then applies the switch at once, so the code below
                // sees the new fragment in place.
                currentTransaction.commitAllowingStateLoss();
                fragManager.executePendingTransactions();

                // Called after mTabHost's current tab has changed, because the title array is
                // chosen from getCurrentTab().
                updateDropdownSpinnerStateInActionBar();

                // LocationTracker keeps its own reference to the visible fragment, so it must be
                // updated on each switch.
                LocationTracker.instance.currentFragment = mCurrentMapFragment;

                // Walks the TabHost's view tree: first child, then its first child, then its
                // children 0 and 1, which are the cellular and Wi-Fi indicators in the order they
                // were added. Both are reset to the "unselected" description before the current
                // one is marked as selected.
                View cellularTab = ((ViewGroup) ((ViewGroup) mTabHost.getChildAt(0)).getChildAt(0)).getChildAt(0);
                View wifiTab = ((ViewGroup) ((ViewGroup) mTabHost.getChildAt(0)).getChildAt(0)).getChildAt(1);

                if (cellularTab != null) {
                    View sub = ((ViewGroup) cellularTab).getChildAt(1);
                    String cellularTabDiscription = getString(R.string.a11y_tab_1_of_2) + getResources().getString(R.string.cellular_tab_name) + getString(R.string.a11y_tab_unselected);
                    sub.setContentDescription(cellularTabDiscription);
                }

                if (wifiTab != null) {
                    View sub = ((ViewGroup) wifiTab).getChildAt(1);
                    String wifiTabDiscription = getString(R.string.a11y_tab_2_of_2) + getResources().getString(R.string.wifi_tab_name) + getString(R.string.a11y_tab_unselected);
                    sub.setContentDescription(wifiTabDiscription);
                }

                // The selected tab's title gets its position prefix ("1 of 2" or "2 of 2"), its
                // name and the "selected" suffix, overriding the unselected text set just above.
                View currentView = mTabHost.getCurrentTabView();
                TextView currentTitle = (TextView) currentView.findViewById(android.R.id.title);
                String selectedTabDiscription = new StringBuilder().append(descriptionPrefixe).append(currentTitle.getText().toString()).append(getString(R.string.a11y_tab_selected)).toString();
                currentTitle.setContentDescription(selectedTabDiscription);

                // Scans the shared list for any Wi-Fi speed test. A null or empty list leaves
                // isWifi false.
                boolean isWifi = false;
                if(NetworkMapState.getInstance().speedTests != null && !NetworkMapState.getInstance().speedTests.isEmpty()){
                    for(NetworkMapSpeedTest speedTest : NetworkMapState.getInstance().speedTests){
                        if(speedTest.isWifiType()){
                            isWifi = true;
                            break;
                        }
                    }
                }
                // On the Wi-Fi tab with no Wi-Fi test in the history, an indefinite snackbar is
                // shown. Any other selection dismisses the last snackbar shown.
                if (tabId.equalsIgnoreCase(WIFI_TAB) && !isWifi) {// No Wi-Fi speed test in the history
                    mSnackBar = Snackbar.make(currentView, R.string.st_history_wifi_empty, Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE);
                    mSnackBar.show();
                } else if(mSnackBar != null){
                    mSnackBar.dismiss();
                }
            }
        };
        // The listener is registered before the tabs are added and before the starting tab is
        // selected, so the selection below goes through it.
        mTabHost.setOnTabChangedListener(mapTabChangeListener);

        // The cellular tab is added first, which gives it index 0; the Wi-Fi tab gets index 1.
        // setCurrentTab, onNavigationItemSelected and updateDropdownSpinnerStateInActionBar all
        // depend on this order.
        TabHost.TabSpec spec = mTabHost.newTabSpec(CELLULAR_TAB);
        View tabIndicatorCellular = LayoutInflater.from(this).inflate(R.layout.map_apptheme_tab_indicator_holo, mTabHost.getTabWidget(), false);
        TextView title = (TextView) tabIndicatorCellular.findViewById(android.R.id.title);
        title.setText(getResources().getString(R.string.cellular_tab_name));
        title.setContentDescription(getString(R.string.a11y_tab_1_of_2) + getResources().getString(R.string.cellular_tab_name) + getString(R.string.a11y_tab_unselected));
        spec.setIndicator(tabIndicatorCellular);
        // The TabHost content is only an empty placeholder; the real map is the fragment the
        // listener puts into R.id.realtabcontent.
        spec.setContent(new EmptyTabContentFactory(getBaseContext()));
        mTabHost.addTab(spec);

        spec = mTabHost.newTabSpec(WIFI_TAB);
        View tabIndicatorWifi = LayoutInflater.from(this).inflate(R.layout.map_apptheme_tab_indicator_holo, mTabHost.getTabWidget(), false);
        title = (TextView) tabIndicatorWifi.findViewById(android.R.id.title);
        title.setText(getResources().getString(R.string.wifi_tab_name));
        title.setContentDescription(getString(R.string.a11y_tab_2_of_2) + getResources().getString(R.string.wifi_tab_name) + getString(R.string.a11y_tab_unselected));
        spec.setIndicator(tabIndicatorWifi);
        spec.setContent(new EmptyTabContentFactory(getBaseContext()));
        mTabHost.addTab(spec);

        // Init Map Tabs Views
        mTabHost.setCurrentTab(tabToDisplayFirst.equals(CELLULAR_TAB) ? 0 : 1);
    }

    /**
     * Connects the location tracker, switches following on, and when the current fragment's map is
     * ready turns on the my-location layer and refreshes the map.
     */
    private void updateLocalization() {
        try {
            LocationTracker.instance.connect(this);
            LocationTracker.instance.followLocation = true;

            if (mCurrentMapFragment != null) {
                GoogleMap map = mCurrentMapFragment.getMap();
                if (map != null) {
                    mCurrentMapFragment.getMap().setMyLocationEnabled(true);
                    mCurrentMapFragment.refreshMap();
                }
            }
        } catch (SecurityException e) {
            // setMyLocationEnabled throws SecurityException without location permission; the
            // exception ends the method here without enabling the layer.
            String msg = "updateLocalization - SecurityException : " + e;
        }
    }

    /**
     * Handles the return from the location settings screen. The result code is ignored; what
     * counts is whether the GPS or network provider is enabled now.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_RETURN_LOC_PARAMETERS) {
            boolean enabled = false;
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = false, networkEnabled = false;
            try {
                // An exception from isProviderEnabled counts as that provider being disabled.
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }

            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            if (gpsEnabled || networkEnabled) {
                enabled = true;
            }

            if (enabled) {
                updateLocalization();
            }
        }
        // The superclass is called for every request code, including this one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The cancel button in the search field has two steps: a first click clears the typed text,
     * and a click on an empty field returns the menu to IDLE.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nm_menu_edit_cancel){
            if(mAutoCompleteTextView.getText().length() == 0){
                mSearchState = SearchState.IDLE;
                invalidateOptionsMenu();
            } else {
                mAutoCompleteTextView.setText(null);
            }
        }
    }

    /**
     * Checks that Google Play Services is available before anything else. When it is not, the
     * library error dialog is shown and the activity finishes when the dialog is dismissed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        if(errorCode != ConnectionResult.SUCCESS){
            // Google Play Services is not available: show the error dialog and close the map when it is dismissed
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, errorCode, 1);
            // Closing the dialog in any way finishes the activity, because the map cannot work
            // without Play Services.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    MapActivity.this.finish();
                }
            });
            dialog.show();
            // Returns before setContentView, so mTabHost stays null in this case; the tab and menu
            // code check for that.
            return;
        }

        setContentView(R.layout.map_networkmap_main_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // ensure that the map centers on location if available
        NetworkMapState.getInstance().center = null;

        // -1 is the default date when no particular speed test was requested; initTabs treats it
        // as absent.
        long date = getIntent().getLongExtra(DATE_OF_PARTICULAR_SPEED_TEST, -1);
        String messageInAppText = "";
        String messageInAppTitle = "";
        // These defaults, 0 coordinates and an empty title, make initTabs skip the message branch.
        float messageInAppLongitude = 0;
        float messageInAppLatitude = 0;

        ComponentName callingActivity = getCallingActivity();
        // getCallingActivity is non-null only when this activity was started for a result, so
        // message extras are read only when HomeActivity launched it that way.
        if (callingActivity != null && HomeActivity.class.getName().equals(getCallingActivity().getClassName())) {
            messageInAppText = getIntent().getStringExtra(MESSAGE_IN_APP_TEXT);
            messageInAppTitle = getIntent().getStringExtra(MESSAGE_IN_APP_TITLE);
            messageInAppLongitude = getIntent().getFloatExtra(MESSAGE_IN_APP_LONGITUDE, -1);
            messageInAppLatitude = getIntent().getFloatExtra(MESSAGE_IN_APP_LATITUDE, -1);
        }
        initTabs(date, messageInAppLongitude, messageInAppLatitude, messageInAppTitle, messageInAppText);

    }

    /**
     * Inflates the menu and wires the search field: the cancel button goes to onClick, and the
     * autocomplete gets an adapter whose callbacks drive mSearchState and the camera.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_menu, menu);
        View menuEdit = menu.findItem(R.id.nm_menu_edit).getActionView();

        menuEdit.findViewById(R.id.nm_menu_edit_cancel).setOnClickListener(this);
        mAutoCompleteTextView = (AutoCompleteTextView) menuEdit.findViewById(R.id.nm_menu_edit_autocomplete);
        mAutoCompleteTextView.setAdapter(new PlaceSearchAdapter(this, R.layout.map_nm_item_autocomplete, "fr", getString(R.string.places_api_key)){

            @Override
            public void loadPlaceDetails(PlaceSuggestion suggestion) {
                // The menu switches to the progress item before place details are requested and
                // stays there until onPlaceChosen returns it to IDLE.
                mSearchState = SearchState.PROGRESS;
                invalidateOptionsMenu();
                super.loadPlaceDetails(suggestion);
            }

            // Prefers the place's bounds, fitted with no padding. Without bounds it centres on the
            // point at zoom 16. With neither it shows a "no result" toast.
            @Override
            public void onPlaceChosen(PlaceSuggestion suggestion) {
                mSearchState = SearchState.IDLE;
                MapActivity.this.invalidateOptionsMenu();

                CameraUpdate cu = null;
                LatLngBounds bounds = suggestion.bounds;
                if (bounds != null) {
                    cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                } else {
                    LatLng latLng = suggestion.latLng;
                    if (latLng != null) {
                        cu = CameraUpdateFactory.newLatLngZoom(latLng, MAP_SEARCH_DEFAULT_ZOOM);
                    }
                }

                if (cu != null) {
                    // Nothing moves if the current fragment's map is not ready; the menu still
                    // returns to IDLE.
                    GoogleMap map = mCurrentMapFragment.getMap();
                    if (map != null) {
                        map.animateCamera(cu);
                        LocationTracker.instance.followLocation = false;
                        // Stores the suggestion's point as the shared centre. This can be null
                        // when only bounds were given.
                        NetworkMapState.getInstance().center = suggestion.latLng;
                        Bundle bundle = new Bundle();
                        // The analytics event records which tab the search was made from: "mobile"
                        // for the cellular fragment, "wifi" otherwise.
                        bundle.putString("item_id", mCurrentMapFragment instanceof CoverageMapFragment ? "mobile" : "wifi");
                        AnalyticsManager.getInstance().logSelectContent("carto_recherche", bundle);
                    }
                } else {
                    Toast.makeText(MapActivity.this, R.string.wifi_search_error_no_result_title, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return true;
    }

    /**
     * When either argument is -1, this selects the Wi-Fi tab (index 1) and resets the navigation
     * selection to 0. Otherwise it passes the values to the current fragment, but only while the
     * Wi-Fi tab is showing. It always returns false.
     */
    public boolean onNavigationItemSelected(int positionNavigation, long arg1) {
        if (mTabHost != null) {
            if (positionNavigation == -1 || arg1 == -1) {
                mTabHost.setCurrentTab(1);
                getSupportActionBar().setSelectedNavigationItem(0);
            } else if (mTabHost.getCurrentTab() == 1) {
                mCurrentMapFragment.onTimeRangeChanged(positionNavigation, arg1);
            }
        }
        return false;
    }

    /**
     * Handles three items: Up navigates back, search switches the menu to EDIT, and locate either
     * starts location updates or asks the user to enable a location provider.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            MapActivity.this.onBackPressed();
            return true;

        } else if(itemId == R.id.nm_menu_search){
            // EDIT makes onPrepareOptionsMenu show the autocomplete field and give it focus.
            mSearchState = SearchState.EDIT;
            invalidateOptionsMenu();
            return true;

        } else if(itemId == R.id.nm_menu_geo_localization){
            // If either the GPS or the network provider is on, this is enough to start tracking
            // straight away.
            boolean enabled = false;
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = false, networkEnabled = false;
            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {}

            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {}

            if (gpsEnabled || networkEnabled) {
                enabled = true;
            }

            if(enabled){
                updateLocalization();
            } else {
                // The dialog cannot be dismissed by touching outside it; the only way to close it
                // without a button is the back key, handled below.
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false);

                // The location state is read again before each part of the dialog is set
                LocationManager messageLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean messageGpsEnabled = false, messageNetworkEnabled = false;
                try {
                    messageGpsEnabled = messageLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {}

                try {
                    messageNetworkEnabled = messageLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {}

                // The provider state is read again for the message and for each button. If a
                // provider was turned on in the meantime, that part of the dialog is left out.
                if (!messageGpsEnabled && !messageNetworkEnabled) {
                    builder.setMessage(R.string.geolocalization_allow_phone);
                }

                // The positive button checks the providers once more when clicked. If one is on,
                // it starts tracking; otherwise it opens the location settings for a result, which
                // comes back to onActivityResult.
                DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
                    // OK: go to settings
                    public void onClick(DialogInterface ignoreDlgIfc, int ignoreId) {
                        boolean activeGps, networkEnabled;
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                        try {
                            activeGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        } catch (Exception ex) {
                            activeGps = false;
                        }

                        try {
                            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        } catch (Exception ex) {
                            networkEnabled = false;
                        }

                        if (activeGps || networkEnabled) {
                            updateLocalization();
                        } else {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // REQUEST_CODE_RETURN_LOC_PARAMETERS makes onActivityResult re-check
                            // the providers when the user returns from settings.
                            startActivityForResult(intent, REQUEST_CODE_RETURN_LOC_PARAMETERS);
                        }
                    }
                };

                LocationManager positiveLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean positiveGpsEnabled = false, positiveNetworkEnabled = false;
                try {
                    positiveGpsEnabled = positiveLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {}

                try {
                    positiveNetworkEnabled = positiveLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {}

                // The settings button is added only if both providers are still off at this
                // moment.
                if (!positiveGpsEnabled && !positiveNetworkEnabled) {
                    builder.setPositiveButton(R.string.btn_param, settingsListener);
                }

                DialogInterface.OnClickListener ignoreListener = new DialogInterface.OnClickListener() {
                    // KO: cancel going to settings
                    public void onClick(DialogInterface ignoreDlgIfc, int ignoreId) {
                    }
                };

                LocationManager negativeLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean negativeGpsEnabled = false, negativeNetworkEnabled = false;
                try {
                    negativeGpsEnabled = negativeLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {}

                try {
                    negativeNetworkEnabled = negativeLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {}

                // The ignore button likewise appears only if both providers are still off; its
                // listener does nothing beyond closing the dialog.
                if (!negativeGpsEnabled && !negativeNetworkEnabled) {
                    builder.setNegativeButton(R.string.btn_ignore, ignoreListener);
                }

                // Since the dialog is not cancelable, the back key is caught here and cancels it
                // explicitly; other keys are passed on.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(keyCode == KeyEvent.KEYCODE_BACK){
                            dialog.cancel();
                            return true;
                        }
                        return false;
                    }
                });
                AlertDialog builtDialog = builder.create();
                builtDialog.show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairs with the connect in onResume so location tracking stops while the screen is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        LocationTracker.instance.disconnect();
        super.onPause();
    }

    /**
     * Hides the search, edit and progress items and shows the locate item, then shows exactly one
     * of the first three according to mSearchState.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.nm_menu_geo_localization).setVisible(true);
        menu.findItem(R.id.nm_menu_edit).setVisible(false);
        menu.findItem(R.id.nm_menu_progress).setVisible(false);
        menu.findItem(R.id.nm_menu_search).setVisible(false);

        switch (mSearchState){
            case IDLE:
                menu.findItem(R.id.nm_menu_search).setVisible(true);
                break;
            case EDIT:
                menu.findItem(R.id.nm_menu_edit).setVisible(true);
                // Focus is requested every time the menu is prepared in EDIT, so the field is
                // ready for typing as soon as it appears.
                mAutoCompleteTextView.requestFocus();
                break;
            case PROGRESS:
                menu.findItem(R.id.nm_menu_progress).setVisible(true);
                break;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Selecting the saved index goes through the tab listener, which swaps the fragments. If the
     * key is missing, getInt returns 0 and the cellular tab is chosen.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mTabHost != null) {
            mTabHost.setCurrentTab(savedInstanceState.getInt(CURRENT_TAB_PARAM));
        }
    }

    /**
     * Reconnects location tracking each time the screen comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocationTracker.instance.connect(this);
    }

    /**
     * Saves the tab index only when tabs exist; when Play Services is missing, onCreate returns
     * before creating them.
     */
    @Override
    public void onSaveInstanceState(Bundle out) {
        if (mTabHost != null) {
            out.putInt(CURRENT_TAB_PARAM, mTabHost.getCurrentTab());
        }
        super.onSaveInstanceState(out);
    }

    // Go to speedTest DetailFragmentDialog
    @Override
    public void onSpeedTestMarkerClick(NetworkMapSpeedTest networkMapSpeedTest, LatLng latLng) {
        SpeedTestDetailDialog speedTestDetailDialog = SpeedTestDetailDialog.newInstance(this, networkMapSpeedTest);
        // The dialog is shown through the support fragment manager under a fixed tag.
        speedTestDetailDialog.show(this.getSupportFragmentManager(), "SpeedTestDetailDialogFragment");
    }

    /**
     * Called when the user moves the map. Following stops and the tracker disconnects so the
     * camera is not pulled back to the device position; the locate button reconnects it through
     * updateLocalization.
     */
    @Override
    public void onUpdateMapAfterUserInterection() {
        LocationTracker.instance.followLocation = false;
        LocationTracker.instance.disconnect();
    }

    /**
     * Sets the action-bar title from the first entry of the string array for the current tab:
     * index 1 uses the Wi-Fi list, and any other index, or no TabHost, uses the cellular list.
     */
    public void updateDropdownSpinnerStateInActionBar() {
        String[] items;

        if (mTabHost != null && mTabHost.getCurrentTab() == 1) {
            items = getResources().getStringArray(R.array.wifi_map_action_list);
        } else {
            items = getResources().getStringArray(R.array.cellular_map_action_list);
        }

        // An empty array leaves the title unchanged.
        if( (items != null) && (0 != items.length) )
        {
            // Use the first entry of the list as the title
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setTitle(items[0]);
            setTitle(items[0]);
        }
    }

}
