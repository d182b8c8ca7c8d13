/*
 * Shows antennas around the device's position on a Google map, grouped into clusters, with a
 * detail panel for the selected antenna and dialogs that react to the network state. onCreate
 * wires the views and requests the map asynchronously. Once the map is ready and the grid view has
 * been laid out, restartLocation builds the cluster manager and starts a Wi-Fi or GPS location
 * provider. The first location fix zooms to the nearest antenna's range, and each camera idle
 * reruns refreshClusters, which queries the antenna store for the visible area and passes the
 * result to a NetworkSubscriber. PhoneStateMonitor callbacks run updateNetworkState, which hides
 * or restores map tiles, while the fields selected, antennas, lastBounds and the data-changed
 * flags link these paths.
 */
package com.orange.compass.ui.map;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import app.analytics.firebase.AnalyticsManager;
import app.cache2.AntennasManager;
import app.compass.core.R;
import app.compass.core.TimeoutInterceptor;
import app.compass.location.GpsLocationProvider;
import app.compass.location.LocationProvider;
import app.compass.location.WifiLocationProvider;
import app.antenna.data.Antenna;
import app.antenna.data.AntennaDatabaseUpdater;
import app.antenna.data.realm.AntennaStore;
import network.phone.PhoneStateMonitor;
import network.phone.ServiceStateListener;
import app.map.ui.AlertDialogFragment;
import app.map.ui.AntennaClusterItem;
import app.map.ui.AntennaClusterRenderer;
import app.map.ui.ClusterMarker;
import app.map.ui.MarkerAnimator;
import app.map.ui.NetworkClusterRenderer;
import app.map.ui.NetworkSubscriber;
import map.cluster.item.NetworkClusterItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import app.sso.util.SsoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Network map activity, shows the antennas around the current location.
 */
public class NetworkMapViewActivity extends AppCompatActivity
        implements LocationProvider.NetworkMapListener, OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
        ClusterManager.OnClusterClickListener<AntennaClusterItem>, ClusterManager.OnClusterItemClickListener,
        PhoneStateMonitor.ConnectivityListener, ClusterMarker, AlertDialogFragment.AlertDialogListener,
        NetworkMapDetailView.NetworkMapDirectionListener {
    // alert dialogs
    public AlertDialogFragment locationDialog;
    /**
     * Holds the last network-found dialog shown by updateNetworkState; its isVisible check stops a
     * second copy from being stacked on top of a visible one.
     */
    public AlertDialogFragment antennaFoundDialog;

    /**
     * Applied at the end of onMapReady. Its zoom of 5 rounds to at most 9, so refreshClusters
     * shows the zoom message and loads no antennas until the camera moves in.
     */
    public static final CameraPosition DEFAULT_CAMERA = CameraPosition.fromLatLngZoom(new LatLng(47.01659, 1.86107), 5);
    public View contentView;
    public View progressView;
    public View centerButton;
    public LinearLayout infoMessageLayout;
    public LinearLayout warningMessageLayout;
    public LinearLayout zoomMessageLayout;
    public NetworkMapDetailView detailView;
    public NetworkMapGridView gridView;
    /**
     * 0 means the user has not picked a type yet, and restoreMapType then uses MAP_TYPE_NORMAL.
     * onPrepareOptionsMenu checks menu item mapType - 1, so NORMAL (1) through HYBRID (4) map to
     * items 0 to 3.
     */
    public int mapType = 0;
    /**
     * True while there is no data connection: tiles are forced to MAP_TYPE_NONE and
     * onPrepareOptionsMenu disables the four map-type items until restoreMapType clears the flag.
     */
    public boolean mapTypeLocked = false;

    /**
     * Set when a network-found dialog is shown and reset only by onDialogDismissed, so repeated
     * connectivity events show at most one such dialog until the user closes it.
     */
    public boolean alertShown = false;

    public LocationProvider locationProvider = null;
    public GoogleMap map;
    /**
     * restartLocation runs only after both mapReady and layoutReady have been set; whichever of
     * onMapReady and the global layout listener sees the other flag already set makes the call.
     */
    public boolean mapReady = false;
    public boolean layoutReady = false;
    public ClusterManager<AntennaClusterItem> clusterManager;
    /**
     * Visible bounds recorded by the last store query; refreshClusters compares each new view
     * against them to decide whether the loaded area can be reused.
     */
    public LatLngBounds lastBounds;
    /**
     * Either a Marker (a cluster marker tagged with a NetworkClusterItem), an AntennaClusterItem,
     * or null; clearSelection and selectItem branch on this runtime type.
     */
    public Object selected;
    public Disposable searchDisposable;
    public ArrayList<Antenna> antennas;
    public Marker myLocationMarker;
    /**
     * True from onCreate until the first fix is handled, either in onLocationChanged or in
     * restartLocation. While true, onAzimuthChanged never rotates the camera.
     */
    public boolean centerOnFirstFix;
    /**
     * Cleared by zoomToAntennaRange only when a nearest antenna is known; until then
     * onAzimuthChanged leaves the camera bearing alone.
     */
    public boolean useDefaultZoom;
    /**
     * Bearing last applied to the camera; onAzimuthChanged ignores readings that differ from it by
     * 5 degrees or less.
     */
    public double lastBearing;
    public AntennaClusterRenderer iconRenderer;
    public DefaultClusterRenderer<AntennaClusterItem> clusterRenderer;
    /**
     * Set by updateAntennaItems to each of the first two kept items in turn. With two or more kept
     * items it ends as the second nearest; with one it is that item. zoomToAntennaRange uses its
     * distance as the zoom radius.
     */
    public AntennaClusterItem nearestAntenna;
    /**
     * updateAntennaItems copies dataChanged into lastDataChanged. refreshClusters reuses an
     * already loaded area only while the two are equal.
     */
    public boolean dataChanged;
    public boolean lastDataChanged;
    /**
     * False from the start of a camera move until it idles or is cancelled; onAzimuthChanged
     * rotates only while it is true, so a rotation never fights a gesture or animation.
     */
    public boolean cameraIdle;
    public Polyline polyline;

    /** indicates if activity is currently resumed or not */
    public boolean resumed;

    /** indicates if location dialog is pending */
    public boolean pendingLocationDialog;

    /**
     * Read from the "compass_origin" intent extra, and only when the layout has a toolbar. The
     * value "4g" filters out non-4G antennas and changes the title and the dialog; "us" skips the
     * network dialog check.
     */
    public String origin;

    // handler
    public Handler handler;

    // distance comparator
    private class DistanceComparator implements Comparator {

        /**
         * Orders nearer antennas first by distance in metres from the provider's last location,
         * and puts nulls last. Example: a1 at 800 m and a2 at 1200 m give Float.compare(800, 1200)
         * < 0, so a1 sorts first. Without a known location it returns 1 for any two non-null
         * antennas.
         */
        @Override
        public int compare(Object o1, Object o2) {
            Antenna a1 = (Antenna) o1;
            Antenna a2 = (Antenna) o2;

            if (a2 == null)
                return -1;

            if (a1 == null)
                return 1;

            if (locationProvider != null && locationProvider.lastLocation != null) {
                // The one-element array is reused: results[0] is copied into distance1 before the
                // second distanceBetween call overwrites it.
                float[] results = new float[1];
                Location.distanceBetween(locationProvider.lastLocation.getLatitude(), locationProvider.lastLocation.getLongitude(), a1.getLatitude(), a1.getLongitude(), results);
                float distance1 = results[0];
                Location.distanceBetween(locationProvider.lastLocation.getLatitude(), locationProvider.lastLocation.getLongitude(), a2.getLatitude(), a2.getLongitude(), results);
                float distance2 = results[0];
                return Float.compare(distance1, distance2);
            }

            return 1;
        }
    }

    /**
     * Rebuilds every cluster item from antennas, nearest first, keeping at most
     * nb_antenna_to_display items, or all of them when that resource is -1. It then chooses the
     * item to select: the one whose serial number matches the previously selected antenna, or the
     * nearest kept item when no antenna was selected. Does nothing while antennas is null.
     */
    public void updateAntennaItems() {
        if (antennas != null) {

            // Old items are removed first so that antennas no longer in the list do not keep their
            // markers.
            clusterManager.clearItems();

            ArrayList<AntennaClusterItem> antennaItems = new ArrayList<>();
            AntennaClusterItem selectItem = null;
            int nbItem = 0;

            String selectedSN = null;
            // Only an AntennaClusterItem selection carries a serial number. A selected cluster
            // Marker counts as no selection, so the nearest item gets selected instead.
            if (selected != null && selected instanceof AntennaClusterItem) {
                selectedSN = ((AntennaClusterItem) selected).antenna.getSerialNumber();
            }


            // sort by distance from current point
            Collections.sort(antennas, new DistanceComparator());


            // The loop stops once nbItem reaches the limit, counting only antennas that were kept.
            // Example: with a limit of 50 in "4g" mode, non-4G antennas are skipped without using
            // up any of the 50 slots.
            int max = getResources().getInteger(R.integer.nb_antenna_to_display);
            // generate markers
            for (int i = 0; i < antennas.size() && (nbItem < getResources().getInteger(R.integer.nb_antenna_to_display) || max == -1); i++) {
                AntennaClusterItem item = new AntennaClusterItem(antennas.get(i));

                // Skipped items neither count toward the limit nor can become the selection or the
                // nearest antenna.
                if ("4g".equals(origin) && !item.antenna.is4G()) {
                    // skip antennas without 4g in 4g only mode
                } else {

                    antennaItems.add(item);

                    // The pre-increment always runs, because it sits in the left operand of ||, so
                    // nbItem counts every kept item. If the previous selection's serial is absent
                    // from the new list, selectItem stays null and the detail view is hidden
                    // below.
                    if (++nbItem == 1 && selectedSN == null
                            || (selectedSN != null && selectedSN.equals(antennas.get(i).getSerialNumber()))) {
                        selectItem = item;
                    }

                    if (nbItem <= 2) {
                        nearestAntenna = item;
                    }
                }
            }

            lastDataChanged = dataChanged;

            // cluster() renders the new items; without it the added items would not appear until
            // the next clustering pass.
            clusterManager.addItems(antennaItems);
            clusterManager.cluster();

            // selectItem highlights the item's marker only if the renderer currently draws it
            // individually; an item inside a cluster has no marker, so only its data reaches the
            // detail view.
            if (selectItem != null) {
                if (clusterRenderer.getMarker(selectItem) != null) {
                    selected = null;
                }
                selectItem(selectItem);
            } else {
                if (detailView != null)
                    detailView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Animates the camera to a circle around the last fix whose radius is the distance to
     * nearestAntenna, or 20000 m when none is known. Example: a nearest antenna 1500 m away gives
     * bounds about 3 km across, centred on the device, with 10 px padding. It needs a map, a
     * provider and a fix, and does nothing otherwise.
     */
    public void zoomToAntennaRange() {

        if (map != null && locationProvider != null && locationProvider.lastLocation != null) {

            // center on position
            LatLng position = new LatLng(locationProvider.lastLocation.getLatitude(), locationProvider.lastLocation.getLongitude());

            // compute bounds
            double radius = nearestAntenna == null || nearestAntenna.antenna == null ? 20000 : 0;

            // Setting useDefaultZoom to false only happens here, so camera rotation stays disabled
            // until a nearest antenna has been found.
            if (nearestAntenna != null && nearestAntenna.antenna != null) {
                float[] results = new float[1];
                Location.distanceBetween(locationProvider.lastLocation.getLatitude(), locationProvider.lastLocation.getLongitude(), nearestAntenna.antenna.getLatitude(), nearestAntenna.antenna.getLongitude(), results);
                radius = results[0];
                // Leaving the default zoom lets onAzimuthChanged start rotating the camera.
                useDefaultZoom = false;
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Offsets at each of the 360 one-degree headings give bounds that enclose the whole
            // circle, not just its north–south and east–west extent.
            for (int i = 0; i < 360; i++) {
                LatLng coordinate = SphericalUtil.computeOffset(position, radius, i);
                builder.include(coordinate);
            }

            LatLngBounds bounds = builder.build();

            // zoom with padding
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
        }
    }

    public void updateNetworkState() {
        // Branches on SsoUtils.isNetworkConnected(this). The else branch hides the map tiles and
        // locks the map type until restoreMapType runs again.
        if (SsoUtils.isNetworkConnected(this)) {
            // When connected, hides the offline grid and info message, restores the user's map
            // type and marks the detail view as available before the dialog checks.
            gridView.setVisibility(View.GONE);
            infoMessageLayout.setVisibility(View.GONE);

            if (map != null)
                restoreMapType();

            // update detail view if needed
            if (detailView != null) {
                detailView.setDataConnected(true);
                detailView.showAvailable();
            }

            // check for 4g capable
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // getNetworkType is read only with READ_PHONE_STATE granted. In "4g" mode only LTE
            // triggers the dialog; for other origins the listed 3G and LTE types do. Nothing
            // happens while alertShown is true or while the previous dialog is still visible.
            if (manager != null && !"us".equals(origin) && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if ("4g".equals(origin)) {
                    if (manager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE && !alertShown) {
                        if (antennaFoundDialog == null || !antennaFoundDialog.isVisible()) {
                            alertShown = true;
                            String messageTxt = getString(R.string.compass_dialog_4g_found_message);

                            // Id 2495, like 2496 below, makes onDialogPositiveClick finish the
                            // activity.
                            antennaFoundDialog = AlertDialogFragment.newInstance(2495,
                                    false,
                                    getString(R.string.compass_dialog_4g_found_title),
                                    R.drawable.quality_illustration,
                                    messageTxt,
                                    null, // no content description
                                    getString(R.string.compass_dialog_4g_found__btn_ok),
                                    false,
                                    R.color.compass_dialog_background_color,
                                    false);

                            antennaFoundDialog.show(getSupportFragmentManager(), "A4G_FOUND_ALERT_TAG");

                            // analytics
                            String eventTxt = "boussole_popup_reseau_" + origin;
                            ((AnalyticsManager) AntennasManager.getInstance().analyticsManager).logSelectContent(eventTxt, null);
                        }
                    }
                } else if ((manager != null && (manager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE
                        || manager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS
                        || manager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
                        || manager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
                        || manager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
                        || manager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPAP
                        || manager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE))
                        && !alertShown) {
                    if (antennaFoundDialog == null || !antennaFoundDialog.isVisible()) {

                        alertShown = true;

                        String messageTxt = getString(R.string.compass_dialog_antenna_found_message);

                        antennaFoundDialog = AlertDialogFragment.newInstance(2496,
                                false,
                                getString(R.string.compass_dialog_antenna_found_title),
                                R.drawable.quality_illustration,
                                messageTxt,
                                null, // no content description
                                getString(R.string.compass_dialog_antenna_found__btn_ok),
                                false,
                                R.color.compass_dialog_background_color,
                                false);

                        antennaFoundDialog.show(getSupportFragmentManager(), "ANTENNA_FOUND_ALERT_TAG");

                        // analytics
                        String eventTxt = "boussole_popup_reseau_" + origin;
                        ((AnalyticsManager) AntennasManager.getInstance().analyticsManager).logSelectContent(eventTxt, null);
                    }
                }
            }

        } else {
            // Offline: the grid replaces the tiles and the info message hides itself after 10000
            // ms.
            gridView.setVisibility(View.VISIBLE);
            infoMessageLayout.setVisibility(View.VISIBLE);

            infoMessageLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    infoMessageLayout.setVisibility(View.GONE);
                }
            }, 10000);

            if (map != null) {
                // Locks the map type so that the menu cannot switch tiles back on while offline;
                // restoreMapType unlocks it on reconnection.
                mapTypeLocked = true;
                map.setMapType(GoogleMap.MAP_TYPE_NONE);
            }

            // The detail view is told that data is unavailable so that it shows its unavailable
            // state.
            if (detailView != null) {
                detailView.setDataConnected(false);
                detailView.showUnavailable();
            }
        }
    }

    /**
     * Chooses the Wi-Fi provider when Google Play Services reports SUCCESS, airplane mode is off
     * and Wi-Fi is enabled; otherwise it uses GPS. A user-resolvable Play Services error shows the
     * platform dialog, creates no provider and finishes the activity when the dialog is dismissed.
     * A provider of the right type is restarted; one of the wrong type is detached, stopped and
     * replaced. onResume calls it on every resume.
     */
    public void initLocationProvider() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getApplicationContext());
        boolean useWifi = false;

        // use Wifi provider when Google Play Services and Wifi are available
        if (result == ConnectionResult.SUCCESS
                && (Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0 ? true : false) == false
                && ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
            useWifi = true;
        } else if (result != ConnectionResult.SUCCESS && googleAPI.isUserResolvableError(result)) {
            Dialog dialog = googleAPI.getErrorDialog(this, result, 9000);
            if (dialog != null) {
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // abort
                        NetworkMapViewActivity.this.finish();
                    }
                });
            }

            // In this branch no provider is created or restarted; the activity waits for the error
            // dialog.
            return;
        }

        // no Wifi or Google play services unavailable, switch to GPS
        if (!useWifi) {
            boolean newProvider = false;
            if (locationProvider != null) {
                // switch provider if needed
                if (!(locationProvider instanceof GpsLocationProvider)) {
                    // The listener is removed before stop() so that the old provider can no longer
                    // call back into this activity after it is replaced.
                    if (locationProvider.listeners.contains(this)) {
                        locationProvider.listeners.remove(this);
                    }
                    locationProvider.stop();
                    locationProvider = null;
                    newProvider = true;
                } else {
                    // Reusing the existing provider keeps its lastLocation and listener
                    // registration and only resumes updates that onPause stopped.
                    locationProvider.start();
                    locationProvider.requestUpdates();
                }
            } else {
                newProvider = true;
            }

            // create location provider if needed
            if (newProvider) {
                // The activity is registered as a listener before start() so that the first fix
                // reaches onLocationChanged.
                locationProvider = new GpsLocationProvider(this);
                if (!locationProvider.listeners.contains(this)) {
                    locationProvider.listeners.add(this);
                }
                locationProvider.start();
                locationProvider.requestUpdates();
            }
        } else {
            // use wifi
            boolean newProvider = false;
            if (locationProvider != null) {
                // switch provider if needed
                if (!(locationProvider instanceof WifiLocationProvider)) {
                    if (locationProvider.listeners.contains(this)) {
                        locationProvider.listeners.remove(this);
                    }
                    locationProvider.stop();
                    locationProvider = null;
                    newProvider = true;
                } else {
                    locationProvider.start();
                    locationProvider.requestUpdates();
                }
            } else {
                // create location provider if needed
                newProvider = true;
            }

            // create location provider if needed
            if (newProvider) {
                locationProvider = new WifiLocationProvider(this);
                if (!locationProvider.listeners.contains(this)) {
                    locationProvider.listeners.add(this);
                }
                locationProvider.start();
                locationProvider.requestUpdates();
            }
        }
    }

    /**
     * Gives the grid the diagonal of the visible bounds in metres and redraws it. It dereferences
     * map without a check and is called only from the camera callbacks registered in onMapReady.
     */
    public void updateGridScale() {
        if (gridView != null) {
            VisibleRegion bounds = map.getProjection().getVisibleRegion();
            SphericalUtil.computeDistanceBetween(bounds.farLeft, bounds.farRight);

            double distance = SphericalUtil.computeDistanceBetween(bounds.latLngBounds.northeast, bounds.latLngBounds.southwest);
            gridView.gridDistance = distance;
            gridView.invalidate();
        }
    }

    /**
     * map.clear() also removes the own-position marker, so its reference is reset and the last
     * location and azimuth are replayed to draw it again. A fresh ClusterManager and
     * NetworkClusterRenderer then replace any previous ones, and refreshClusters loads antennas
     * for the current view.
     */
    public void setupClusterManager() {
        if (map != null) {
            map.clear();
            myLocationMarker = null;

            if (locationProvider != null) {
                onLocationChanged(locationProvider.lastLocation);
                onAzimuthChanged(locationProvider.azimuth);
            }
        }

        // Initialize the manager with the context and the map.
        clusterManager = new ClusterManager<>(this, map);
        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);

        clusterRenderer = new NetworkClusterRenderer(this, this, map, clusterManager);
        clusterManager.setRenderer(clusterRenderer);

        // Point the map's listeners at the listeners implemented by the cluster manager.
        map.setOnMarkerClickListener(clusterManager);
        refreshClusters();
    }

    /**
     * Clears the offline lock and applies the type chosen from the menu, or MAP_TYPE_NORMAL when
     * none has been chosen (mapType 0).
     */
    public final void restoreMapType() {
        mapTypeLocked = false;
        if (mapType != 0)
            map.setMapType(mapType);
        else
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    public void beforeRefresh() {

    }

    /** The antenna search is over, whatever its outcome: the progress view goes. */
    public void onAntennaRequestFinished() {
        if (progressView != null) progressView.setVisibility(View.GONE);
    }

    /**
     * Called once the map and layout are both ready. It rebuilds the clusters, then either resumes
     * the existing provider (zooming now if a fix already exists and the first-fix zoom is
     * pending) or creates a provider.
     */
    public void restartLocation() {
        // setup cluster view
        setupClusterManager();

        if (locationProvider != null) {
            // resume listening
            locationProvider.start();

            // find antenna for the current location
            if (locationProvider.lastLocation != null && centerOnFirstFix) {
                // center on position
                centerOnFirstFix = false;

                // center on position range
                zoomToAntennaRange();
            }
        } else {
            // init location provider
            initLocationProvider();
        }
    }

    /**
     * Loads antennas for the visible area unless the view is zoomed out or is a smaller view
     * inside the area already loaded. Zoom is rounded half up: 9.4 becomes 9 and shows the zoom
     * message, while 9.5 becomes 10 and loads antennas.
     */
    public final void refreshClusters() {
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

        // check zoom
        int zoomLevel = Math.round(map.getCameraPosition().zoom);
        if (zoomLevel <= 9) {
            // zoomed out too far, not showing antennas
            zoomMessageLayout.setVisibility(View.VISIBLE);
            clusterManager.clearItems();
        } else {
            zoomMessageLayout.setVisibility(View.GONE);
            // Half the diagonal of the view in metres, truncated to int.
            int distance = (int) (SphericalUtil.computeDistanceBetween(bounds.northeast, bounds.southwest) / 2);
            int lastDistance = lastBounds == null ? 0 : (int) (SphericalUtil.computeDistanceBetween(lastBounds.northeast, lastBounds.southwest) / 2);
            // Reuses the loaded data when the data flags match, both corners lie inside lastBounds
            // and half the previous half-diagonal, by integer division, exceeds the current one.
            // Example: lastDistance 10000 gives 5000, so only a view with a half-diagonal below
            // 5000 m, about twice as zoomed in, skips the query.
            if (lastDataChanged == dataChanged && lastBounds != null && lastBounds.contains(bounds.southwest) && lastBounds.contains(bounds.northeast) && lastDistance / 2 > distance) {
                // area already loaded, only rebuild the markers if none are shown
                if (antennas != null && clusterManager != null && clusterManager.getMarkerCollection().getMarkers().size() <= 0) {
                    beforeRefresh();
                    updateAntennaItems();
                    beforeRefresh();
                }
                return;
            }

            // Any still-running earlier search is disposed so that its result is not delivered
            // after the new one.
            if (searchDisposable != null && !searchDisposable.isDisposed()) {
                searchDisposable.dispose();
                searchDisposable = null;
            }

            // Recorded before the query finishes, so the next camera idle compares against this
            // area even while results are pending.
            this.lastBounds = bounds;

            // request antennas
            double minLon = bounds.southwest.longitude;
            double minLat = bounds.southwest.latitude;
            double maxLon = bounds.northeast.longitude;
            double maxLat = bounds.northeast.latitude;

            if (searchDisposable == null || searchDisposable.isDisposed()) {
                beforeRefresh();
                // AntennaDatabaseUpdater.instance is assigned in onCreate, before any map callback
                // can reach this point.
                AntennaStore antennaStore = AntennaDatabaseUpdater.instance.antennaStore;
                Observable<Object> request;
                // Observable.just takes an already computed value, so findInArea runs here on the
                // calling thread while the lock on antennaStore is held; the schedulers only
                // affect where that value is emitted.
                synchronized (antennaStore) {
                    request = Observable.<Object>just(antennaStore.dataSource.findInArea(minLon, minLat, maxLon, maxLat))
                            .subscribeOn(antennaStore.scheduler)
                            .observeOn(antennaStore.scheduler);
                }
                // Results are delivered on the main thread to a NetworkSubscriber that holds this
                // activity.
                request.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetworkSubscriber(this));
            }
        }
    }

    /**
     * clears selection
     */
    public boolean clearSelection() {
        // Restores the unselected look: bottom-centre anchor, z-index 0, and either the cluster
        // icon or the antenna icon with selected set to false. Hides the detail view and returns
        // true only when something was selected; the returned value is false when selected was
        // already null.
        if (selected != null) {
            if (selected instanceof Marker) {
                Marker marker = (Marker) selected;
                if (marker.getTag() != null && marker.getTag() instanceof NetworkClusterItem) {
                    marker.setIcon(iconRenderer.getClusterDescriptor((NetworkClusterItem) marker.getTag()));
                    marker.setAnchor(0.5f, 1.0f);
                    marker.setZIndex(0);
                }
            } else if (selected instanceof AntennaClusterItem) {
                AntennaClusterItem item = (AntennaClusterItem) selected;
                // getMarker returns null when the item is currently drawn inside a cluster, in
                // which case only the selection reference is cleared.
                Marker marker = clusterRenderer.getMarker(item);
                if (marker != null) {
                    marker.setIcon(iconRenderer.getIconDescriptor(false, item.antenna.is4G()));
                    marker.setAnchor(0.5f, 1.0f);
                    marker.setZIndex(0);
                }
            }
            selected = null;

            if (detailView != null)
                detailView.setVisibility(View.GONE);

            return true;
        }

        return false;
    }

    public void selectItem(Object item) {
        // Stores the selection even when no marker can be highlighted, so later updateAntennaItems
        // and clearSelection calls still see it.
        selected = item;

        // analytics event
        ((AnalyticsManager) AntennasManager.getInstance().analyticsManager).logSelectContent("boussole_antenne_tap", null);

        if (selected instanceof Marker) {
            Marker marker = (Marker) selected;
            // Only a marker tagged with a NetworkClusterItem is highlighted and opens the detail
            // view; any other marker keeps it hidden.
            if (marker.getTag() != null && marker.getTag() instanceof NetworkClusterItem) {
                marker.setIcon(iconRenderer.getClusterDescriptor((NetworkClusterItem) marker.getTag()));
                marker.setAnchor(0.5f, 1.0f);
                // z-index 1 draws the selected marker above unselected ones, which clearSelection
                // puts back at 0.
                marker.setZIndex(1);
                if (detailView != null)
                    detailView.setVisibility(View.VISIBLE);
            } else {
                if (detailView != null)
                    detailView.setVisibility(View.GONE);
            }
        } else if (selected instanceof AntennaClusterItem) {
            if (detailView != null) {
                AntennaClusterItem antennaItem = (AntennaClusterItem) selected;
                // The detail data is set before the marker lookup, but the view is made visible
                // only when the item has its own marker.
                detailView.setAntennaData(antennaItem);

                Marker marker = clusterRenderer.getMarker(antennaItem);
                if (marker != null) {
                    marker.setIcon(iconRenderer.getIconDescriptor(true, antennaItem.antenna.is4G()));
                    marker.setAnchor(0.5f, 1.0f);
                    marker.setZIndex(1);
                    detailView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (detailView != null)
                detailView.setVisibility(View.GONE);
        }
    }

    /**
     * A null location marks the detail view as unavailable. A fix shows the centre button, adds
     * the own-position marker on first use, animates it to the new position through the handler,
     * updates the detail view and, for the first fix only, zooms to the antenna range.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location == null) {
            // check for location avaibility
            if (detailView != null) {
                detailView.setLocationAvailable(false);
                detailView.showUnavailable();
            }
        } else {

            // check for location avaibility
            if (detailView != null) {
                detailView.setLocationAvailable(true);
                detailView.showAvailable();
            }

            // enable center button
            if (centerButton != null && centerButton.getVisibility() != View.VISIBLE)
                centerButton.setVisibility(View.VISIBLE);

            if (map != null) {
                // add location marker if needed
                if (myLocationMarker == null) {
                    // Created at the fix position, so the first animation below starts and ends at
                    // the same point.
                    myLocationMarker = map.addMarker(new MarkerOptions()
                            .flat(true)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_pointofview))
                            .anchor(0.5f, 0.5f)
                            .zIndex(1)
                            .position(new LatLng(location.getLatitude(), location.getLongitude())));

                }

                // animate change
                Marker marker = myLocationMarker;

                // animate move
                final long start = SystemClock.uptimeMillis();
                // Start position and rotation are captured before posting, so MarkerAnimator
                // interpolates from where the marker is now toward the new fix.
                final LatLng startLatLng = marker.getPosition();
                final float startRotation = marker.getRotation();

                final LinearInterpolator interpolator = new LinearInterpolator();

                handler.post(new MarkerAnimator(this, start, interpolator, location, startLatLng, startRotation, startRotation, marker));

                // update details
                detailView.setCurrentLocation(location);

                // Only the first fix zooms to the antenna range. Later fixes leave the camera to
                // the user and to onAzimuthChanged.
                if (centerOnFirstFix) {
                    centerOnFirstFix = false;

                    // center on position range
                    zoomToAntennaRange();

                }
                detailView.refresh();
            }
        }
    }

    /**
     * The map's idle listener is this activity and not the cluster manager, so the manager is told
     * about idle explicitly before antennas are refreshed for the new view.
     */
    @Override
    public void onCameraIdle() {
        CameraPosition position = map.getCameraPosition();

        // update grid scale
        updateGridScale();

        // refresh clusters
        if (clusterManager != null) {
            clusterManager.onCameraIdle();

            refreshClusters();
        }

        // Set last, so a rotation triggered during the refresh still sees the camera as moving.
        cameraIdle = true;
    }

    @Override
    public void onCameraMove() {
        // The grid is rescaled on every move frame so that its spacing follows the zoom during
        // gestures.
        cameraIdle = false;
        CameraPosition position = map.getCameraPosition();

        // update grid distance
        updateGridScale();

    }

    @Override
    public void onCameraMoveCanceled() {
        CameraPosition position = map.getCameraPosition();

        // update grid distance
        updateGridScale();

        // A cancelled move counts as idle for rotation, but no cluster refresh runs here.
        cameraIdle = true;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        cameraIdle = false;
    }

    /**
     * Applies the map type, or MAP_TYPE_NONE while offline, enables gestures and controls, and
     * registers the camera and map-click listeners. It then sets mapReady and, if layout has
     * already happened, restarts location. The default camera is applied after that.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        // restore last map type
        if (!SsoUtils.isNetworkConnected(this)) {
            mapTypeLocked = true;
            map.setMapType(GoogleMap.MAP_TYPE_NONE);
        } else {
            restoreMapType();
        }

        this.map.getUiSettings().setCompassEnabled(true);
        this.map.getUiSettings().setAllGesturesEnabled(true);
        this.map.getUiSettings().setMapToolbarEnabled(true);

        map.setOnCameraIdleListener(this);

        // clear selection
        map.setOnMapClickListener(this);

        // handle grid and gps position
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraMoveListener(this);
        map.setOnCameraMoveCanceledListener(this);

        mapReady = true;

        // restart location once the layout is ready
        if (layoutReady) {
            // restart location provider
            restartLocation();
        }

        // set default camera
        if (map != null)
            map.moveCamera(CameraUpdateFactory.newCameraPosition(DEFAULT_CAMERA));
    }

    /**
     * Clicking the already selected marker changes nothing. Returning true in every case consumes
     * the click, so the map does not centre on the marker or open an info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // check selection
        if (marker == selected) {
            return true;
        } else {
            clearSelection();

            // ensure item
            if (marker.getTag() != null) {
                Object item = marker.getTag();
            }

            selectItem(marker);
        }

        return true;
    }

    @Override
    public void onConnectivityChanged() {
        updateNetworkState();
    }

    /**
     * Any tap on the map background deselects the current antenna or cluster.
     */
    @Override
    public void onMapClick(LatLng lng) {
        // check selection
        clearSelection();
    }

    /**
     * Finishes the activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Zooms so that every item in the tapped cluster fits within 100 px padding; the cluster
     * splits as the camera zooms in.
     */
    @Override
    public boolean onClusterClick(Cluster<AntennaClusterItem> cluster) {
        // Create the builder to collect all essential cluster items for the bounds.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Get the LatLngBounds
        final LatLngBounds bounds = builder.build();
        // Animate camera to the bounds

        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

        return true;
    }

    /**
     * Tapping the selected item again only reopens the detail view if it was hidden; tapping
     * another item deselects the old one first so that its icon is restored.
     */
    @Override
    public boolean onClusterItemClick(ClusterItem clusterItem) {
        AntennaClusterItem item = (AntennaClusterItem) clusterItem;

        if (selected == item) {
            if (detailView != null && detailView.getVisibility() != View.VISIBLE)
                selectItem(item);
        } else {
            clearSelection();
            selectItem(item);
        }

        return true;
    }

    /**
     * Runs in this order: layout and views, toolbar with origin and analytics, a new shared
     * AntennaDatabaseUpdater, an asynchronous map request, initial flags, the handler, the centre
     * button and detail view, the shared PhoneStateMonitor, and finally the layout listener that
     * gates restartLocation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.network_mapview_activity);
        contentView = findViewById(R.id.activity_content);
        progressView = findViewById(R.id.activity_progress);

        // setup message view
        infoMessageLayout = (LinearLayout) findViewById(R.id.network_map_info_message_layout);
        warningMessageLayout = (LinearLayout) findViewById(R.id.network_map_warning_message_layout);
        zoomMessageLayout = (LinearLayout) findViewById(R.id.network_map_zoom_message_layout);
        // The warning message starts visible; onResume hides it after 10000 ms.
        warningMessageLayout.setVisibility(View.VISIBLE);

        // setup action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_toolbar);
        // we need at least one toolbar to display the back button
        if (toolbar != null) {

            // set toolbar as action bar
            setSupportActionBar(toolbar);

            // back
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // retrieve origin
            origin = getIntent().getStringExtra("compass_origin");

            // analytics
            String eventTxt = "accueil_boussole_" + origin;
            ((AnalyticsManager) AntennasManager.getInstance().analyticsManager).logSelectContent(eventTxt, null);

            if ("4g".equals(origin)) {
                getSupportActionBar().setTitle(getString(R.string.network_map_4g_only_title));
            } else {
                getSupportActionBar().setTitle(getString(R.string.network_map_title));
            }
        }

        // Replaces the shared updater on every creation; refreshClusters reads its antennaStore.
        AntennaDatabaseUpdater.instance = new AntennaDatabaseUpdater(this);

        gridView = (NetworkMapGridView) findViewById(R.id.network_map_grid);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        if (mapFragment != null) {
            // onMapReady is called back later on the main thread, so map is still null for the
            // rest of onCreate.
            mapFragment.getMapAsync(this);
        }

        // Both flags start true, so the first fix zooms to the antenna range and camera rotation
        // stays disabled until then.
        centerOnFirstFix = true;
        useDefaultZoom = true;
        dataChanged = false;

        iconRenderer = new AntennaClusterRenderer(this);

        ArrayList interceptors = new ArrayList<>();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });

        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        interceptors.add(loggingInterceptor);
        interceptors.add(new TimeoutInterceptor(this, 30));

        // Created on the main thread, so MarkerAnimator runnables posted from onLocationChanged
        // run there.
        handler = new Handler();

        centerButton = findViewById(R.id.network_map_center_btn);
        // Hidden until onLocationChanged receives a fix; onUnavailable hides it again.
        centerButton.setVisibility(View.GONE);
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomToAntennaRange();
            }
        });

        detailView = (NetworkMapDetailView) findViewById(R.id.network_map_detail_view);
        // Registers this activity as the detail view's direction listener.
        detailView.setNetworkMapDirectionListenner(this);

        // init display if needed
        if (map != null) {
            map.clear();
            setupClusterManager();
        }

        // prepare phone state listener
        if (PhoneStateMonitor.instance == null)
            PhoneStateMonitor.instance = new PhoneStateMonitor(this);

        // add a layout listener to get the size of the map
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // While the map is not ready it returns without removing itself, so it fires again on
            // a later layout pass. Once ready, it sets layoutReady, unregisters itself and
            // restarts location.
            @Override
            public void onGlobalLayout() {
                // check map is ready
                if (!mapReady)
                    return;

                // remember
                layoutReady = true;

                // must be removed in one way or another to prevent looping
                gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // restart location provider
                restartLocation();

            }
        };

        gridView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compass_menu, menu);
        return true;
    }

    /**
     * Shows the location dialog only while resumed; otherwise it sets pendingLocationDialog and
     * onPostResume calls this method again. executePendingTransactions makes isAdded reflect any
     * dialog shown earlier, so repeated calls do not add a second copy.
     */
    @Override
    public void onUnavailable() {
        // check if activity is resumed,
        // mark dialog as pending if needed
        if (!resumed) {

            pendingLocationDialog = true;
            return;
        }

        // disable center button
        if (centerButton != null)
            centerButton.setVisibility(View.GONE);
        String message = getString(R.string.network_activate_location_dialog_txt);

        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.executePendingTransactions();

        List<Fragment> curFrags = new ArrayList<>();

        // Id 2494 makes onDialogPositiveClick open the system location settings.
        if (locationDialog == null || !locationDialog.isAdded()) {

            // show location disabled dialog
            locationDialog = AlertDialogFragment.newInstance(
                    2494,
                    true,
                    getString(R.string.compass_dialog_location_title),
                    R.drawable.illust_localisation,
                    message,
                    null, // no content description
                    getString(R.string.network_activate_location_dialog_btn_ok),
                    false,
                    R.color.compass_dialog_background_color,
                    true);

            locationDialog.show(getSupportFragmentManager(), "LOCATION_ALERT_TAG");
        }
    }

    @Override
    public void onDialogPositiveClick(int dialogId) {

        // 2494 comes from the location dialog; 2495 and 2496 come from the two network-found
        // dialogs, and both close the activity.
        switch (dialogId) {
            case 2494:
                // show location management dialog
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case 2495:
            case 2496:
                finish();
                break;
        }
    }

    @Override
    public void onDialogNegativeClick(int dialogId) {

    }

    /**
     * Clearing alertShown allows the next updateNetworkState call to show a network-found dialog
     * again.
     */
    @Override
    public void onDialogDismissed() {
        alertShown = false;
    }

    @Override
    //when action bar items are selected
    public boolean onOptionsItemSelected(MenuItem item) {
        //check selected menu item
        int id = item.getItemId();

        // The home arrow finishes the activity the same way as back.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_change_map_type_hybrid) {
            // The choice is stored in mapType so that restoreMapType can reapply it after an
            // offline period.
            mapType = GoogleMap.MAP_TYPE_HYBRID;
            item.setChecked(true);
            map.setMapType(mapType);
            return true;
        } else if (id == R.id.action_change_map_type_normal) {
            mapType = GoogleMap.MAP_TYPE_NORMAL;
            item.setChecked(true);
            map.setMapType(mapType);
            return true;
        } else if (id == R.id.action_change_map_type_satellite) {
            mapType = GoogleMap.MAP_TYPE_SATELLITE;
            item.setChecked(true);
            map.setMapType(mapType);
            return true;
        } else if (id == R.id.action_change_map_type_terrain) {
            mapType = GoogleMap.MAP_TYPE_TERRAIN;
            item.setChecked(true);
            map.setMapType(mapType);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Cleared first so that an onUnavailable call during pause is deferred to the next
        // onPostResume.
        resumed = false;

        // stop network listener
        PhoneStateMonitor monitor = PhoneStateMonitor.instance;
        // Removes this activity from the shared monitor. When it was the last listener, the
        // connectivity receiver and phone-state listener are unregistered; the nested lock is on
        // the same object and is reentrant.
        synchronized (monitor) {
            if (monitor.listeners.contains(this)) {
                monitor.listeners.remove(this);
                if (monitor.listeners.size() == 0) {
                    synchronized (monitor) {
                        if (monitor.registered) {
                            monitor.context.unregisterReceiver(monitor.connectivityReceiver);
                            monitor.telephonyManager.listen(monitor.phoneListener, 0);
                            monitor.registered = false;
                        }
                    }
                }
            }
        }

        // suspend location provider
        if (locationProvider != null)
            locationProvider.stop();

        // The provider is stopped but kept, so initLocationProvider on resume can restart it with
        // its last location.
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // Set here rather than in onResume, so an onUnavailable call during onResume is deferred
        // and replayed just below.
        resumed = true;

        // check for pending actions
        if (pendingLocationDialog) {
            pendingLocationDialog = false;
            onUnavailable();
        }
    }

    /**
     * Expects at least four menu items in the order NORMAL, SATELLITE, TERRAIN, HYBRID. Example:
     * mapType TERRAIN (3) checks item 2, and mapType 0 checks item 0. All four items are disabled
     * while the map type is locked.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // prepare menu
        MenuItem item = menu.getItem(0);
        item.setChecked(false);

        item = menu.getItem(1);
        item.setChecked(false);

        item = menu.getItem(2);
        item.setChecked(false);

        item = menu.getItem(3);
        item.setChecked(false);

        if (mapType != 0)
            menu.getItem(mapType - 1).setChecked(true);
        else
            menu.getItem(0).setChecked(true);

        // disable map types while the map type is locked
        if (mapTypeLocked) {
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);
            menu.getItem(2).setEnabled(false);
            menu.getItem(3).setEnabled(false);
        } else {
            menu.getItem(0).setEnabled(true);
            menu.getItem(1).setEnabled(true);
            menu.getItem(2).setEnabled(true);
            menu.getItem(3).setEnabled(true);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // register network listener
        PhoneStateMonitor monitor = PhoneStateMonitor.instance;
        // The first listener to arrive creates a new ServiceStateListener and registers the
        // monitor; later listeners only join the list.
        synchronized (monitor) {
            if (!monitor.listeners.contains(this)) {
                monitor.listeners.add(this);
                if (monitor.listeners.size() == 1) {
                    monitor.phoneListener = new ServiceStateListener(this);
                    monitor.register();
                }
            }
        }

        // track screen
        String eventTxt = "Boussole_carte_" + origin;
        ((AnalyticsManager) AntennasManager.getInstance().analyticsManager).logViewItem(this, eventTxt, null);

        // prepare location provider
        initLocationProvider();

        // prepare network view
        updateNetworkState();

        // The info and warning messages hide themselves 10000 ms after each resume.
        infoMessageLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                infoMessageLayout.setVisibility(View.GONE);
            }
        }, 10000);

        warningMessageLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                warningMessageLayout.setVisibility(View.GONE);
            }
        }, 10000);
    }

    /**
     * Rotates the camera to the new bearing, keeping tilt, target and zoom, only when the own
     * marker exists, the camera is idle, the first-fix zoom has run with a known nearest antenna
     * and the bearing moved more than 5 degrees. Example: lastBearing 10 with readings of 14 then
     * 17: 14 is ignored and 17 rotates the camera.
     */
    @Override
    public void onAzimuthChanged(double bearing) {
        // translate camera
        if (myLocationMarker != null && cameraIdle && !useDefaultZoom && !centerOnFirstFix && Math.abs(lastBearing - bearing) > 5) {
            lastBearing = bearing;

            CameraPosition position = map.getCameraPosition();
            CameraPosition oldPos = new CameraPosition.Builder().tilt(position.tilt)
                    .bearing(Double.valueOf(bearing).floatValue())
                    .target(position.target)
                    .zoom(position.zoom)
                    .build();

            map.animateCamera(CameraUpdateFactory.newCameraPosition(oldPos));
            // The marker is rotated together with the camera so that it keeps pointing along the
            // bearing.
            myLocationMarker.setRotation((float) bearing);
        }
    }

    @Override
    public void onServiceChanged() {
        // Service-state changes go through the same path as connectivity changes.
        updateNetworkState();
    }
}
