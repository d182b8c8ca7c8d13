// Stand-in for Google Maps' Projection: Web Mercator around the camera target, 256 px tiles.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** World x in [0,1). */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** World y in [0,1), north at 0. */
    static double y(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private double scale() {
        return 256.0 * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng p) {
        double s = scale();
        return new Point((int) Math.round((x(p.longitude) - x(camera.target.longitude)) * s + width / 2.0),
                (int) Math.round((y(p.latitude) - y(camera.target.latitude)) * s + height / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        double s = scale();
        double wx = x(camera.target.longitude) + (p.x - width / 2.0) / s;
        double wy = y(camera.target.latitude) + (p.y - height / 2.0) / s;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, wx * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(nearLeft, farRight));
    }
}
