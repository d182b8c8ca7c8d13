/*
 * Wraps an Otto bus as a lazily created singleton that delivers every post on the main thread and
 * keeps a list of registered objects, so an object is handed to the parent bus only once. Posts
 * from other threads are queued on the main looper and come back into post there.
 */
package e.a.e.h.event;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import java.util.ArrayList;

/**
 * Bus delivering posted events on the main thread and refusing duplicate registrations.
 */
public class MainThreadBus extends Bus {

    /**
     * Objects already passed to the parent's register; contains() compares by equals(), so two equal
     * objects count as one registration.
     */
    public ArrayList<Object> registeredObjects = new ArrayList<>();

    /**
     * Creates the single instance on first call under the class lock; callers receive it typed as
     * the plain Otto Bus.
     */
    public static synchronized Bus getInstance() {
        if (instance == null) {
            instance = new MainThreadBus();
        }
        return instance;
    }

    public static MainThreadBus instance;

    @Override
    public void post(final Object event) {
        String message = "post:" + event;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            // This calls this.post, not super.post, so the event passes the looper check again,
            // now on the main thread, and takes the direct branch.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.this.post(event);
                }
            });
        }
    }

    @Override
    public void register(Object object) {
        String message = "register:" + object;
        if (registeredObjects.contains(object)) {
            String error = "Error on register " + object;
        } else {
            registeredObjects.add(object);
            super.register(object);
        }
    }

    @Override
    public void unregister(Object object) {
        String message = "unregister:" + object;
        // An object that was never registered, or was already removed, is not passed to the
        // parent's unregister.
        if (registeredObjects.contains(object)) {
            registeredObjects.remove(object);
            super.unregister(object);
        } else {
            String error = "Error on unregister " + object;
        }
    }
}
