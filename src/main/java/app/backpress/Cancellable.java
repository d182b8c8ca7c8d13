package app.backpress;

/**
 * Something a back-pressed callback can cancel.
 */
public interface Cancellable {
    void cancel();
}
