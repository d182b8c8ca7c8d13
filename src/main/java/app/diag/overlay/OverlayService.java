package app.diag.overlay;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$InternetProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$TelephonyProblem;
import com.orange.labs.diagmobile.sdk.service.DgmApnInternetOverlayService;

import app.diag.AttrIds;
import app.resources.LayoutResources;
import app.resources.SdkConfig;
import app.resources.ViewIds;

/**
 * The head service overlay, common to all overlay types.<br />
 *
 * Once started, it inflates a head container.<br/>
 *
 * The head container view can be moved UP & DOWN.<br/>
 * This "moving" action is done by updating the {@link WindowManager} view.<br/>
 *
 * To update the overlay sub-layout content, use {@link #updateProblem(String, String)},
 * which is overridden by the overlay sub-layout service.
 *
 * @see MultiStepOverlay
 * @see SimpleTextOverlay
 */
public abstract class OverlayService extends Service {

    /**
     * SDK log tag
     */
    public static final String LOG_TAG = "DGM_SDK_" + OverlayService.class.getSimpleName();

    /**
     * Static reference to current class.
     */
    public static Class<? extends OverlayService> overlayServiceClass = null;

    /**
     * Created in onCreate and used to delay showing the overlay.
     */
    public Handler handler = null;
    public WindowManager windowManager;
    public ViewGroup overlayView;
    /**
     * The current vertical position. It is always TOP, CENTER_VERTICAL or BOTTOM, and starts at
     * the bottom.
     */
    public int gravity = Gravity.BOTTOM;

    /**
     * Create a problem explanation intent.
     *
     * @param context   the context
     * @param problemId the problem identifier
     * @return the proposed problem intent, or null if no overlay matches the problem
     */
    public static Intent createProblemIntent(Context context, String problemId) {
        // Stays null when the id matches no overlay, or when it matches a simple-text problem but
        // that overlay is turned off in SdkConfig.
        Intent intent = null;

        // problemId must not be null, because equals is called on it.
        if (problemId.equals("TEL_" + DgmConstants$TelephonyProblem.AIRPLANE_MODE_ON) || problemId.equals("TEL_" + DgmConstants$TelephonyProblem.NO_NETWORK_EMERGENCY) || problemId.equals("INTERNET_" + DgmConstants$InternetProblem.DATA_DISABLED)) {
            // simple setting text overlay
            if (SdkConfig.getInstance(context).simpleSettingsOverlayActivated) {
                intent = new Intent(context, SimpleTextOverlay.class);
            }
        } else if (problemId.equals("INTERNET_" + DgmConstants$InternetProblem.INTERNET_APN_KO) || problemId.equals("INTERNET_" + DgmConstants$InternetProblem.I13)) {
            // multi-step overlay
            intent = new Intent(context, DgmApnInternetOverlayService.class);

        }
        return intent;
    }

    /**
     * Show a (static) problem to the user.
     *
     * @param context        the context
     * @param problemId      the problem identifier
     * @param problemMessage the problem message
     */
    public static void showProblem(Context context, String problemId, String problemMessage) {
        // Without the draw-over-other-apps permission nothing is shown and no error is reported.
        if (!Settings.canDrawOverlays(context)) {
            // lack of overlay permission, abort
            return;
        }

        Intent intent = createProblemIntent(context, problemId);
        if (intent != null) {
            Bundle bundle = new Bundle();
            bundle.putString("problem_id", problemId);
            bundle.putString("message_text", problemMessage);
            intent.putExtras(bundle);
            // start the overlay service
            context.startService(intent);
        }
    }

    /**
     * Stop current overlay service.
     *
     * @param context the context
     */
    public static void stopOverlayService(Context context) {
        // Only one overlay service is tracked at a time, so only the last one created is stopped
        // here.
        if (overlayServiceClass != null) {
            context.stopService(new Intent(context, overlayServiceClass));
        }
        overlayServiceClass = null;
    }

    /**
     * Update the headView with new position
     */
    public final void showOverlay(int newGravity, boolean isFirst) {
        // On a move, the view is already attached and must be removed before it is added again
        // with new params. On the first call it must not be removed.
        if (!isFirst) {
            windowManager.removeView(overlayView);
        }
        // TYPE_APPLICATION_OVERLAY is needed from API 26 on; earlier releases use TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE sends key input to the app underneath.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = newGravity | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = 0;
        // If the theme does not define dgmOverlayLayoutMarginV, the fallback is 125 px. The value
        // is the offset from the edge given by gravity.
        int overlayMargin = 125;
        {
            TypedArray ta = obtainStyledAttributes(new int[]{AttrIds.dgmOverlayLayoutMarginV});
            overlayMargin = ta.getDimensionPixelSize(0, overlayMargin);
        }
        layoutParams.y = overlayMargin;
        // Hide the arrow that would move past the edge: no up arrow at the top, no down arrow at
        // the bottom. Any other gravity is treated as bottom.
        if (newGravity == Gravity.TOP) {
            overlayView.findViewById(ViewIds.move_up_imageview).setVisibility(View.GONE);
            overlayView.findViewById(ViewIds.move_down_imageview).setVisibility(View.VISIBLE);
        } else if (newGravity == Gravity.CENTER_VERTICAL) {
            overlayView.findViewById(ViewIds.move_up_imageview).setVisibility(View.VISIBLE);
            overlayView.findViewById(ViewIds.move_down_imageview).setVisibility(View.VISIBLE);
        } else {    // Gravity.BOTTOM
            overlayView.findViewById(ViewIds.move_up_imageview).setVisibility(View.VISIBLE);
            overlayView.findViewById(ViewIds.move_down_imageview).setVisibility(View.GONE);
        }
        windowManager.addView(overlayView, layoutParams);
    }

    /**
     * The theme must be set before super.onCreate and before showOverlay, so that
     * obtainStyledAttributes reads the app theme.
     */
    @Override
    public void onCreate() {
        // set the app theme
        super.setTheme(getApplicationContext().getApplicationInfo().theme);
        super.onCreate();

        // stop by closing all previous service
        OverlayService.stopOverlayService(getApplicationContext());
        // Recorded after the previous overlay is stopped, so it now names this service.
        overlayServiceClass = getClass();

        // get the WindowManager
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // get the LayoutInflater
        LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).cloneInContext(this); // android:onClick resolves on this service

        // get content layout
        overlayView = (ViewGroup) inflater.inflate(LayoutResources.content_base_overlay, null);

        // show the view
        overlayView.setVisibility(View.GONE);
        // The view is attached while GONE and only becomes visible after overlayDisplayDelay
        // milliseconds.
        showOverlay(gravity, true);
        // postpone displaying the view
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayView.setVisibility(View.VISIBLE);
            }
        }, SdkConfig.getInstance(getApplicationContext()).overlayDisplayDelay);
    }

    /**
     * Started, not bound, so there is no binder.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // remove the main view
        if (overlayView != null) {
            // onCreate has already attached overlayView to windowManager.
            windowManager.removeView(overlayView);
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The default result lets the system restart the service with a null intent. In that case
        // updateProblem gets null for both values.
        int result = super.onStartCommand(intent, flags, startId);

        String problemId = null;
        String problemMessage = null;
        if (intent != null) {
            // A non-null intent must carry extras, because getExtras is not checked for null.
            problemId = intent.getExtras().getString("problem_id");
            problemMessage = intent.getExtras().getString("message_text");
        }

        updateProblem(problemId, problemMessage);

        return result;
    }

    /**
     * Callback called by intent.
     */
    public abstract void updateProblem(String problemId, String problemMessage);

    /**
     * Moves the overlay up
     */
    public void upHeadServiceView(View view) {
        // Moving up goes bottom to center to top. At the top it stays at the top.
        if (gravity == Gravity.BOTTOM) {
            gravity = Gravity.CENTER_VERTICAL;
        } else {
            gravity = Gravity.TOP;
        }
        showOverlay(gravity, false);

        // The subclass callback runs after the view has been re-added at its new position.
        onMoveUp();
    }

    /**
     * Moves the overlay down
     */
    public void downHeadServiceView(View view) {
        // Moving down mirrors this: top to center to bottom.
        if (gravity == Gravity.TOP) {
            gravity = Gravity.CENTER_VERTICAL;
        } else {
            gravity = Gravity.BOTTOM;
        }
        showOverlay(gravity, false);

        onMoveDown();
    }

    /**
     * Abstract moveUp callback for service subclasses
     */
    public abstract void onMoveUp();

    /**
     * Abstract moveDown callback for service subclasses
     */
    public abstract void onMoveDown();

    /**
     * The closing callback: notifies the subclass, then stops this service.
     *
     * @param view the clicked view
     */
    public void closeHeadServiceView(View view) {
        // onClose runs first so the subclass still has its state while it logs.
        onClose();
        stopService(new Intent(this, this.getClass()));
    }

    /**
     * Abstract Close callback for service subclasses
     */
    public abstract void onClose();
}
