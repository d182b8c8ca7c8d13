/*
 * Holds one place suggestion: a display name and address, plus either a reference for fetching
 * details or a known position. toString joins name and address for display and geocoding.
 */
package place.search;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceSuggestion {
    public String name;
    public String address;
    public String reference;
    public LatLng latLng;
    public LatLngBounds bounds;

    public PlaceSuggestion(String name, String address, String reference) {
        this.name = name;
        this.address = address;
        this.reference = reference;
    }

    public PlaceSuggestion(String name, String address, LatLng latlng) {
        this.name = name;
        this.address = address;
        this.latLng = latlng;
    }

    @Override
    public String toString() {
        // With no address only the name is returned, so there is no trailing comma; e.g. "Lyon"
        // and "France" give "Lyon, France".
        if (!TextUtils.isEmpty(address)) {
            return new StringBuilder().append(name).append(", ").append(address).toString();
        }
        return name;
    }
}
