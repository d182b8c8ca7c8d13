package app.map.cluster;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orange.monreseau.map.clusterkraf.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Groups the map points whose pins would lie closer than options.minimumMarkerSpacing pixels into
 * one marker, styled by options.markerRenderer, and regroups them each time the camera stops. A
 * regrouping is animated by a ClusterTask and the MarkerLayer, moving the old groups' markers to
 * the new groups, before the new markers are drawn.
 */
public class ClusterController implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, MarkerLayer.ClusterListener {

    /**
     * Told of camera moves (params[0] is the CameraPosition) and of clicks on a cluster marker
     * (params[0] is the Marker).
     */
    public interface ClusterEventListener {
        void onCameraChanged(Object... params);

        void onMarkerClick(Object... params);
    }

    public final GoogleMap map;
    public final Options options;
    public final ArrayList<ClusteredPoint> points;
    public final ClusterEventListener cameraListener;
    public final ClusterEventListener markerClickListener;
    public final ClusterEventListener infoWindowClickListener;
    public final HashMap<Marker, PointCluster> clusters = new HashMap<>();
    public final MarkerLayer markerLayer;
    public ClusterTask clusteringTask;
    public ArrayList<PointCluster> pendingGroups;

    /**
     * Receives the result of one clustering task.
     */
    public class TaskCallback implements ClusterTask.ClusterTaskListener {
        public final ClusterController controller = ClusterController.this;
        public ClusterTask task;
    }

    public ClusterController(GoogleMap map, Options options, List<ClusteredPoint> points,
                             ClusterEventListener cameraListener, ClusterEventListener markerClickListener,
                             ClusterEventListener infoWindowClickListener) {
        this.map = map;
        this.options = options;
        this.points = new ArrayList<>(points);
        this.cameraListener = cameraListener;
        this.markerClickListener = markerClickListener;
        this.infoWindowClickListener = infoWindowClickListener;
        this.markerLayer = new MarkerLayer(map, options, this);
        if (map != null) {
            map.setOnCameraIdleListener(this);
            map.setOnMarkerClickListener(this);
            map.setOnInfoWindowClickListener(this);
            cluster();
        }
    }

    /**
     * Replaces the markers: each point joins the first cluster within the spacing, else starts one.
     */
    public void cluster() {
        Projection projection = map.getProjection();
        ArrayList<PointCluster> groups = new ArrayList<>();
        for (ClusteredPoint item : points) {
            item.updateScreenPoint(projection);
            PointCluster group = null;
            for (PointCluster candidate : groups) {
                Point a = candidate.screenPoint, b = item.screenPoint;
                if (a != null && b != null && Math.hypot(a.x - b.x, a.y - b.y) < options.minimumMarkerSpacing) {
                    group = candidate;
                    break;
                }
            }
            if (group == null) {
                groups.add(new PointCluster(item, projection, false));
            } else {
                group.items.add(item);
                group.itemSet.add(item);
            }
        }
        if (clusteringTask != null || markerLayer.snapshot != null) {
            pendingGroups = groups;
            return;
        }
        if (clusters.isEmpty() || options.animationDurationTreshold <= 0) {
            draw(groups);
            return;
        }
        ClusterTask.ClusterTaskInput input = new ClusterTask.ClusterTaskInput();
        input.projection = projection;
        input.clusters = new ArrayList<>(clusters.values());
        input.pendingClusters = groups;
        pendingGroups = groups;
        TaskCallback callback = new TaskCallback();
        clusteringTask = callback.task = new ClusterTask(callback);
        clusteringTask.execute(input);
    }

    /**
     * Replaces the current markers by one marker per group.
     */
    public void draw(List<PointCluster> groups) {
        removeMarkers();
        for (PointCluster group : groups) {
            MarkerOptions markerOptions = new MarkerOptions().position(group.position);
            if (options.markerRenderer != null) {
                options.markerRenderer.styleMarker(markerOptions, group);
            }
            clusters.put(map.addMarker(markerOptions), group);
        }
    }

    public void removeMarkers() {
        for (Marker marker : clusters.keySet()) {
            marker.remove();
        }
        clusters.clear();
    }

    /**
     * The transition markers are about to show: the old markers go.
     */
    @Override
    public void onAnimationCancel() {
        removeMarkers();
    }

    @Override
    public void onMarkersReady() {
    }

    /**
     * The transition is over: its markers give way to the new groups.
     */
    @Override
    public void onReset() {
        for (Marker marker : markerLayer.pairMarkers.keySet()) {
            marker.remove();
        }
        for (Marker marker : markerLayer.clusterMarkers.keySet()) {
            marker.remove();
        }
        markerLayer.pairMarkers.clear();
        markerLayer.clusterMarkers.clear();
        markerLayer.snapshot = null;
        if (pendingGroups != null) {
            draw(pendingGroups);
            pendingGroups = null;
        }
    }

    @Override
    public void onCameraIdle() {
        cluster();
        if (cameraListener != null) {
            cameraListener.onCameraChanged(map.getCameraPosition());
        }
    }

    /**
     * A click on one of these markers is reported; the map then shows its info window unless the
     * options say NO_OP.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        PointCluster cluster = clusters.get(marker);
        if (cluster == null) {
            return false;
        }
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
        return cluster.getSize() > 1 ? options.clusterClickBehavior == Options.ClusterClickBehavior.NO_OP
                : options.singlePointClickBehavior == Options.SinglePointClickBehavior.NO_OP;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null && clusters.containsKey(marker)) {
            infoWindowClickListener.onMarkerClick(marker);
        }
    }
}
