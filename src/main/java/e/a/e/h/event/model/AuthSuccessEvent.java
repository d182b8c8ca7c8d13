package e.a.e.h.event.model;

/**
 * OTTO Event for Auth success
 *
 */
public class AuthSuccessEvent {

    /**
     * No payload; the event type alone carries the meaning.
     */
    public AuthSuccessEvent(){
    }
}
