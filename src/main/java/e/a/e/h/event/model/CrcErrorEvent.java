package e.a.e.h.event.model;

/**
 * OTTO Event corresponding of CRC Error Event
 *
 */
public class CrcErrorEvent {

    public CrcErrorEvent(){}

    /**
     * Constant text, since the event has no fields to print.
     */
    @Override
    public String toString() {
        return "CrcErrorEvent{}";
    }
}
