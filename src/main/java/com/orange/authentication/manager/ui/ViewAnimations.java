package com.orange.authentication.manager.ui;

import android.view.View;

public final class ViewAnimations {
    public static final ViewAnimations.Fader fader = new ViewAnimations.Fader();

    public static final class Fader {
        // Fades the view to full opacity, keeping it visible while animating
        public final void fadeIn(View v) {
            j.j.n.s viewPropertyAnimatorListenerCompat = new ShowOnAnimationListener();
            j.j.n.r_2 viewPropertyAnimatorCompat = j.j.n.m_2.a(v);
            // Target alpha 1.0 over 450 ms.
            viewPropertyAnimatorCompat.a(1.0F);
            viewPropertyAnimatorCompat.c(450L);

            View view = viewPropertyAnimatorCompat.a.get();
            // The animation starts only when a view comes back; otherwise nothing happens.
            if (view != null) {
                viewPropertyAnimatorCompat.e(view, viewPropertyAnimatorListenerCompat);
            }
        }

        public Fader() {
        }
    }
}
