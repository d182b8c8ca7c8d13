/*
 * Drives a ten-step overlay that guides the user through entering Internet APN settings, built on
 * a multi-step overlay base class. updateProblem records the session id and renders the current
 * step through displayStep, which reads currentStep to choose the message and button labels and
 * logs each display. copyWordToClipboard reads the same currentStep to copy the expected value of
 * the field shown on a middle step. The close and move callbacks resolve the problem code from the
 * stored session id and log the user's action.
 */
package com.orange.labs.diagmobile.sdk.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import app.resources.StringIds;
import app.diag.model.Problem;
import app.diag.overlay.MultiStepOverlay;
import app.diag.ota.DiagLogger;
import app.util.StringUtils;

/**
 * Internet connection through Internet APN is NOK
 * Overlay guiding the user step by step through the Internet APN settings
 */
public class DgmApnInternetOverlayService extends MultiStepOverlay {
    /* DGM_SDK_ */
    public static final String TAG = StringUtils.appendSimpleName(
            DgmApnInternetOverlayService.class,
            StringUtils.newBuilder("DGM_SDK_")
    );

    /**
     * Starts empty and feeds every problem-code lookup, so any lookup made before updateProblem
     * supplies an id uses the empty string.
     */
    public String sessionId = "";

    /* Steps 1, 2 and the last two steps are not covered by these tables */
    public static final int[] apnFieldIds = new int[]{
            StringIds.dgm_sdk_apn_field_apn_name,

            StringIds.dgm_sdk_apn_field_apn,
            StringIds.dgm_sdk_apn_field_apn_username,
            StringIds.dgm_sdk_apn_field_apn_password,
            StringIds.dgm_sdk_apn_field_mcc,
            StringIds.dgm_sdk_apn_field_mnc
    };
    /**
     * Parallel to apnFieldIds: index i holds the expected value for the field label at the same
     * index, and step n uses index n - 3, so steps 3 to 8 use indices 0 to 5.
     */
    public static final int[] internetApnFieldIds = new int[]{
            StringIds.dgm_sdk_apn_internet_apn_name,

            StringIds.dgm_sdk_apn_internet_apn_first,
            StringIds.dgm_sdk_apn_internet_apn_username,
            StringIds.dgm_sdk_apn_internet_apn_password,
            StringIds.dgm_sdk_apn_internet_mcc,
            StringIds.dgm_sdk_apn_internet_mnc
    };

    /**
     * One-based: steps 1 and 2 are introductory, 3 to 8 map to the field tables, 9 comes before
     * the end, and 10 or more is final.
     */
    public int currentStep = 1;

    @Override
    public void updateProblem(String sessionId, String pbCode) {
        // An empty id keeps the previously stored session, so a repeated call without an id still
        // logs against the last problem.
        if (!TextUtils.isEmpty(sessionId)) {
            this.sessionId = sessionId;
        }
        displayStep();
    }

    /**
     * Copies the Internet APN value of the current middle step to the clipboard
     */
    public final void copyWordToClipboard() {
        // Example: step 5 gives idx 2, the APN username value. Steps 1, 2, 9 and 10 fall outside 0
        // to 5, so nothing is copied.
        int idx = currentStep - 3;

        if (idx >= 0 && idx < internetApnFieldIds.length) {
            String text = getString(internetApnFieldIds[idx]);
            ClipboardManager clipboard =
                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The first argument is the clip's label, not its content.
            ClipData clipData = ClipData.newPlainText("WordKeeper", text);
            clipboard.setPrimaryClip(clipData);
        }
    }

    @Override
    public void onClose() {
        String pbCode = Problem.getProblemCode(getApplicationContext(), sessionId);
        DiagLogger.getInstance(getApplicationContext())
                .logOverlayClose(pbCode);
    }

    @Override
    public void onMoveUp() {
        String pbCode = Problem.getProblemCode(getApplicationContext(), sessionId);
        // The false flag marks a move up; onMoveDown passes true, so the log can tell the two
        // directions apart.
        DiagLogger.getInstance(getApplicationContext())
                .logOverlayClick(pbCode, false);
    }

    @Override
    public void onMoveDown() {
        String pbCode = Problem.getProblemCode(getApplicationContext(), sessionId);
        DiagLogger.getInstance(getApplicationContext())
                .logOverlayClick(pbCode, true);
    }

    public final void displayStep() {

        String pbCode = Problem.getProblemCode(getApplicationContext(), sessionId);

        // Ten steps in total. The branches below compare against it, so step 9 is the one before
        // the final step.
        int stepTotal = 10;
        DiagLogger logger = DiagLogger.getInstance(getApplicationContext());
        // Skips building the log line entirely when logging is disabled.
        if (logger.enabled) {
            // An unknown problem code is logged as "?"
            if (TextUtils.isEmpty(pbCode)) {
                // Example: step 3 with no problem code logs ?;display_overlay_step;[3];[10].
                logger.logEvent(String.format("?;display_overlay_step;[%s];[%s]",
                        Integer.valueOf(this.currentStep), Integer.valueOf(stepTotal)));
            } else {
                logger.logEvent(String.format("%s;display_overlay_step;[%s];[%s]", pbCode,
                        Integer.valueOf(this.currentStep), Integer.valueOf(stepTotal)));
            }
        }

        // Steps 3 to 8 fall through to the last branch. There idx = currentStep - 3 picks a field
        // label and its expected value as the two message arguments; for example, step 4 gives idx
        // 1, the APN field.
        if (currentStep == 1) {
            messageView.setText(
                    Html.fromHtml(getString(StringIds.dgm_sdk_problem_overlay_step1_internet_apn_ko))
            );

            // The first step shows the start label. Step 2 switches it to next, and the middle
            // steps keep that text because they never set it.
            nextButton.setText(StringIds.dgm_sdk_overlay_start_button);

            // Hidden only on step 1. Later branches other than step 2 never set its visibility, so
            // it keeps whatever state was last applied.
            previousButton.setVisibility(View.GONE);

        } else if (currentStep == 2) {

            messageView.setText(
                    Html.fromHtml(getString(StringIds.dgm_sdk_problem_overlay_step2_internet_apn_ko))
            );

            nextButton.setText(StringIds.dgm_sdk_overlay_next_button);
            previousButton.setText(StringIds.dgm_sdk_overlay_previous_button);

            previousButton.setVisibility(View.VISIBLE);

        } else if (currentStep == stepTotal - 1) {

            messageView.setText(
                    Html.fromHtml(getString(StringIds.dgm_sdk_problem_overlay_before_final_step_internet_apn_ko))
            );

            nextButton.setText(StringIds.dgm_sdk_overlay_next_button);

        } else if (currentStep >= stepTotal) {

            // Any step at or past the total shows the final message, with the end label on the
            // next button.
            messageView.setText(
                    Html.fromHtml(getString(StringIds.dgm_sdk_problem_overlay_final_step_internet_apn_ko))
            );

            nextButton.setText(StringIds.dgm_sdk_overlay_end_button);

        } else {
            //steps 3-8
            int idx = currentStep - 3;

            /*
            %1$s : apn_field (Name, apn, username, password, MCC, MNC)
            %2$s : expected Internet APN value for that field
            */
            messageView.setText(
                    Html.fromHtml(getString(StringIds.dgm_sdk_problem_overlay_middle_steps_internet_apn_ko,
                            getString(apnFieldIds[idx]),
                            getString(internetApnFieldIds[idx])))
            );
        }
    }

}
