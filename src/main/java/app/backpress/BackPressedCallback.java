/*
 * Abstract back-press handler with an enabled flag and a shared list of cancellables, which
 * cancelAll cancels one by one in list order.
 */
package app.backpress;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BackPressedCallback {
    public CopyOnWriteArrayList<Cancellable> cancellables = new CopyOnWriteArrayList();

    public boolean enabled;
    public abstract void handleBackPress();

    public final void cancelAll() {
        for (Cancellable c : cancellables) {
            c.cancel();
        }
    }

    public BackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }
}
