/*
 * Animation listener that makes the animated view visible when an animation starts or is
 * cancelled, and does nothing when it ends.
 */
package com.orange.authentication.manager.ui;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

public final class ShowOnAnimationListener implements ViewPropertyAnimatorListener {
    @Override
    public void onAnimationStart(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAnimationEnd(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

    }
}
