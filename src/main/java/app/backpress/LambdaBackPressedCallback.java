/*
 * Back-press callback that forwards each back press to a one-argument function, passing itself so
 * the function can read its flag and cancellables.
 */
package app.backpress;

import kotlin.jvm.functions.Function1;

public final class LambdaBackPressedCallback extends BackPressedCallback {
    public final Function1 callback;

    @Override
    public void handleBackPress() {
        this.callback.invoke(this);
    }

    public LambdaBackPressedCallback(Function1 callback, boolean cancelAll, boolean enabled) {
        super(enabled);
        this.callback = callback;
    }
}
