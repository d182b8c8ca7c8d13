package app.speedtest.history.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.orange.wifiorange.R;

/**
 * When an animation ends, the graduations image switches to the drawable for the fragment's
 * current iLevelIndex, then zooms out. iLevelIndex must be a valid index into aGaugeSprites.
 */
public class ZoomOutAnimationListener implements Animation.AnimationListener {

    public final TestRunningFragment fragment;

    public ZoomOutAnimationListener(TestRunningFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        fragment.graduationsImage.setImageDrawable(fragment.getResources().getDrawable(fragment.aGaugeSprites[fragment.iLevelIndex]));

        final Animation zoomOutAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.speedtest_zoomout);
        fragment.graduationsImage.startAnimation(zoomOutAnimation);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
