/*
 * Lifecycle owner that also exposes an AndroidX back-press dispatcher for registering callbacks.
 */
package app.backpress;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

public interface BackPressedOwner extends LifecycleOwner {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
