/*
 * Adds a step-by-step pane to the base overlay: onCreate inserts the multi-step sub-layout into
 * the popup built by OverlayService and keeps its message view and next/previous buttons. The
 * click handlers cast this service to DgmApnInternetOverlayService, so they work only in that
 * subclass, and move its currentStep counter before asking it to redraw with displayStep. Steps
 * never go below 1; going past step 10 ends the flow.
 */
package app.diag.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.labs.diagmobile.sdk.service.DgmApnInternetOverlayService;

import app.resources.LayoutResources;
import app.resources.ViewIds;
import app.diag.internet.ProblemResolver;
import app.diag.model.Problem;
import app.diag.ota.DiagLogger;

/**
 * The base multi-step overlay.
 *
 * @see DgmApnInternetOverlayService
 */
public abstract class MultiStepOverlay extends OverlayService {

    public static final String LOG_TAG = "DGM_SDK_" + MultiStepOverlay.class.getSimpleName();

    public TextView messageView;
    public Button nextButton;
    public Button previousButton;

    /**
     * Callback of the "next step" button.<br/>
     * After the last step, the overlay is done and the overlay service is stopped.
     *
     * @param view the selected view
     */
    public void nextStepClick(View view) {
        DgmApnInternetOverlayService service = (DgmApnInternetOverlayService) this;
        int step = service.currentStep;
        // At step 10 or above, a next click finishes instead of advancing: step 9 goes to 10 and
        // redraws, while a click at 10 logs, opens the resolution activity and stops the overlay.
        if (step >= 10) {
            String problemCode = Problem.getProblemCode(service.getApplicationContext(), service.sessionId);
            DiagLogger logger = DiagLogger.getInstance(service.getApplicationContext());
            if (logger.enabled) {
                // "?" stands in when the session has no problem code, so the event keeps the same
                // code;action;[done] shape.
                if (TextUtils.isEmpty(problemCode)) {
                    logger.logEvent("?;click_overlay;[done]");
                } else {
                    logger.logEvent(String.format("%s;click_overlay;[done]", problemCode));
                }
            }
            ProblemResolver.getInstance(service.getApplicationContext()).displayResolutionActivity(service.sessionId, false, true);
            // Stops whichever class OverlayService.onCreate recorded in overlayServiceClass, which
            // here is this service.
            OverlayService.stopOverlayService(service.getApplicationContext());
        } else {
            service.currentStep = step + 1;
            service.displayStep();
        }
    }

    /**
     * Callback of the "back step" button.
     *
     * @param view the selected view
     */
    public void previousStepClick(View view) {
        DgmApnInternetOverlayService service = (DgmApnInternetOverlayService) this;
        int step = service.currentStep;
        // At step 1 a back click does nothing, so the counter never drops below 1.
        if (step > 1) {
            service.currentStep = step - 1;
            service.displayStep();
        }
    }

    @Override
    public void onCreate() {
        // Must run first: the base onCreate creates overlayView, which the popup lookup below
        // depends on.
        super.onCreate();

        // overlay
        ViewGroup overlaySubLayout = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).cloneInContext(this).inflate(LayoutResources.content_multiple_step_overlay_sub_layout, null);

        LinearLayout popUp = (LinearLayout) overlayView.findViewById(ViewIds.popup_main_layout);
        popUp.addView(overlaySubLayout);

        // layout items
        messageView = (TextView) popUp.findViewById(ViewIds.main_textview);
        nextButton = (Button) popUp.findViewById(ViewIds.next_button);
        previousButton = (Button) popUp.findViewById(ViewIds.previous_button);
    }
}
