/*
 * Shows a single text message in the base overlay and logs how the user moves or closes it.
 * onCreate adds the text view to the popup that OverlayService builds, and updateProblem, called
 * for each start command after onCreate, fills it from the given message or from a string resource
 * named after the problem id. The move and close hooks turn the stored problem id into a problem
 * code for DiagLogger.
 */
package app.diag.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.orange.labs.diagmobile.sdk.component.DgmTextView;

import app.resources.LayoutResources;
import app.resources.ViewIds;
import app.diag.model.Problem;
import app.diag.ota.DiagLogger;

/**
 * An overlay service with simple text.<br />
 * The associated layout is {@code content_simple_text_sub_layout} and its single text view is used to display the
 * content.
 */
public class SimpleTextOverlay extends OverlayService {

    /**
     * SDK log tag
     */
    public static final String LOG_TAG = "DGM_SDK_" + SimpleTextOverlay.class.getSimpleName();

    /**
     * Problem identifier.
     */
    public String problemId = "";

    /**
     * The text view.
     */
    public DgmTextView textView;

    @Override
    public void updateProblem(String problemId, String problemMessage) {
        // An empty id keeps the previous one, so a later start without an id still resolves text
        // and log codes for the earlier problem.
        if (!TextUtils.isEmpty(problemId)) {
            this.problemId = problemId;
        }

        // custom message
        if (!TextUtils.isEmpty(problemMessage)) {
            // A non-empty message always wins over the resource lookup.
            textView.setText(problemMessage);
        } else {
            // message by id
            int msgResId = getResources().getIdentifier("dgm_sdk_problem_overlay_" + this.problemId, "string", getPackageName());
            // The resource name is built from the stored id: id P1 looks up
            // dgm_sdk_problem_overlay_P1; when no such string exists the id is 0 and the current
            // text is left unchanged.
            if (msgResId > 0) {
                textView.setText(getString(msgResId));
            }
        }
    }

    @Override
    public void onCreate() {
        // The base onCreate must run first so that overlayView exists for the popup lookup.
        super.onCreate();

        // overlay
        textView = (DgmTextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutResources.content_simple_text_sub_layout, null);
        LinearLayout popUp = (LinearLayout) overlayView.findViewById(ViewIds.popup_main_layout);
        popUp.addView(textView);
    }

    @Override
    public void onMoveUp() {
        String problemCode = Problem.getProblemCode(getApplicationContext(), problemId);
        // Moving up logs with true and moving down with false; both use the code for the stored
        // problem id.
        DiagLogger.getInstance(getApplicationContext()).logOverlayClick(problemCode, true);
    }

    @Override
    public void onMoveDown() {
        String problemCode = Problem.getProblemCode(getApplicationContext(), problemId);
        DiagLogger.getInstance(getApplicationContext()).logOverlayClick(problemCode, false);
    }

    @Override
    public void onClose() {
        String problemCode = Problem.getProblemCode(getApplicationContext(), problemId);
        DiagLogger.getInstance(getApplicationContext()).logOverlayClose(problemCode);
    }
}
