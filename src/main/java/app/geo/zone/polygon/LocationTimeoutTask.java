package app.geo.zone.polygon;

import java.util.TimerTask;

/**
 * Task launched when running to handle the timeout
 */
public class LocationTimeoutTask extends TimerTask {
    public final LocationProvider2 owner;

    /**
     * Constructor
     *
     * @param owner LocationProvider2 instance to stop in case of timeout
     */
    public LocationTimeoutTask(LocationProvider2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on the Timer thread. The listener is reset before updates are stopped.
        owner.listener.onLocationReset();
        owner.stopLocationUpdates();
    }
}
