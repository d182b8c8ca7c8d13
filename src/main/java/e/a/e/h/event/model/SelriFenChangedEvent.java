package e.a.e.h.event.model;

/**
 * Posted when the fair-use flag of the connection monitor flips; receivers read the flag itself.
 */
public class SelriFenChangedEvent {
}
