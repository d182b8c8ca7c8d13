// Stand-in for Google Maps' UiSettings: keeps the switches the app sets.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean zoomControls = true, myLocationButton = true, compass = true, mapToolbar = true;
    public boolean zoomGestures = true, scrollGestures = true, tiltGestures = true, rotateGestures = true;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = scrollGestures = tiltGestures = rotateGestures = enabled;
    }

    public boolean isZoomControlsEnabled() { return zoomControls; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
}
