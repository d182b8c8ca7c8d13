package e.a.e.h.event.model;

/**
 * Event Otto signalant le changement de l'état du wifi
 *
 */
public class WifiStateEvent {

    /**
     * No payload; receivers query the current Wi-Fi state themselves.
     */
    public WifiStateEvent(){}
}
