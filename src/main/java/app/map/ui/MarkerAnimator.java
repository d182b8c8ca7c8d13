/*
 * MarkerAnimator animates a map marker over about 500 ms by reposting itself to the activity's
 * handler every 16 ms. Each run moves the marker's position and rotation by an interpolated
 * fraction of the elapsed time. It stops once that fraction reaches 1.
 */
package app.map.ui;

import android.location.Location;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.orange.compass.ui.map.NetworkMapViewActivity;

/**
 * A Runnable which is added to a Handler and runs in regular intervals until it's complete.
 */
public class MarkerAnimator implements Runnable {

    public final Interpolator interpolator;
    public final long startTime;
    public final Location location;
    public final LatLng targetPosition;
    public final float targetRotation;
    public final double startRotation;
    public final Marker marker;
    public final NetworkMapViewActivity activity;

    public MarkerAnimator(
            NetworkMapViewActivity activity,
            long startTime,
            Interpolator interpolator,
            Location location,
            LatLng targetPosition,
            float targetRotation,
            double startRotation,
            Marker marker) {
        this.activity = activity;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.location = location;
        this.targetPosition = targetPosition;
        this.targetRotation = targetRotation;
        this.startRotation = startRotation;
        this.marker = marker;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // The input is the elapsed fraction of 500 ms. For example, 250 ms gives 0.5 before the
        // interpolator is applied, and the input passes 1.0 after 500 ms.
        float t = interpolator.getInterpolation((float) elapsed / 500.0F);
        // t weights location, so the marker moves from targetPosition at t = 0 to location at t =
        // 1. Rotation goes from startRotation to targetRotation in the same way.
        double lng = t * location.getLongitude() + (1 - t) * targetPosition.longitude;
        double lat = t * location.getLatitude() + (1 - t) * targetPosition.latitude;
        float rotation = (float) (t * targetRotation + (1 - t) * startRotation);
        marker.setPosition(new LatLng(lat, lng));
        marker.setRotation(rotation);
        // Reposting stops only when the interpolated value reaches 1 or more. An interpolator that
        // stays below 1 would keep the animation running.
        if (t < 1.0) {
            // Post again 16ms later.
            activity.handler.postDelayed(this, 16);
        }
    }
}
