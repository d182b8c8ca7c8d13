/*
 * Callback for a tap on a speed test map marker, passing the tapped test and where the map was
 * clicked.
 */
package app.map.listener;

import com.google.android.gms.maps.model.LatLng;
import com.orange.evdalor.map.model.speedtest.NetworkMapSpeedTest;

public interface SpeedTestMarkerListener {
    void onSpeedTestMarkerClick(NetworkMapSpeedTest networkMapSpeedTest, LatLng clickedLatLng);
}
