/*
 * Receives one fetcher's race outcome. Success and failure both count as a completion, and the
 * first non-null result is the winner.
 */
package gateway.selector;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import java.io.IOException;

public class RaceCallback extends GatewayClient.APICallback {

    public RaceCallback(final RaceTask task) {
        raceTask = task;
    }

    public final RaceTask raceTask;

    /**
     * Runs under the shared lock once per outcome. When a winner exists or every fetcher has
     * reported, it posts EmptyNotifier if none won and stops the pool. Once executor is cleared,
     * later outcomes change only the count.
     */
    public final void finishRace() {
        synchronized (GatewaySelector.LOCK) {
            final boolean finished = raceTask.finished.get();
            final int completed = raceTask.completedCount.incrementAndGet();
            final int total = raceTask.fetchers.size();

            if ((raceTask.selector.executor != null) && (finished || (completed == total))) {
                if (!finished) {
                    // If the race is complete and no fetcher did finish correctly,
                    // notify the callback - otherwise, it has already been done
                    raceTask.selector.handler.post(new EmptyNotifier(this));
                }

                // shutdownNow attempts to interrupt tasks still running, and clearing executor
                // lets the next select start.
                raceTask.selector.executor.shutdownNow();
                raceTask.selector.executor = null;
            }
        }
    }

    @Override
    public void onCompleted(Object data) {
        // compareAndSet lets only the first non-null result post SelectedNotifier; null results
        // count only toward completion.
        if ((data != null) && raceTask.finished.compareAndSet(false, true)) {
            new StringBuilder().append("Did select ").append(raceTask.fetcher).toString();
            raceTask.selector.handler.post(new SelectedNotifier(this));
        }

        finishRace();
    }

    @Override
    public void onFailure(Integer error, IOException e) {
        finishRace();
    }
}
