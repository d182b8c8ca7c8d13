package e.a.e.h.event.model;

/**
 * OTTO EVENT produced when messages are updated
 *
 */
public class MessagesUpdatedEvent {

    /**
     * No payload; receivers reload whatever they need themselves.
     */
    public MessagesUpdatedEvent(){
    }
}
