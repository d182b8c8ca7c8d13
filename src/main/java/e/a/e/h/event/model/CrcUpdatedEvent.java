package e.a.e.h.event.model;

/**
 * Evènement Otto permettant de signaler que les CRC ont été mises à jour
 *
 */
public class CrcUpdatedEvent {

    public CrcUpdatedEvent(){}

    /**
     * Fixed text; there is no state to include.
     */
    @Override
    public String toString() {
        return "CrcUpdatedEvent{}";
    }
}
