package app.antenna.data.realm;

import android.content.Context;

import io.reactivex.internal.operators.observable.ObservableCreate;

import m.c.o_2;
import m.c.p_2;
import m.c.s;

/**
 * Base for the antenna store. It creates the realm store on the scheduler and relays reset notices
 * to the listener.
 */
public abstract class AntennaStoreBase implements Callback2 {

    public Callback2 listener;
    public Context context;
    public s scheduler;

    public AntennaStoreBase(Context context, Callback2 listener) {
        this.context = context;
        scheduler = m.c.b0.a_2.c;

        this.listener = listener;
        final AntennaStoreBase self = this;
        // create the realm store asynchronously on the scheduler
        p_2<Object> p = new p_2<Object>() {
            @Override
            public void a(o_2<Object> e) throws Exception {
                Context theContext = AntennaStoreBase.this.context;
                // This object is passed as the callback, so schema resets reach onDatabaseReset
                // below.
                Callback2 listener = (Callback2) self;
                ((AntennaStore) AntennaStoreBase.this).realmStore = new AntennaRealmStore(theContext, listener);
                ((ObservableCreate.CreateEmitter) e).onComplete();
            }
        };

        m.c.a0.b.b.a(p, "source is null");
        new ObservableCreate<>(p)
                .f(scheduler)
                .d(scheduler)
                .b();
    }

    /**
     * The listener runs on the scheduler thread, after onComplete. With no listener nothing
     * happens.
     */
    @Override
    public void onDatabaseReset() {
        // forward the notification to the listener on the scheduler
        if (listener != null) {
            p_2<Object> p = new p_2<Object>() {
                @Override
                public void a(o_2<Object> e) throws Exception {
                    ((ObservableCreate.CreateEmitter) e).onComplete();
                    listener.onDatabaseReset();
                }
            };

            m.c.a0.b.b.a(p, "source is null");
            new ObservableCreate<>(p)
                    .f(scheduler)
                    .d(scheduler)
                    .b();
        }
    }
}
