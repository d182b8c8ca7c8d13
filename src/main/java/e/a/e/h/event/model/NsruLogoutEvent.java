package e.a.e.h.event.model;

/**
 * OTTO EVENT produced for signal an NSRU user is logged out.
 *
 */
public class NsruLogoutEvent {

    /**
     * Carries no data; only its type distinguishes it from other logouts.
     */
    public NsruLogoutEvent(){
    }
}
