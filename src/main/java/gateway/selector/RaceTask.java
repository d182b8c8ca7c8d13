/*
 * Runs one fetcher's race on the pool and carries the state its RaceCallback needs. That state is
 * the selector, the shared winner flag and completion count, the full fetcher list whose size
 * decides when the race ends, and the selection callback.
 */
package gateway.selector;

import com.v3d.android.library.gateway.callback.GatewayDataFetcherSelectorCallback;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataFetcher;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RaceTask implements Runnable {

    public RaceTask(final GatewaySelector selector, final GatewayDataFetcher fetcher,
            final AtomicBoolean finished, final GatewayDataFetcherSelectorCallback callback,
            final AtomicInteger completedCount, final List fetchers) {
        this.selector = selector;
        this.fetcher = fetcher;
        this.finished = finished;
        this.callback = callback;
        this.completedCount = completedCount;
        this.fetchers = fetchers;
    }

    public final GatewaySelector selector;

    public final GatewayDataFetcher fetcher;

    public final AtomicBoolean finished;

    public final GatewayDataFetcherSelectorCallback callback;

    public final AtomicInteger completedCount;

    public final List fetchers;

    @Override
    public void run() {
        synchronized (GatewaySelector.LOCK) {
            // Starting the race under the shared lock serialises it with submission and
            // finishRace. Java monitors are reentrant, so a callback delivered on this same thread
            // can take the lock again.
            fetcher.race(new RaceCallback(this));
        }
    }
}
