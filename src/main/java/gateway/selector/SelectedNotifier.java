/*
 * Passes the winning task's fetcher to the selection callback; it is posted to the handler, so it
 * runs on that thread.
 */
package gateway.selector;

public class SelectedNotifier implements Runnable {

    public final RaceCallback raceCallback;

    public SelectedNotifier(final RaceCallback callback) {
        raceCallback = callback;
    }

    @Override
    public void run() {
        raceCallback.raceTask.callback.onSelectionComplete(raceCallback.raceTask.fetcher);
    }
}
