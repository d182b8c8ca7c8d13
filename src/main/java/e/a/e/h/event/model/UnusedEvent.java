/*
 * Type with no fields; only its class can be told apart.
 */
package e.a.e.h.event.model;

public class UnusedEvent {

    public UnusedEvent() {
    }
}
