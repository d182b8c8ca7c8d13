/*
 * Click handler that starts a manual try on the held no-telephony resolution activity; it matches
 * the automatic listener except that it passes the manual-try overlay text and the integer 0 to
 * startTry.
 */
package app.assistance;

import android.view.View;

import app.resources.StringIds;

import com.orange.labs.diagmobile.sdk.activity.DgmActivityNoTelephonyResolution;

public class ManualTryClickListener implements View.OnClickListener {
    public final DgmActivityNoTelephonyResolution activity;

    public ManualTryClickListener(DgmActivityNoTelephonyResolution activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DgmActivityNoTelephonyResolution.startTry(
                activity,
                activity.getString(StringIds.dgm_sdk_problem_no_telephony_overlay_try_manual),
                0);
    }
}
