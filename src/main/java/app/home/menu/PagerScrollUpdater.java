package app.home.menu;

import android.animation.ValueAnimator;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves the pager by the change in the animated value multiplied by the given factor while the
 * animator is running.
 */
public final class PagerScrollUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final ViewPager pager;

    public final int maxOffset;

    public final ValueAnimator animator;

    private int lastOffset;

    public PagerScrollUpdater(int maxOffset, ViewPager pager, ValueAnimator animator) {
        this.maxOffset = maxOffset;
        this.pager = pager;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        try {
            // The animated value must be an Integer. For example, maxOffset 3 and value 40 give an
            // offset of 120.
            final Integer offset = maxOffset * ((Integer) animator.getAnimatedValue()).intValue();

            if (!pager.isFakeDragging()) {
                pager.beginFakeDrag();
                lastOffset = 0;
            }

            // Checks the stored animator, not the callback argument, so no offset is applied once
            // that animator has stopped.
            if (this.animator.isRunning()) {
                pager.fakeDragBy(offset.intValue() - lastOffset);
                lastOffset = offset.intValue();
            }
        } catch (Exception e) {
            // errors are ignored
        }

    }
}
