package e.a.e.h.checker;

/**
 * Generic interface of Checker
 *
 */
public interface Checker  {

    /**
     * Run the check
     */
    void check();
}
