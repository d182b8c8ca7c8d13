/*
 * Click handler that starts an automatic try on the held no-telephony resolution activity by
 * passing it, its localized automatic-try overlay text and the integer 1 to the static startTry.
 */
package app.assistance;

import android.view.View;

import app.resources.StringIds;

import com.orange.labs.diagmobile.sdk.activity.DgmActivityNoTelephonyResolution;

public class AutoTryClickListener implements View.OnClickListener {
    public final DgmActivityNoTelephonyResolution activity;

    public AutoTryClickListener(DgmActivityNoTelephonyResolution activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DgmActivityNoTelephonyResolution.startTry(
                activity,
                activity.getString(StringIds.dgm_sdk_problem_no_telephony_overlay_try_auto),
                1);
    }
}
