package app.speedtest.history.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.orange.wifiorange.R;

/**
 * When an animation ends, the graduations image resets to aGaugeSprites[0] and fades in again.
 * The 600 ms duration set below replaces the one from the animation resource.
 */
public class FadeInAnimationListener implements Animation.AnimationListener {

    public final TestRunningFragment fragment;

    public FadeInAnimationListener(final TestRunningFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        fragment.graduationsImage.setImageDrawable(fragment.getResources().getDrawable(fragment.aGaugeSprites[0]));

        final Animation fadeInAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.speedtest_fadein);
        fadeInAnimation.setDuration(600);
        fragment.graduationsImage.startAnimation(fadeInAnimation);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
