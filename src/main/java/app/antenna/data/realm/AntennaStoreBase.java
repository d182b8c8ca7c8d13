/*
 * AntennaStoreBase builds the realm store on the RxJava io scheduler and passes itself as the
 * reset callback. It relays each reset notification, on that scheduler, to the listener given at
 * construction.
 */
package app.antenna.data.realm;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public abstract class AntennaStoreBase implements DatabaseResetListener {

    public DatabaseResetListener listener;
    public Context context;
    public Scheduler scheduler;

    public AntennaStoreBase(Context context, DatabaseResetListener listener) {
        this.context = context;
        scheduler = Schedulers.io();

        this.listener = listener;
        final AntennaStoreBase self = this;
        // create the realm store asynchronously on the scheduler
        Observable.create(e -> {
            Context theContext = AntennaStoreBase.this.context;
            ((AntennaStore) AntennaStoreBase.this).dataSource = new AntennaRealmStore(theContext, self);
            e.onComplete();
        })
                .subscribeOn(scheduler)
                .observeOn(scheduler)
                .subscribe();
    }

    @Override
    public void onDatabaseReset() {
        // forward the notification to the listener on the scheduler
        if (listener != null) {
            // onComplete is signalled before the listener is called, and the listener then runs on
            // an io thread rather than the caller's thread.
            Observable.create(e -> {
                e.onComplete();
                listener.onDatabaseReset();
            })
                    .subscribeOn(scheduler)
                    .observeOn(scheduler)
                    .subscribe();
        }
    }
}
