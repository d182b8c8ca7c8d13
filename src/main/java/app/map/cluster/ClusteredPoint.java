package app.map.cluster;

import com.google.android.gms.maps.model.LatLng;

/**
 * One point of the clustered map, with the object it stands for.
 */
public class ClusteredPoint extends ClusterBase {
    public final Object data;

    public ClusteredPoint(LatLng position, Object data) {
        this.position = position;
        this.data = data;
    }
}
