/*
 * Event type with no fields; subscribers react to its class alone.
 */
package e.a.e.h.event.model;

public class AnalyticsStartEvent {
    public AnalyticsStartEvent(){}
}
