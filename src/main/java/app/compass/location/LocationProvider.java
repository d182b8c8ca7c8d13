/*
 * Shares the listener list, last fix and heading between the location sources. The constructor
 * picks a rotation sensor, start registers for its events, and stop removes both the location
 * updates and the sensor registration. Each sensor event becomes an azimuth in degrees that is
 * sent to every listener.
 */
package app.compass.location;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

import java.util.ArrayList;

/**
 * Base for location sources. It owns the heading sensor and fans azimuth and location updates out
 * to listeners, while subclasses start and stop location through requestUpdates and
 * removeUpdates.
 */
public abstract class LocationProvider
        implements SensorEventListener
{

    public Activity activity;
    public ArrayList<NetworkMapListener> listeners;
    public SensorManager sensorManager;
    public Sensor sensor;
    public Location lastLocation = null;
    public double azimuth;

    public LocationProvider(Activity activity)
    {
        this.activity = activity;
        this.listeners = new ArrayList<>();

        //-- sensor
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

        // Falls back to the geomagnetic rotation vector; if both are missing, sensor stays null
        // and start registers nothing, so no azimuth is ever sent.
        this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR);
        }
    }

    public abstract void requestUpdates();

    public abstract void removeUpdates();

    /**
     * Undoes both location and sensor updates, whereas start only registers the sensor; location
     * begins through requestUpdates.
     */
    public void stop()
    {
        removeUpdates();
        sensorManager.unregisterListener(this);
    }

    public void start()
    {
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        // calculate th rotation matrix
        float[] rotationMatrix = new float[16];
        // Sixteen entries make a 4x4 matrix, a size getRotationMatrixFromVector accepts as well as
        // 3x3.
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

        // get the azimuth value (orientation[0]) in degree
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotationMatrix, orientation);

        // orientation[0] is in radians from -π to π, so azimuth runs from -180 to 180 degrees;
        // e.g. -π/2 becomes -90.
        azimuth = Math.toDegrees(orientation[0]);
        for (NetworkMapListener it : listeners) it.onAzimuthChanged(azimuth);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    /**
     * Callbacks a provider sends: no usable location, a new accepted fix, and a new heading in
     * degrees.
     */
    public interface NetworkMapListener
    {
        void onUnavailable();

        void onLocationChanged(Location location);

        void onAzimuthChanged(double angle);
    }
}
