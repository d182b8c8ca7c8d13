/*
 * Shows a Google map of coverage with one tile overlay per bearer from a coverage config, a legend
 * in a sliding drawer with one item per layer, commune markers limited to each commune's zoom
 * range, and an optional message marker taken from the launching intent. onCreate creates the
 * child SupportMapFragment and requests the map. onActivityCreated builds the layers, legend and
 * drawer and inserts the map fragment. Once the map reports it has loaded, and again on each later
 * resume, the overlays, communes and message marker are rebuilt. Alpha, drawer state and camera
 * live in the NetworkMapState singleton and parsed data in MapDataStore, so they outlive this
 * fragment object.
 */
package app.map.legend;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.gson.Gson;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.map.model.communes.Commune;
import com.orange.evdalor.map.model.communes.CommuneList;
import com.orange.evdalor.map.model.communes.CommunesZip;
import com.orange.evdalor.map.model.coverage.CoverageBearer;
import com.orange.evdalor.map.model.coverage.CoverageConfig;
import com.orange.evdalor.map.model.coverage.CoverageDate;
import com.orange.evdalor.map.model.speedtest.NetworkMapSpeedTest;
import com.orange.wifiorange.R;

import settings.prefs.SettingsStore;
import app.analytics.firebase.AnalyticsManager;
import app.map.data.LocationTracker;
import app.map.data.MapDataStore;
import app.map.data.NetworkMapState;
import app.map.listener.SpeedTestMarkerListener;
import app.map.parser.CommuneParser;
import app.map.coverage.CoverageTileProvider;
import speedtest.map.info.InfoWindowDelegate;
import speedtest.map.info.SpeedTestMapFragment;
import speedtest.map.info.TouchAwareFrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CoverageMapFragment extends SpeedTestMapFragment implements View.OnClickListener, OnMapReadyCallback, LegendItemView.LegendHost {

    /**
     * Assigned in onCreate, so it refers to the most recently created fragment.
     */
    public static CoverageMapFragment instance;

    public GoogleMap googleMap;
    /**
     * Read by onZoomLevelChanged, where false selects the network-problem error instead of the
     * zoom check.
     */
    public boolean hasNetwork = true;
    /**
     * One tile provider per coverage bearer, in config order. That order becomes both the overlay
     * z-index in redrawCoverage and the legend order. The list is built only while null, so it
     * survives view recreation.
     */
    public List<CoverageTileProvider> coverageLayers = null;
    public LinearLayout legendLayout = null;
    public List<LegendItemView> legendItems = null;
    public SlidingDrawer drawer = null;
    /**
     * Set in the map-loaded callback. onResume rebuilds the map contents only once this is true.
     */
    public boolean mapLoaded = false;
    public SpeedTestMarkerListener speedTestListener = null;
    public TextView dateText = null;
    public SupportMapFragment mapFragment;
    /**
     * Makes onMapReady apply settings and register the load callback only on its first call.
     */
    public boolean mapInitialized = false;

    /**
     * Decides whether the message marker opens its info window when it is added.
     */
    public boolean infoWindowsShown = true;

    public ProgressBar progressBar = null;
    public SeekBar alphaSeekBar = null;

    public InfoWindowDelegate infoWindowAdapter;

    /**
     * Pairs a commune with its marker, so setCommunesVisible can recompute visibility from the
     * commune's zoom range.
     */
    public class CommuneMarker {
        public Commune commune;
        public Marker marker;
    }

    /**
     * Replaced by each loadCommunes call that finds communes; null until then.
     */
    public List<CommuneMarker> communeMarkers = null;

    public boolean communesVisible = true;

    /**
     * Called from the map-loaded callback to start clustering on the given fragment.
     */
    public static void refreshOnMapLoaded(CoverageMapFragment server) {
        server.initClusterManager();
    }

    @Override
    public void onCameraChanged(Object... params) {

        // The first argument is expected to be the new CameraPosition. The zoom error state and
        // commune visibility are both re-evaluated for its zoom.
        CameraPosition position = (CameraPosition) params[0];

        float zoomLevel = position.zoom;

        onZoomLevelChanged(zoomLevel);
        setCommunesVisible(true);
    }

    @Override
    public void onMarkerClick(Object... params) {
        Marker marker = (Marker) params[0];
        List<NetworkMapSpeedTest> list = getSpeedTestsForMarker(marker);
        // A null or empty list does nothing; otherwise only the first test for the marker is
        // passed on.
        if (list != null && list.size() > 0) {
            speedTestListener.onSpeedTestMarkerClick(list.get(0), null);
        }

    }

    @Override
    public View buildInfoContents(Marker marker) {
        // Markers with speed tests get the list view; other markers with a snippet get the title
        // and snippet view; all others get null.
        List<NetworkMapSpeedTest> list = getSpeedTestsForMarker(marker);
        if (list != null) {
            return createInfoWindowView(list);
        } else if (!TextUtils.isEmpty(marker.getSnippet())) {
            return createInfoWindowView(marker);
        } else return null;
    }

    @Override
    public View buildInfoWindow(Marker marker) {
        // Mirrors buildInfoContents: a marker with speed tests gets null here, and only a marker
        // with a snippet gets a whole-window view.
        List<NetworkMapSpeedTest> list = getSpeedTestsForMarker(marker);
        if (list != null) {
            return null;
        } else if (TextUtils.isEmpty(marker.getSnippet())) {
            return null;
        } else return createInfoWindowView(marker);
    }

    @Override
    public GoogleMap getMap() {
        return googleMap;
    }

    @Override
    public void hideMessage() {
        // Undoes showMessage by hiding the message and showing the date and drawer again.
        messageView.setVisibility(View.GONE);
        dateText.setVisibility(View.VISIBLE);
        drawer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if (coverageLayers == null) {

            coverageLayers = new ArrayList<CoverageTileProvider>();

            CoverageConfig coverageConfig = null;
            MapDataStore mapDataStore = MapDataStore.getInstance();
            // The config is looked up in order: the cached MapDataStore value, then the JSON saved
            // in preferences, then the bundled raw resource. Only the preferences path writes the
            // result back to MapDataStore.
            if (mapDataStore.coverageConfig == null) {
                if (!SettingsStore.getInstance(EvdaLorApp.appContext).preferences.contains("coverage_config.json")) {
                    InputStream inputStream = EvdaLorApp.appContext.getResources().openRawResource(R.raw.map_coverage_config);
                    coverageConfig = CommuneParser.parseCoverageConfig(new InputStreamReader(inputStream));
                } else {
                    String json = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getString("coverage_config.json", null);
                    mapDataStore.coverageConfig = new Gson().fromJson(json, CoverageConfig.class);
                    coverageConfig = mapDataStore.coverageConfig;
                }
            } else {
                coverageConfig = mapDataStore.coverageConfig;
            }

            if (coverageConfig != null) {

                List<CoverageBearer> bearers = coverageConfig.getCoverageBearers();

                // A missing or empty bearer list leaves no layers, so no legend items are built
                // below.
                if (bearers != null && bearers.size() > 0) {
                    for (CoverageBearer bearer : bearers) {

                        coverageLayers.add(new CoverageTileProvider(getActivity(), bearer));

                    }
                }
            }
        }

        if (legendItems == null) {
            legendItems = new ArrayList<LegendItemView>();
        }

        progressBar = (ProgressBar) getView().findViewById(R.id.evdalor_covermap_fragment_pbWaitCover);

        dateText = (TextView) getView().findViewById(R.id.evdalor_covermap_fragment_tvDateCouverture);

        MapDataStore mapDataStore = MapDataStore.getInstance();
        // The date is taken from MapDataStore, or parsed once from preferences and cached there.
        // Only its maj field is used.
        if (mapDataStore.coverageDate == null && SettingsStore.getInstance(EvdaLorApp.appContext).preferences.contains("coverage_date.json")) {
            String value = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getString("coverage_date.json", null);
            CoverageDate date = new Gson().fromJson(value, CoverageDate.class);
            mapDataStore.coverageDate = date.getMaj();
        }
        String dateString = mapDataStore.coverageDate;

        // With a non-empty date, the label is the prefix string, a space, then the date. A null or
        // empty date hides the label.
        if (dateString != null && !dateString.isEmpty()) {
            dateText.setText(getResources().getString(R.string.mapLegendCoverageDateBegining) + " " + dateString);
        } else {
            dateText.setVisibility(View.GONE);
        }

        alphaSeekBar = (SeekBar) getView().findViewById(R.id.evdalor_covermap_fragment_sbCoverAlpha);

        // Restores the saved alpha. The listener is attached afterwards, so this call does not
        // mark the progress as changed.
        alphaSeekBar.setProgress(NetworkMapState.getInstance().coverageAlpha);

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Keeps a touch that never moved the bar from reapplying alpha to the layers.
            public boolean progressChanged = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = true;
                // The alpha is saved on every step but only reaches the overlays when the touch
                // ends.
                NetworkMapState.getInstance().coverageAlpha = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Apply the new alpha to the visible layers once the user releases the bar
                if (progressChanged && coverageLayers != null) {
                    for (CoverageTileProvider t : coverageLayers) {
                        // Hidden layers are skipped so they keep the zero alpha set by
                        // redrawCoverage.
                        if (t.visible) {
                            t.setAlpha(NetworkMapState.getInstance().coverageAlpha);
                        }
                    }
                    progressChanged = false;
                }
            }

        });

        legendLayout = (LinearLayout) getView().findViewById(R.id.evdalor_covermap_fragment_linear_layout_for_legend);

        drawer = (SlidingDrawer) getView().findViewById(R.id.evdalor_covermap_fragment_sliding_drawer);
        // The handle arrow points down while the drawer is open and up while it is closed. The
        // state is saved to NetworkMapState so it can be restored on the next creation.
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                // Skips the update when the fragment no longer has a view.
                if (getView() != null) {
                    TextView title = (TextView) getView().findViewById(R.id.evdalor_covermap_fragment_handle_title);
                    Drawable arrowDown = getResources().getDrawable(R.drawable.map_chevron_orange_down);
                    title.setCompoundDrawablesWithIntrinsicBounds(arrowDown, null, null, null);
                    NetworkMapState.getInstance().drawerOpened = true;
                }
            }
        });

        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                if (getView() != null) {
                    TextView title = (TextView) getView().findViewById(R.id.evdalor_covermap_fragment_handle_title);
                    Drawable arrowDown = getResources().getDrawable(R.drawable.map_chevron_orange_up);
                    title.setCompoundDrawablesWithIntrinsicBounds(arrowDown, null, null, null);
                    NetworkMapState.getInstance().drawerOpened = false;
                }
            }
        });


        // Sets the starting arrow to match the drawer, because the listeners only react to later
        // changes.
        if (drawer.isOpened()) {
            TextView title = (TextView) getView().findViewById(R.id.evdalor_covermap_fragment_handle_title);
            Drawable arrowDown = getResources().getDrawable(R.drawable.map_chevron_orange_down);
            title.setCompoundDrawablesWithIntrinsicBounds(arrowDown, null, null, null);
        } else {
            TextView title = (TextView) getView().findViewById(R.id.evdalor_covermap_fragment_handle_title);
            Drawable arrowDown = getResources().getDrawable(R.drawable.map_chevron_orange_up);
            title.setCompoundDrawablesWithIntrinsicBounds(arrowDown, null, null, null);
        }

        drawer.setVisibility(View.VISIBLE);

        // Reopens the drawer if it was left open before.
        if (NetworkMapState.getInstance().drawerOpened) {
            drawer.open();
        }

        progressBar.setVisibility(View.INVISIBLE);

        // Places the map fragment created in onCreate into this layout's map slot. The commit runs
        // asynchronously.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.the_map, mapFragment, null);
        ft.commit();

        // Wrap the map container in a touch-aware frame layout
        RelativeLayout container = (RelativeLayout) getView().findViewById(R.id.the_map_container);
        RelativeLayout mapContainer = (RelativeLayout) getView().findViewById(R.id.the_map);
        // The map view has to leave its parent before the touch-aware frame can take it; the frame
        // then goes into the same container.
        container.removeView(mapContainer);
        FrameLayout frame = new TouchAwareFrameLayout(getActivity());
        frame.addView(mapContainer);
        container.addView(frame);

        // Build the legend
        if (coverageLayers != null && coverageLayers.size() > 0) {
            // The weight sum equals the layer count and each item has weight 1, so the items share
            // the row equally; for example, three layers give each item a third.
            legendLayout.setWeightSum(coverageLayers.size());
            for (CoverageTileProvider p : coverageLayers) {
                // Each item receives its bearer, this fragment as the host, and the layer's
                // current visibility.
                LegendItemView legendItem = new LegendItemView(getActivity(), p.bearer, this, p.visible);
                legendItem.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                legendItems.add(legendItem);
                legendLayout.addView(legendItem);
            }
        }

        // Restores the zoom error state from the camera saved in onPause before the map reports
        // any camera change.
        CameraPosition cameraPosition = NetworkMapState.getInstance().camera;
        if(cameraPosition != null) {
            this.onZoomLevelChanged(cameraPosition.zoom);
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The seek bar takes half the display width; for example, a width of 1080 pixels gives
        // 540.
        int width = display.getWidth();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) alphaSeekBar.getLayoutParams();
        params.width = width / 2;
        alphaSeekBar.setLayoutParams(params);

    }

    @Override
    public void onAttach(Activity activity) {
        // The listener is set only when the activity implements SpeedTestMarkerListener; otherwise
        // it stays null and marker clicks have no receiver.
        if (activity instanceof SpeedTestMarkerListener) {
            speedTestListener = (SpeedTestMarkerListener) activity;
        }
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        infoWindowAdapter = new InfoWindowDelegate(this);

        // The map fragment and its async request are created once per fragment object, and the
        // result arrives in onMapReady.
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            // Asynchronously get the map
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.map_cellular_map_fragment_layout, container, false);

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Removes all overlays and markers; onResume or the load callback adds them back.
        if (googleMap != null) {
            googleMap.clear();
        }

    }

    @Override
    public void onMapReady(GoogleMap map) {
        // On the first call with a map, turns off the location button, zoom controls and location
        // layer, installs the info window delegate and registers the load callback.
        this.googleMap = map;
        String mapMessage = "createMap map " + this.googleMap;
        try {
            if (this.googleMap != null && !this.mapInitialized) {
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                this.googleMap.getUiSettings().setZoomControlsEnabled(false);
                this.googleMap.setMyLocationEnabled(false);
                this.googleMap.setInfoWindowAdapter(infoWindowAdapter);
                this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        refreshOnMapLoaded(CoverageMapFragment.this);
                        // redrawCoverage clears the map, so it has to run before the communes and
                        // message marker are added, or they would be wiped.
                        redrawCoverage();
                        Fragment fragment = mapFragment;
                        if (fragment != null && fragment.getView() != null) {
                            mapFragment.getView().setVisibility(View.VISIBLE);
                        }
                        // From this point on, onResume rebuilds the map contents itself.
                        mapLoaded = true;
                        loadCommunes();
                        setCommunesVisible(true);
                        showInAppMessage();
                        NetworkMapState.updateCameraPosition(googleMap);
                        NetworkMapState.getInstance();
                        if (googleMap != null) {
                            try {
                                // The location layer is turned on only after loading. A
                                // SecurityException when permission is missing is caught so the
                                // callback still completes.
                                googleMap.setMyLocationEnabled(true);
                            } catch (SecurityException e) {
                                String errorMessage = "onMapLoaded - SecurityException : " + e;
                            }
                        }
                    }
                });
                this.mapInitialized = true;
            }
        } catch (SecurityException e) {
            String errorMessage = "onMapReady - SecurityException : " + e;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean acceptsTest(NetworkMapSpeedTest speedTest) {
        // Wi-Fi speed tests are rejected from this map.
        return !speedTest.isWifiType();
    }

    @Override
    public void onTimeRangeChanged(int periodId, long newTime) {
    }

    @Override
    public void refreshMap() {

        LatLng lastLatLng = LocationTracker.instance.getLastKnownLatLng();

        String message = "lastknown cellular:" + lastLatLng;

        if (lastLatLng != null && googleMap != null) {

            LatLng ll = lastLatLng;

            // Zoom 16 still passes the onZoomLevelChanged check. Nothing moves when there is no
            // known location or no map.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ll, 16f);

            googleMap.animateCamera(update);

        }

    }

    @Override
    public void showMessage(final int message_to_display) {
        messageView.setText(message_to_display);
        messageView.setVisibility(View.VISIBLE);
        // The drawer and date are made invisible, not gone, so the layout keeps their space.
        drawer.setVisibility(View.INVISIBLE);
        dateText.setVisibility(View.INVISIBLE);
    }

    public void onZoomLevelChanged(float zoomLevel) {
        // The zoom is floored before the check, so anything below 17 passes: 16.9 floors to 16 and
        // is accepted, while 17.0 is rejected.
        final boolean zoomOk = (Math.floor(zoomLevel) <= 16.0);
        if (getActivity() != null) {
            // The state change is posted to the UI thread. Nothing happens while detached or
            // before the drawer has been looked up.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (drawer != null) {
                        // A network problem takes priority over the zoom check. Passing 0 is the
                        // state used when the zoom is acceptable.
                        if (!hasNetwork) {
                            setErrorState(R.string.networkmapproblem);
                        } else {
                            if (zoomOk)
                                setErrorState(0);
                            else {
                                setErrorState(R.string.mustunzoomforarcane);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {

        final GoogleMap map = getMap();
        if(map != null) {
            // Saves the camera so onActivityCreated can restore the zoom state.
            NetworkMapState.getInstance().camera = map.getCameraPosition();
        }

        super.onPause();

        AnalyticsManager.getInstance();
    }

    @Override
    public void onResume() {

        super.onResume();

        // The map is cleared on every resume. After the first load, the same rebuild as the load
        // callback follows, except for showing the map view and enabling location.
        if (googleMap != null) {
            googleMap.clear();
        }

        if (mapLoaded) {

            NetworkMapState.updateCameraPosition(googleMap);

            initClusterManager();
            redrawCoverage();
            loadCommunes();
            setCommunesVisible(true);

            showInAppMessage();
        }

        AnalyticsManager.getInstance().logViewItem(getActivity() , "CartoMobile", null);

    }

    public void setCommunesVisible(boolean visible) {

        // Hiding turns every marker off. Showing recomputes each marker from the current zoom and
        // therefore needs the map to be set.
        communesVisible = visible;

        if (!visible) {
            if (communeMarkers != null) {
                for (CommuneMarker m : communeMarkers) {
                    m.marker.setVisible(false);
                }
            }
        } else {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            float zoom = cameraPosition.zoom;

            if (communeMarkers != null) {
                for (CommuneMarker m : communeMarkers) {
                    Commune commune = m.commune;
                    // Bounds are inclusive; for example, with zoomMin 10 and zoomMax 14 a commune
                    // shows at zoom 12 but not at 14.5.
                    m.marker.setVisible(communesVisible && zoom >= commune.data.zoomMin && zoom <= commune.data.zoomMax);
                }
            }
        }
    }

    public final void loadCommunes() {

        List<Commune> communes = null;

        MapDataStore mapDataStore = MapDataStore.getInstance();
        // Communes are taken from MapDataStore, or parsed once from preferences and cached there.
        // A null or empty result leaves communeMarkers as it was.
        if (mapDataStore.communes == null && SettingsStore.getInstance(EvdaLorApp.appContext).preferences.contains("communes")) {
            String value = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getString("communes", null);
            CommuneList list = new Gson().fromJson(value, CommuneList.class);
            mapDataStore.communes = list.getCommunes();
        }
        communes = mapDataStore.communes;

        if (communes != null && communes.size() > 0) {

            communeMarkers = new ArrayList<CommuneMarker>(communes.size());

            for (Commune commune : communes) {

                // Labels are trimmed in place on the shared commune objects, and blank labels
                // become null so the marker gets no title.
                String libelle = commune.data.libelle;
                if (libelle != null) {
                    commune.data.libelle = libelle.trim();
                    if (commune.data.libelle.length() == 0) {
                        commune.data.libelle = null;
                    }
                }

                CommuneMarker communeMarker = new CommuneMarker();
                communeMarker.commune = commune;
                // New markers start visible whatever the zoom, which is why each caller follows
                // with setCommunesVisible.
                communeMarker.marker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(commune.coordinate.lat, commune.coordinate.lng))
                        .title(commune.data.libelle)
                        .icon(CommunesZip.getFromName(getActivity(), commune.data.picto)));
                communeMarkers.add(communeMarker);

            }

        }

    }

    public final void redrawCoverage() {
        GoogleMap map = this.googleMap;
        if (map != null) {
            // Clearing removes every marker and overlay, including communes and the message
            // marker, which callers add again afterwards.
            map.clear();
            if (coverageLayers != null && coverageLayers.size() > 0) {
                // The z-index follows list position, 0, 1, 2 and so on, so later layers are drawn
                // above earlier ones.
                int zIndex = 0;
                for (CoverageTileProvider provider : coverageLayers) {
                    TileOverlay overlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider));
                    overlay.setVisible(true);
                    overlay.setZIndex(zIndex);
                    // Each provider keeps its overlay. Visibility is expressed only through alpha:
                    // the shared alpha when shown, 0 when hidden.
                    provider.overlay = overlay;
                    // Hidden layers are drawn fully transparent
                    if (provider.visible) {
                        provider.setAlpha(NetworkMapState.getInstance().coverageAlpha);
                    } else {
                        provider.setAlpha(0);
                    }
                    zIndex++;
                }
            }
        }
    }

    public final void showInAppMessage() {
        // All values come from the activity's launch intent. Only a non-empty title adds a marker,
        // and missing coordinates default to -1 and -1.
        String title = getActivity().getIntent().getStringExtra("MESSAGE_IN_APP_TITLE");

        if (!TextUtils.isEmpty(title)) {
            String snippet = getActivity().getIntent().getStringExtra("MESSAGE_IN_APP_TEXT");
            float latitude = getActivity().getIntent().getFloatExtra("MESSAGE_IN_APP_LATITUDE", -1f);
            float longitude = getActivity().getIntent().getFloatExtra("MESSAGE_IN_APP_LONGITUDE", -1f);

            final MarkerOptions markerOptions = new MarkerOptions().title(title).snippet(snippet)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_bl_message_in_app))
                    .position(new LatLng(latitude, longitude))
                    .visible(true)
                    .anchor(0.5f, 0.5f);

            // A new marker is added on each call; earlier ones are removed only by the map clears
            // that come before it.
            Marker markerInApp = googleMap.addMarker(markerOptions);

            if (infoWindowsShown) {
                markerInApp.showInfoWindow();
            } else {
                markerInApp.hideInfoWindow();
            }
        }

    }

    /**
     * Builds the title and snippet view used for markers that have no speed tests.
     */
    public final View createInfoWindowView(Marker marker) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.map_message_in_app_window_layout, null);

        TextView tvTitle = (TextView) v.findViewById(R.id.infoWindowTitle);
        TextView tvSnippet = (TextView) v.findViewById(R.id.infoWindowSnippet);

        tvTitle.setText(marker.getTitle());
        tvSnippet.setText(marker.getSnippet());

        return v;
    }
}
