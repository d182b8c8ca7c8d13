/*
 * Drives a view's height from a ValueAnimator. Each frame casts the animated value to int and
 * writes it as the layout height, so the animator must produce Integer values.
 */
package app.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class ViewHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public ViewHeightUpdater(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = value;
        // The params are set back onto the view so that the new height triggers a relayout.
        view.setLayoutParams(layoutParams);
    }
}
