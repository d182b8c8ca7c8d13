package com.orange.compass.ui.map;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.wifiorange.R;

import app.map.ui.AntennaClusterItem;

import java.util.Locale;

/**
 * Panel under the antenna map: the selected antenna (address, technologies), its distance and
 * direction from the user, or why they are unknown (no location, no data connection).
 */
public class NetworkMapDetailView extends LinearLayout {

    /** Told the bearing from the user to the selected antenna, so the map can face it. */
    public interface NetworkMapDirectionListener {
        void onAzimuthChanged(double bearing);
    }

    public TextView addressView;
    public TextView technologyView;
    public TextView distanceView;
    public AntennaClusterItem antennaItem;
    public Location currentLocation;
    public boolean dataConnected = true;
    public boolean locationAvailable = true;
    public NetworkMapDirectionListener directionListener;

    public NetworkMapDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.network_map_detail_view, this, true);
        addressView = findViewById(R.id.network_map_detail_address);
        technologyView = findViewById(R.id.network_map_detail_technology);
        distanceView = findViewById(R.id.network_map_detail_distance);
    }

    public void setNetworkMapDirectionListenner(NetworkMapDirectionListener listener) {
        directionListener = listener;
    }

    public void setAntennaData(AntennaClusterItem item) {
        antennaItem = item;
        addressView.setText(item.antenna.address + " " + item.antenna.postalCode + " " + item.antenna.commune);
        technologyView.setText((item.antenna.has2G ? "2G " : "") + (item.antenna.has3G ? "3G " : "")
                + (item.antenna.has4G ? "4G" : ""));
        refresh();
    }

    public void setCurrentLocation(Location location) {
        currentLocation = location;
    }

    public void setDataConnected(boolean connected) {
        dataConnected = connected;
    }

    public void setLocationAvailable(boolean available) {
        locationAvailable = available;
    }

    public void showAvailable() {
        if (dataConnected && locationAvailable) {
            refresh();
        }
    }

    public void showUnavailable() {
        distanceView.setText(!dataConnected ? R.string.network_error_no_network : R.string.geolocalization_allow_phone);
    }

    /** Distance and bearing from the current location to the selected antenna. */
    public void refresh() {
        if (antennaItem == null || currentLocation == null || !dataConnected || !locationAvailable) {
            return;
        }
        Location antenna = new Location("antenna");
        antenna.setLatitude(antennaItem.antenna.getLatitude());
        antenna.setLongitude(antennaItem.antenna.getLongitude());
        float meters = currentLocation.distanceTo(antenna);
        distanceView.setText(meters >= 1000 ? String.format(Locale.FRANCE, "%.1f km", meters / 1000f)
                : String.format(Locale.FRANCE, "%d m", Math.round(meters)));
        if (directionListener != null) {
            directionListener.onAzimuthChanged(currentLocation.bearingTo(antenna));
        }
    }
}
