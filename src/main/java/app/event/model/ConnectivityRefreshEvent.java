package app.event.model;

/**
 * The connection or the Wi-Fi signal changed; the connectivity views refresh.
 */
public class ConnectivityRefreshEvent {
}
