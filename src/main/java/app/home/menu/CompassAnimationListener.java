/*
 * Locks page switching on the home activity while a compass animation runs; at the end it unlocks
 * switching, refreshes the pager mode and turns the tutorial off.
 */
package app.home.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.orange.monreseau.home.ui.HomeActivity;

public class CompassAnimationListener extends AnimatorListenerAdapter {

    public final HomeActivity activity;

    public CompassAnimationListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Unlocking happens first, so updatePagerMode runs with page switching already allowed
        // again.
        activity.pageSwitchLocked = false;
        super.onAnimationEnd(animation);
        activity.updatePagerMode();
        activity.tutorialDisabled = true;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.pageSwitchLocked = true;
        super.onAnimationStart(animation);
    }
}
