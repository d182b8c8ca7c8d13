package e.a.e.h.event.model;

/**
 * OTTO Event for Auth logout
 *
 */
public class AuthLogoutEvent {

    /**
     * No payload; subscribers are matched by this event type only.
     */
    public AuthLogoutEvent(){
    }
}
