package app.map.cluster;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Gives the marker of a cluster (or single point) its icon and anchor before it is added.
 */
public abstract class ClusterRenderer {
    public abstract void styleMarker(MarkerOptions options, PointCluster cluster);
}
