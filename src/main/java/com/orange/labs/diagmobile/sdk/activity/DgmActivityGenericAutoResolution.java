/*
 * Shows the auto-resolution screen for one problem using three stacked sections: not solved,
 * solved, and a contact section for failure. onCreate inflates all three hidden, fills their texts
 * from string resources whose names end with the problem id, and, if the registry says the problem
 * is not solved, tries an automatic fix chosen by the exact problem id and logs the result.
 * refreshContent then shows one section, preferring the registry's solved state over the
 * openSettingsFailed flag. The resolution button path through openSettings and the onOverlayReady
 * callback both set that flag on failure and switch to the contact section. onResume and onPause
 * start and schedule the stop of connection monitoring by problem id prefix.
 */
package com.orange.labs.diagmobile.sdk.activity;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.labs.diagmobile.sdk.ApnSettings;
import com.orange.labs.diagmobile.sdk.AutoResolutionManager;
import com.orange.labs.diagmobile.sdk.R;
import app.assistance.OverlayPermissionActivity;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$InternetProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$MmsProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$TelephonyProblem;
import app.diag.internet.ConnectionMonitor;
import app.diag.ota.ApnConfig;
import app.diag.ota.CarrierApnHelper;

import app.resources.SettingsOpener;
import app.sso.util.SsoUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Observable;

public class DgmActivityGenericAutoResolution extends OverlayPermissionActivity implements View.OnClickListener {

    public static final String TAG2 = "DGM_SDK_" + DgmActivityGenericAutoResolution.class.getSimpleName();

    /**
     * These three sections are toggled together by refreshContent and showSettingsFailed so that
     * at most one of them is visible.
     */
    public LinearLayout problemNotSolvedLayout;
    public LinearLayout problemSolvedLayout;
    public LinearLayout contactLayout;

    public Button resolutionButton;

    /**
     * Refreshed from the registry in onCreate and on each refreshContent run.
     */
    public boolean problemSolved = false;

    /**
     * Set by openSettings or onOverlayReady when settings fail to open; once set, refreshContent
     * shows the failure screen unless the problem is solved.
     */
    public boolean openSettingsFailed = false;

    @Override
    public void refreshContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a problem id every section, including the resolution container, is
                // hidden.
                if (!TextUtils.isEmpty(problemId)) {
                    setResolved(problemRegistry.hasAnyProblem() || problemRegistry.internetTestInProgress);

                    // A solved problem wins over the failure flag, so a fix made afterwards still
                    // reaches the solved screen.
                    problemSolved = problemRegistry.isProblemSolved(problemId);
                    if (problemSolved) {
                        if (!isScreenShown(DgmScreenId.problem_solved)) {
                            showScreen(DgmScreenId.problem_solved);
                            problemNotSolvedLayout.setVisibility(View.GONE);
                            problemSolvedLayout.setVisibility(View.VISIBLE);
                            contactLayout.setVisibility(View.GONE);
                        }
                    } else if (openSettingsFailed) {
                        showSettingsFailed();
                    } else {
                        if (!isScreenShown(DgmScreenId.open_settings)) {
                            showScreen(DgmScreenId.open_settings);
                            problemNotSolvedLayout.setVisibility(View.VISIBLE);
                            problemSolvedLayout.setVisibility(View.GONE);
                            contactLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    resolutionContainer.setVisibility(View.GONE);
                    problemNotSolvedLayout.setVisibility(View.GONE);
                    problemSolvedLayout.setVisibility(View.GONE);
                    contactLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onOverlayReady() {
        // The result is a Boolean; only TRUE clears the pending problem id, while FALSE and null
        // both go to the failure path.
        Boolean result = SsoUtils.refreshServiceState(this, problemId, null, -1);
        diagLogger.logSettingsOpened(getProblemLabel(), result);
        if (Boolean.TRUE.equals(result)) {
            pendingProblemId = null;
        } else {
            // Nothing here resets this flag, so later refreshes keep the failure screen unless
            // isProblemSolved returns true.
            openSettingsFailed = true;
            showSettingsFailed();
        }
    }

    /**
     * Opens the settings screen that fixes the problem; failing to open one shows the failure
     * screen.
     */
    public final void openSettings() {
        // Null and FALSE are both treated as a failure to open settings.
        Boolean opened = SettingsOpener.getInstance(this).openSettingsForProblem(problemId, null);
        diagLogger.logSettingsOpened(getProblemLabel(), opened);
        if (!Boolean.TRUE.equals(opened)) {
            openSettingsFailed = true;
            showSettingsFailed();
        }
    }

    public final void showSettingsFailed() {
        // The guard keeps the message text and visibility changes to a single application per
        // screen id.
        if (!isScreenShown(DgmScreenId.open_settings_failed)) {
            showScreen(DgmScreenId.open_settings_failed);
            TextView textView = (TextView) contactLayout.findViewById(R.id.contact_resolution_failed_textview);
            textView.setText(R.string.dgm_sdk_resolution_impossible_message);
            textView.setVisibility(View.VISIBLE);
            problemNotSolvedLayout.setVisibility(View.GONE);
            problemSolvedLayout.setVisibility(View.GONE);
            contactLayout.setVisibility(View.VISIBLE);
        }
    }

    public void clickFinishButton(View v) {
        diagLogger.logButtonClick(getProblemLabel(), DgmButtonId.ok_finish);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the resolution button is handled; it gets this listener only when its label string
        // exists.
        if (v == resolutionButton) {
            diagLogger.logButtonClick(getProblemLabel(), DgmButtonId.open_settings);
            openSettings();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        // Each section is inflated with no parent, added to the content container, then hidden
        // until refreshContent picks one.
        View v = inflater.inflate(R.layout.content_dgm_generic_problem_not_solved, null);
        contentContainer.addView(v);
        problemNotSolvedLayout = (LinearLayout) findViewById(R.id.generic_problem_not_solved_layout);
        problemNotSolvedLayout.setVisibility(View.GONE);
        resolutionButton = (Button) problemNotSolvedLayout.findViewById(R.id.generic_resolution_button);

        v = inflater.inflate(R.layout.content_dgm_generic_problem_solved, null);
        contentContainer.addView(v);
        problemSolvedLayout = (LinearLayout) findViewById(R.id.generic_problem_solved_layout);
        problemSolvedLayout.setVisibility(View.GONE);

        v = inflater.inflate(R.layout.component_dgm_contact, null);
        contentContainer.addView(v);
        contactLayout = (LinearLayout) findViewById(R.id.dgm_contact_layout);
        contactLayout.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        // problemId is not assigned in this class, so it must already hold a value after
        // super.onCreate for anything below to run.
        if (extras != null && !TextUtils.isEmpty(problemId)) {
            if (extras.getBoolean("launch_from_dgm_api", false)) {
                diagLogger.logLaunch(getProblemLabel());
            }
            Resources resources = getResources();
            String name = getPackageName();

            // getIdentifier returns 0 when no resource exists, so a missing text leaves the
            // default; for id MMS_X the name looked up is dgm_sdk_problem_solved_MMS_X.
            int id = resources.getIdentifier("dgm_sdk_problem_solved_" + problemId, "string", name);
            if (id > 0) {
                TextView textView = (TextView) problemSolvedLayout.findViewById(R.id.generic_problem_solved_textview);
                textView.setText(id);
            }
            // The subtitle view is made visible only when a matching string exists.
            id = resources.getIdentifier("dgm_sdk_problem_solved2_" + problemId, "string", name);
            if (id > 0) {
                TextView textView =
                        (TextView) problemSolvedLayout.findViewById(R.id.generic_problem_solved_subtitle_textview);
                textView.setText(id);
                textView.setVisibility(View.VISIBLE);
            }

            // Walks resolution steps 0 to 2: for i = 1 and id TEL_A it pairs view
            // generic_resolution1_textview with string dgm_sdk_problem_resolution1_TEL_A, hiding
            // the view if the string is missing.
            for (int i = 0; i < 3; i++) {
                id = resources.getIdentifier("generic_resolution" + i + "_textview",
                        "id", name);
                if (id > 0) {
                    TextView textView = (TextView) problemNotSolvedLayout.findViewById(id);
                    id = resources.getIdentifier("dgm_sdk_problem_resolution" + i + "_"
                            + problemId, "string", name);
                    if (id > 0) {
                        textView.setText(id);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
            // Without a button string the button is hidden and gets no click listener, so onClick
            // never fires for it.
            id = resources.getIdentifier("dgm_sdk_problem_button_resolution_" + problemId, "string", name);
            if (id > 0) {
                resolutionButton.setText(id);
                resolutionButton.setVisibility(View.VISIBLE);
                resolutionButton.setOnClickListener(this);
            } else {
                resolutionButton.setVisibility(View.GONE);
            }
            // The automatic fix is tried only here, once per creation; an id that matches no
            // branch below leaves result null and is logged as failed.
            problemSolved = problemRegistry.isProblemSolved(problemId);
            if (!problemSolved) {
                Boolean result = null;
                AutoResolutionManager resolutionManager = AutoResolutionManager.getInstance(this);
                if (problemId.equals("TEL_" + DgmConstants$TelephonyProblem.AIRPLANE_MODE_ON)) {
                    // Airplane mode is never switched automatically
                    try {
                        if (!Build.MANUFACTURER.equals("HTC") || !Build.MODEL.equals("HTC One X")) {
                            Build.MODEL.equals("HTC One SV");
                        }
                    } catch (Exception e) {
                    }
                    // Result is always FALSE for this problem.
                    result = Boolean.FALSE;
                } else if (problemId.equals("MMS_" + DgmConstants$MmsProblem.MMS_APN_KO)) {
                    // Builds an MMS APN from the ApnSettings mms fields and only requires it to be
                    // found or inserted.
                    CarrierApnHelper apnHelper = CarrierApnHelper.getInstance(resolutionManager.context);
                    boolean added;
                    try {
                        ApnSettings settings = ApnSettings.getInstance(apnHelper.context);
                        // findOrInsertApnId returns an index; a negative index or any exception counts as
                        // not added.
                        added = apnHelper.findOrInsertApnId(new ApnConfig(settings.mmsName, settings.mmsApn, settings.mmsUser,
                                settings.mmsPassword, settings.mmsMcc, settings.mmsMnc, settings.mmsType,
                                settings.mmsc, settings.mmsProxy, settings.mmsPort)) >= 0;
                    } catch (Exception e) {
                        added = false;
                    }
                    result = added;
                } else if (problemId.equals("INTERNET_" + DgmConstants$InternetProblem.INTERNET_APN_KO)) {
                    CarrierApnHelper apnHelper = CarrierApnHelper.getInstance(resolutionManager.context);
                    boolean applied;
                    try {
                        ApnSettings settings = ApnSettings.getInstance(apnHelper.context);
                        // The internet APN has no mmsc, proxy or port; its index must be
                        // non-negative and setPreferredApn must also succeed for the fix to count.
                        int index = apnHelper.findOrInsertApnId(new ApnConfig(settings.internetName, settings.internetApn,
                                settings.internetUser, settings.internetPassword, settings.internetMcc,
                                settings.internetMnc, settings.internetType, null, null, null));
                        if (index >= 0) {
                            applied = apnHelper.setPreferredApn(index);
                        } else {
                            applied = false;
                        }
                    } catch (Exception e) {
                        applied = false;
                    }
                    result = applied;
                } else if (problemId.equals("INTERNET_" + DgmConstants$InternetProblem.DATA_DISABLED)) {
                    Context context = resolutionManager.context;
                    boolean enabled = false;
                    // Enables mobile data through the hidden connectivity service
                    try {
                        // Reads the manager's private mService field and invokes
                        // setMobileDataEnabled(true) on it by reflection; a missing field or
                        // method or any other exception leaves enabled false.
                        ConnectivityManager connectivityManager =
                                (ConnectivityManager) context.getSystemService("connectivity");
                        Field serviceField = Class.forName(connectivityManager.getClass().getName())
                                .getDeclaredField("mService");
                        serviceField.setAccessible(true);
                        Object service = serviceField.get(connectivityManager);
                        Method setMobileDataEnabled = Class.forName(service.getClass().getName())
                                .getDeclaredMethod("setMobileDataEnabled", boolean.class);
                        setMobileDataEnabled.setAccessible(true);
                        setMobileDataEnabled.invoke(service, Boolean.TRUE);
                        enabled = true;
                    } catch (Exception e) {
                    }
                    result = enabled;
                }
                String label = getProblemLabel();
                // Only TRUE logs success, giving for example
                // "label;try_auto_resolution;[success]", where label is the value of
                // getProblemLabel.
                if (diagLogger.enabled) {
                    diagLogger.logEvent(String.format("%s;try_auto_resolution;[%s]", label,
                            Boolean.TRUE.equals(result) ? "success" : "failed"));
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same prefix mapping as onResume, so each monitor enabled there is scheduled for
        // unregistering here.
        if (problemId != null) {
            if (problemId.startsWith("TEL_")) {
                ConnectionMonitor.getInstance(this).scheduleTelephonyUnregister();
            } else if (problemId.startsWith("INTERNET_")) {
                ConnectionMonitor.getInstance(this).scheduleInternetUnregister();
            } else if (problemId.startsWith("SMS_") || problemId.startsWith("MMS_")) {
                ConnectionMonitor.getInstance(this).scheduleMmsUnregister();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (problemId != null) {
            if (problemId.startsWith("TEL_")) {
                ConnectionMonitor.getInstance(this).enableTelephony();
            } else if (problemId.startsWith("INTERNET_")) {
                ConnectionMonitor.getInstance(this).enableInternet();
            } else if (problemId.startsWith("SMS_") || problemId.startsWith("MMS_")) {
                ConnectionMonitor.getInstance(this).enableSms();
            }
        }
        // Refreshes after monitoring is re-enabled so the shown section matches the registry on
        // return from settings.
        refreshContent();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Each registry change re-evaluates which section is shown.
        refreshContent();
    }
}
