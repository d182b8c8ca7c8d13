package e.a.e.h.event.model;

/**
 * OTTO Event corresponding of NO SIM event received
 *
 */
public class SimAbsentEvent {

    /**
     * Marker event without fields; the type is the whole message.
     */
    public SimAbsentEvent(){}
}
