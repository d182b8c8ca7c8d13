/*
 * Reports a race that ended without a winner by calling the selection callback with null;
 * RaceCallback posts it to the handler.
 */
package gateway.selector;

public class EmptyNotifier implements Runnable {

    public final RaceCallback raceCallback;

    public EmptyNotifier(final RaceCallback callback) {
        raceCallback = callback;
    }

    @Override
    public void run() {
        raceCallback.raceTask.callback.onSelectionComplete(null);
    }
}
