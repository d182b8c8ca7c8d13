package e.a.e.h.event.model;

/**
 * OTTO EVENT produced for signal an user is logger out.
 *
 */
public class DefaultLogoutEvent {

    /**
     * No fields; subscribers react to the event type alone.
     */
    public DefaultLogoutEvent(){
    }
}
