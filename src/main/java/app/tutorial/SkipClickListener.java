/*
 * Click handler for the tutorial's skip button: it records a false collect choice, unlocks swiping
 * on the activity's pager and moves forward one page when another follows.
 */
package app.tutorial;

import android.view.View;

import com.orange.evdalor.tutorial.ui.TutorialActivity;

public class SkipClickListener implements View.OnClickListener {
    public final TutorialActivity activity;

    public SkipClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.collectChoice = Boolean.FALSE;
        activity.tutoView.setPagingEnabled(true);
        if (activity.tutoView.hasNextPage()) {
            activity.tutoView.nextPage();
        }
    }
}
