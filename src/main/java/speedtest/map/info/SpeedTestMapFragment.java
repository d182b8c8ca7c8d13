/*
 * Serves as a base map fragment for speed tests. It groups the shared map state's tests into
 * clustered markers, builds info-window views for a marker's tests, and shows a header message for
 * lost network or the last reported error. A connectivity receiver is created in
 * onActivityCreated, registered in onResume and unregistered in onPause. The receiver and
 * setErrorState share lastErrorRes and networkAvailable, so a network message stays while offline
 * and the stored error comes back once connected. Subclasses supply the map, the refresh, the test
 * filter and the info views.
 */
package speedtest.map.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.orange.evdalor.map.cellular.components.map.MarkerData;
import com.orange.monreseau.map.clusterkraf.Options;
import com.orange.evdalor.map.model.speedtest.NetworkMapSpeedTest;
import com.orange.evdalor.map.model.speedtest.SpeedTestComparator;
import com.orange.wifiorange.R;

import app.map.cluster.PointCluster;
import app.map.cluster.ClusterController;
import app.map.cluster.ClusteredPoint;
import app.map.coverage.ClusterMarkerRenderer;
import app.map.data.NetworkMapState;
import app.network.tiles.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SpeedTestMapFragment extends Fragment implements ClusterController.ClusterEventListener {

    /**
     * Resource id of the last error passed to setErrorState; 0 means no error.
     */
    public int lastErrorRes;
    public BroadcastReceiver connectivityReceiver;
    public TextView messageView;
    /**
     * Starts true, so setErrorState shows errors until a broadcast reports that the network is
     * lost.
     */
    public boolean networkAvailable = true;
    /**
     * Created once by initClusterManager; while it is null, getSpeedTestsForMarker returns null.
     */
    public ClusterController clusterManager;

    public abstract GoogleMap getMap();

    public abstract void onTimeRangeChanged(int clusterPeriod, long timeBackground);

    public abstract boolean acceptsTest(NetworkMapSpeedTest speedTest);

    public abstract void refreshMap();

    public abstract View buildInfoWindow(Marker marker);

    public abstract View buildInfoContents(Marker marker);

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The receiver built in onActivityCreated is registered here and removed in onPause,
            // so it hears changes only while the fragment is resumed.
            getActivity().registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            // A missing shared map state throws a NullPointerException, which the
            // SecurityException catch below does not handle.
            if (NetworkMapState.getInstance() == null) {
                throw new NullPointerException();
            }

            // With no map, my-location is skipped but refreshMap still runs.
            if (getMap() != null) {
                getMap().setMyLocationEnabled(true);
            }

            refreshMap();
        } catch (SecurityException ex) {
            // the location permission may be missing; the map is left as it is
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        messageView = (TextView) getView().findViewById(R.id.map_header_info_message_tv_info);
        connectivityReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Recomputed on every connectivity broadcast so that setErrorState knows whether
                // it may replace the network message.
                networkAvailable = NetworkUtils.isNetworkConnected(context);
                if (networkAvailable) {
                    // Back online, the stored error replaces the network message; with no stored
                    // error the header is hidden.
                    if (lastErrorRes == 0) {
                        hideMessage();
                    } else {
                        showMessage(lastErrorRes);
                    }
                    onNetworkRestored();
                } else {
                    messageView.setVisibility(View.VISIBLE);
                    // Airplane mode gets its own message; the setting is read as 0 when it is off
                    // or unset.
                    if (Settings.Global.getInt(getActivity().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
                        showMessage(R.string.network_error_flight_mode);
                    } else {
                        showMessage(R.string.network_error_no_network);
                    }
                }
            }
        };
    }

    /**
     * Hook for subclasses, called after the message is updated on reconnection; it does nothing
     * here.
     */
    public void onNetworkRestored() {
    }


    public void showMessage(int messageRes) {
        messageView.setText(messageRes);
        messageView.setVisibility(View.VISIBLE);
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    public void initClusterManager() {
        // Built only once, so later calls keep the first set of points even if the shared test
        // list changes.
        if (clusterManager == null) {
            final List<ClusteredPoint> items = new ArrayList<ClusteredPoint>();
            final List<NetworkMapSpeedTest> speedTests = NetworkMapState.getInstance().speedTests;
            if (speedTests != null) {
                for (NetworkMapSpeedTest aSpeedTest : speedTests) {
                    // Null entries and tests the subclass rejects are skipped; each kept test
                    // becomes one point holding its position, label and the test itself.
                    if (aSpeedTest != null && acceptsTest(aSpeedTest)) {
                        final LatLng aLatLng = new LatLng(aSpeedTest.getLatitude(), aSpeedTest.getLongitude());
                        items.add(new ClusteredPoint(aLatLng, new MarkerData(aLatLng, aSpeedTest.getHumanString(getActivity()), aSpeedTest)));
                    }
                }
            }
            final Options options = new Options();
            options.animationDurationTreshold = 500;
            options.animationInterpolator = new LinearInterpolator();
            // 50 dp converted to pixels for the screen density, e.g. 100 px at density 2.0.
            options.markerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            options.minimumMarkerSpacing = 300;
            options.maximumMarkerNumber = 300;
            options.centerAnchorU = 0.5;
            options.singlePointClickBehavior = Options.SinglePointClickBehavior.SHOW_INFO_WINDOW;
            options.singlePointInfoWindowClickBehavior = Options.SinglePointInfoWindowClickBehavior.NO_OP;
            options.clusterClickBehavior = Options.ClusterClickBehavior.SHOW_INFO_WINDOW;
            options.clusterInfoWindowClickBehavior = Options.ClusterInfoWindowClickBehavior.NO_OP;
            // Taken from the speed-test pin drawable's intrinsic height in pixels.
            options.clusterMarkerHeight = getResources().getDrawable(R.drawable.map_pin_bl_speedtest).getIntrinsicHeight();
            options.markerRenderer = new ClusterMarkerRenderer(getActivity());
            clusterManager = new ClusterController(getMap(), options, items, this, this, this);
        }
    }

    public List<NetworkMapSpeedTest> getSpeedTestsForMarker(Marker marker) {
        final List<NetworkMapSpeedTest> speedTests;
        if (clusterManager != null) {
            // A marker unknown to the controller, or a cluster without an item list, yields null
            // rather than an empty list.
            final PointCluster cluster = clusterManager.clusters.get(marker);
            final List<ClusteredPoint> items = cluster != null ? cluster.items : null;
            if (items != null) {
                speedTests = new ArrayList<NetworkMapSpeedTest>(items.size());
                for (ClusteredPoint item : items) {
                    // Each point's data is the MarkerData built in initClusterManager, so the cast
                    // gets back the original test.
                    speedTests.add(((MarkerData) item.data).speedTest);
                }
            } else {
                speedTests = null;
            }

        } else {
            speedTests = null;
        }
        return speedTests;
    }

    /**
     * Expects at least one test, since both branches read tests.get(0).
     */
    public View createInfoWindowView(List<NetworkMapSpeedTest> tests) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.map_hotspot_info_window_layout, null);
        ImageView icon = (ImageView) v.findViewById(R.id.infoWindowIcon);
        TextView title = (TextView) v.findViewById(R.id.infoWindowTitle);
        TextView snippet = (TextView) v.findViewById(R.id.infoWindowSnippet);
        // Several tests are sorted in place with SpeedTestComparator, which changes the caller's
        // list, and the snippet shows the date of the first one after sorting.
        if (tests.size() > 1) {//multi speedtests marker
            icon.setImageResource(R.drawable.map_pin_bl_speedtest_list);

            Collections.sort(tests, new SpeedTestComparator());
            title.setText(tests.size() + " " + getString(R.string.map_popup_test_multi_speedtests_here));
            snippet.setText(getString(R.string.map_popup_test_date_last_one) + " " + tests.get(0).getStringDate());
        } else {//1 speedtest on marker
            icon.setImageResource(R.drawable.map_pin_bl_speedtest);
            NetworkMapSpeedTest theOnly = tests.get(0);
            // tests.size() is 1 here, so the title reads "1 " followed by the single-test text.
            title.setText(tests.size() + " " + getString(R.string.map_popup_test_one_speedtest_here));
            snippet.setText(getString(R.string.map_popup_test_date_prefix) + " " + theOnly.getStringDate());
        }
        return v;
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    public void setErrorState(int error) {
        lastErrorRes = error;
        // While offline the error is only stored and the network message stays; the receiver shows
        // it on reconnection. Online, e.g. setErrorState(0) hides the header.
        if (networkAvailable) {
            if (error == 0) {
                hideMessage();
            } else {
                showMessage(error);
            }
        }
    }
}
