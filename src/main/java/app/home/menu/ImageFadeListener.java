/*
 * Ties an ImageView to an animator so that the view takes up layout space only while that animator
 * is running.
 */
package app.home.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the image when the animation starts and hides it again when the animation ends.
 */
public final class ImageFadeListener extends AnimatorListenerAdapter {

    public final int position;
    public final ImageView image;

    public ImageFadeListener(int position, ImageView image) {
        this.position = position;
        this.image = image;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        image.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        image.setVisibility(View.VISIBLE);
        // The view goes from GONE, which took no space, to VISIBLE, so its parent must measure and
        // place it again before it can be seen.
        image.requestLayout();
    }
}
