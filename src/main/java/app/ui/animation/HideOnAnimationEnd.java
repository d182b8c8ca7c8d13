package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the target view once the collapse animation has run to its end.
 */
public class HideOnAnimationEnd extends AnimatorListenerAdapter {

    public final View target;

    public HideOnAnimationEnd(View target) {
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        target.setVisibility(View.GONE);
    }
}
