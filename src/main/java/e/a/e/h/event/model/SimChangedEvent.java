package e.a.e.h.event.model;

/**
 * OTTO Event corresponding of Sim Existing but new event received
 *
 */
public class SimChangedEvent {

    /**
     * Marker event without fields; the type is the whole message.
     */
    public SimChangedEvent(){}
}
