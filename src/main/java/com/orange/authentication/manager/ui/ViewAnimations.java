/*
 * Holds one shared Fader whose fadeIn animates a view's alpha from its current value to 1 over 450
 * milliseconds, with ShowOnAnimationListener making the view visible as soon as the animation
 * starts.
 */
package com.orange.authentication.manager.ui;

import android.view.View;

public final class ViewAnimations {
    public static final ViewAnimations.Fader fader = new ViewAnimations.Fader();

    public static final class Fader {
        // Fades the view to full opacity, keeping it visible while animating
        public final void fadeIn(View v) {
            androidx.core.view.ViewPropertyAnimatorListener viewPropertyAnimatorListenerCompat = new ShowOnAnimationListener();
            androidx.core.view.ViewCompat.animate(v).alpha(1.0F).setDuration(450L).setListener(viewPropertyAnimatorListenerCompat);
        }

        public Fader() {
        }
    }
}
