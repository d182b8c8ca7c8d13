// Stand-in for Google Maps' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((c, w, h) -> position);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, Math.min(21, c.zoom + 1), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, Math.max(2, c.zoom - 1), c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, 0, 0, padding);
    }

    /** Centres on the bounds with the largest zoom that shows them inside the padded view. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate((c, vw, vh) -> {
            int w = Math.max(1, (width > 0 ? width : vw) - 2 * padding);
            int h = Math.max(1, (height > 0 ? height : vh) - 2 * padding);
            double dx = Math.abs(Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude));
            double dy = Math.abs(Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude));
            double scale = Math.min(w / Math.max(dx, 1e-9), h / Math.max(dy, 1e-9));
            float zoom = (float) Math.max(2, Math.min(21, Math.log(scale / 256) / Math.log(2)));
            return new CameraPosition(bounds.getCenter(), zoom, c.tilt, c.bearing);
        });
    }
}
