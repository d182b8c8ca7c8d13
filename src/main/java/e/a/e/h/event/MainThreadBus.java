package e.a.e.h.event;

import android.os.Handler;
import android.os.Looper;

import e.f.a.b;

import java.util.ArrayList;

/**
 * Bus delivering posted events on the main thread and refusing duplicate registrations.
 */
public class MainThreadBus extends b {

    /**
     * Objects already passed to the parent's d; contains() compares by equals(), so two equal
     * objects count as one registration.
     */
    public ArrayList<Object> registeredObjects = new ArrayList<>();

    /**
     * Created on first call; synchronized so concurrent first calls build only one bus.
     */
    public static synchronized b getInstance() {
        if (instance == null) {
            instance = new MainThreadBus();
        }
        return instance;
    }

    public static MainThreadBus instance;

    @Override
    public void c(final Object event) {
        String message = "post:" + event;
        // On the main looper the event goes straight to the parent, on this thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.c(event);
        } else {
            // From any other thread the call is re-posted to the main looper, where the check
            // above takes the direct branch.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.this.c(event);
                }
            });
        }
    }

    @Override
    public void d(Object object) {
        String message = "register:" + object;
        // A repeated register is ignored, so the parent never receives the same object twice.
        if (registeredObjects.contains(object)) {
            String error = "Error on register " + object;
        } else {
            registeredObjects.add(object);
            super.d(object);
        }
    }

    @Override
    public void f(Object object) {
        String message = "unregister:" + object;
        // Unregistering an object that is not in the list does nothing.
        if (registeredObjects.contains(object)) {
            registeredObjects.remove(object);
            super.f(object);
        } else {
            String error = "Error on unregister " + object;
        }
    }
}
