/*
 * Forwards any click on the values layout to TestResultFragment.openResultInformation, the same
 * screen the about button opens.
 */
package app.speedtest.history.ui;

import android.view.View;

public class ValuesClickListener implements View.OnClickListener {

    public final TestResultFragment fragment;

    public ValuesClickListener(TestResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        TestResultFragment.openResultInformation(fragment);
    }
}
