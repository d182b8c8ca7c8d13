package app.home.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.viewpager.widget.ViewPager;

/**
 * Notifies the pager when the animation starts and when it ends.
 */
public final class PagerAnimationListener extends AnimatorListenerAdapter {

    public final int position;

    public final ViewPager pager;

    public PagerAnimationListener(int position, ViewPager pager) {
        this.position = position;
        this.pager = pager;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // endFakeDrag on end pairs with beginFakeDrag on start, bracketing the whole animation on the pager.
        if (pager.isFakeDragging()) {
            pager.endFakeDrag();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        pager.beginFakeDrag();
    }

}
