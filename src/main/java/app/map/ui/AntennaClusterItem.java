/*
 * AntennaClusterItem wraps one Antenna as a map clustering item. It fixes the item's position from
 * the antenna's coordinates and returns empty title and snippet text.
 */
package app.map.ui;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import app.antenna.data.Antenna;

/**
 * ClusterItem which is associated to an Antenna (needed for google map clustering)
 *
 */
public class AntennaClusterItem implements ClusterItem {

    public Antenna antenna;
    public LatLng position;


    public AntennaClusterItem(Antenna antenna) {
        this.antenna = antenna;
        // The position is computed once at construction, so later changes to the antenna's
        // latitude or longitude do not move this item.
        this.position = new LatLng(this.antenna.e(), this.antenna.p());
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSnippet() {
        return "";
    }
}
