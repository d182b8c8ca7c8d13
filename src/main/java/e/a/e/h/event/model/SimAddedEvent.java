package e.a.e.h.event.model;

/**
 * OTTO Event corresponding of Sim Added event received
 *
 */
public class SimAddedEvent {

    /**
     * Marker event without fields; the type is the whole message.
     */
    public SimAddedEvent(){}
}
