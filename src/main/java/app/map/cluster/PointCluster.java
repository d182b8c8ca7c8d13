/*
 * One cluster of ClusteredPoints, started from a single item and grown by ClusterTask when it
 * merges further items into it. It keeps items in an ordered list and a set; the set answers
 * containsItem in constant time, so every change must touch both together.
 */
package app.map.cluster;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashSet;

public class PointCluster extends ClusterBase {
    public LatLngBounds bounds;
    /**
     * Must hold exactly the elements of items; ClusterTask adds to both.
     */
    public final HashSet<ClusteredPoint> itemSet = new HashSet();
    public final ArrayList<ClusteredPoint> items = new ArrayList();

    public PointCluster(ClusteredPoint item, Projection projection, boolean skipBounds) {

        // The position is taken from the first item and is not recomputed here as items are added.
        this.position = item.position;

        this.items.add(item);
        this.itemSet.add(item);

        // Bounds always start null, whatever skipBounds holds.
        this.bounds = null;
        updateScreenPoint(projection);
    }

    /**
     * Clears the cluster's and every item's screen point so a following updateScreenPoint sets a
     * fresh value.
     */
    public void clearScreenPoint() {
        this.screenPoint = null;

        for (ClusteredPoint item : this.items) {
            item.screenPoint = null;
        }
    }

    public boolean containsItem(ClusteredPoint item) {
        return this.itemSet.contains(item);
    }

    public int getSize() { return this.items.size(); }
}
