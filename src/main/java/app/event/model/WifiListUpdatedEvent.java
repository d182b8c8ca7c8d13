package app.event.model;

/**
 * The list of Wi-Fi access points was rebuilt.
 */
public class WifiListUpdatedEvent extends e.a.e.h.event.model.ViewModel {
}
