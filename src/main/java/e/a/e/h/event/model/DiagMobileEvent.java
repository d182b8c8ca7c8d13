package e.a.e.h.event.model;

/**
 * OTTO Event corresponding to mobile diag
 *
 */
public class DiagMobileEvent {

    public DiagMobileEvent(){}

    /**
     * Constant text because the event holds no data.
     */
    @Override
    public String toString() {
        return "DiagMobileEvent{}";
    }
}
