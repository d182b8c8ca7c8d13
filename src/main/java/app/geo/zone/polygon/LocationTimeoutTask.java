package app.geo.zone.polygon;

import java.util.TimerTask;

/**
 * Task launched when running to handle the timeout
 */
public class LocationTimeoutTask extends TimerTask {
    public final UserLocationProvider owner;

    /**
     * Constructor
     *
     * @param owner UserLocationProvider instance to stop in case of timeout
     */
    public LocationTimeoutTask(UserLocationProvider owner) {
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
