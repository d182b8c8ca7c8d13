/*
 * Base for clustered map items that identifies an item by its numeric id and orders items by a
 * separate sortValue. Subclasses supply the position, because toString reads getPosition and would
 * throw on the null returned here.
 */
package map.cluster.item;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public abstract class NetworkClusterItem implements ClusterItem, Comparable{
    public long id;
    public double sortValue;

    @Override
    public String toString() {
        return "id="+id+", position="+getPosition().longitude+","+getPosition().latitude;
    }

    @Override
    public int hashCode() {
        // The long id is truncated to int, so ids that differ only in their upper 32 bits share a
        // hash code, while equals still tells them apart.
        return (int)id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NetworkClusterItem && id == ((NetworkClusterItem)o).id;
    }

    @Override
    public int compareTo(Object o) {
        // Two items with equal sortValue compare as 0 even when their ids differ; a
        // non-NetworkClusterItem argument throws ClassCastException.
        double value = sortValue - ((NetworkClusterItem)o).sortValue;
        if(value > 0) return 1;
        else if(value < 0) return -1;
        else return 0;
    }

    /**
     * The position of this marker.
     */
    @Override
    public LatLng getPosition() {
        return null;
    }

    /**
     * The title of this marker.
     */
    @Override
    public String getTitle() {
        return "";
    }

    /**
     * The description of this marker.
     */
    @Override
    public String getSnippet() {
        return "";
    }

}
