package evdalor.core.compass;

/**
 * Process-wide state of the compass entry points.
 */
public class CompassManager {

    public static CompassManager instance;

    /** True while the next display of the home compass tile still has to be logged. */
    public boolean tileDisplayLogPending = true;

    public static synchronized CompassManager getInstance() {
        if (instance == null) {
            instance = new CompassManager();
        }
        return instance;
    }
}
