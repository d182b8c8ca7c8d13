/*
 * Passes the map's info-window requests on to the fragment it was built with, so that fragment's
 * builders supply both the whole window and its contents for each marker.
 */
package speedtest.map.info;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class InfoWindowDelegate implements GoogleMap.InfoWindowAdapter {

    public SpeedTestMapFragment fragment;

    public InfoWindowDelegate(SpeedTestMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return fragment.buildInfoContents(marker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return this.fragment.buildInfoWindow(marker);
    }

}
