/*
 * Base for map clusters: a geographic position plus its projected screen point.
 */
package app.map.cluster;

import android.graphics.Point;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

public abstract class ClusterBase {
    public Point screenPoint;

    public LatLng position;

    public void updateScreenPoint(Projection proj) {
        // A null projection or position leaves any earlier screenPoint in place.
        if (proj==null || this.position==null) { return; }
        this.screenPoint = proj.toScreenLocation(this.position);
    }
}
