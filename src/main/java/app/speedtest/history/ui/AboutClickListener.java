/*
 * Forwards every click to TestResultFragment.openResultInformation with the fragment given at
 * construction, which opens the result information screen.
 */
package app.speedtest.history.ui;

import android.view.View;

public class AboutClickListener implements View.OnClickListener {

    public final TestResultFragment fragment;

    public AboutClickListener(final TestResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        TestResultFragment.openResultInformation(fragment);
    }
}
