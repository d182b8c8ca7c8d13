package e.a.e.h.checker;

/**
 * Holder of Checker instance
 *
 */
public class CheckerHolder {

    /**
     * Checker instance
     */
    public static Checker instance;

    /**
     * Getter
     * @return the checker instance
     */
    public static synchronized Checker getInstance() {
        // Built on the first call; later calls return the same PeriodicChecker.
        if (instance == null) {
            instance = new PeriodicChecker();
        }
        return instance;
    }
}
