/*
 * Runs web and video steps inside an overlay window and relays their results over a Messenger.
 * onBind reads the service type from the intent, adds a matching view to the window manager and
 * returns the binder of messenger. A client then sends message 1 with a step config and its reply
 * Messenger, which registers the client and starts the step on that view. The step reports back to
 * this object as its listener, and each report is forwarded to every registered client as message
 * 300 (progress) or 200 (finish).
 */
package com.v3d.equalcore.internal.scenario.overlay;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.inpc.client.youtube.YoutubePlayerView;
import com.v3d.equalcore.internal.configuration.model.scenario.step.BaseStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.VideoStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.WebStepConfig;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.part.KpiPart;
import com.v3d.equalcore.internal.scenario.web.WebStepExecutor;
import com.v3d.equalcore.youtube.video.YoutubeVideoTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service in charge of executing steps that need an overlay
 */
public class OverlayStepService extends Service implements OverlayEventHandler.OverlayStepListener {

    /**
     * Window manager
     */
    public WindowManager windowManager;

    /**
     * Point for screen size
     */
    public Point screenSize;

    /**
     * Web view object
     */
    public WebView webView;

    /**
     * Youtube player view
     */
    public YoutubePlayerView youtubePlayer;

    /**
     * Service to run in the overlay
     */
    public EQService service;

    /**
     * List of clients
     */
    public List<Messenger> clients = new ArrayList<>();

    /**
     * Passed to each step runner as its callback, so their progress and finish calls land in
     * onStepProgress and onFinish below.
     */
    public final OverlayEventHandler.OverlayStepListener listener = this;

    public OverlayStepService() { this.screenSize = new Point(); }

    private void updateScreenSize(){
        windowManager.getDefaultDisplay().getSize(screenSize);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras, service keeps its previous value, which is null on a first bind, and
        // then no view is added.
        if(extras != null)
            service = (EQService) extras.get("SERVICE_KEY-BINDER");

        EQLog.v("OVERLAY-SERVICE", "Service: " + service);
        windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        updateScreenSize();

        if(service != null) {
            // The view added here must match what MessageHandler later starts: VIDEO_STREAMING
            // needs youtubePlayer and WEB needs webView.
            switch (service) {
                case VIDEO_STREAMING:
                    addYoutubeView();
                    break;
                case WEB:
                    addWebView();
                    break;
                default:
                    EQLog.w("OVERLAY-SERVICE", "Service: " + service + " is not available for overlay service");
                    break;
            }
        }

        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only views that onBind actually added are removed, because both fields stay null for
        // other service types.
        if(webView != null) windowManager.removeView(webView);
        if(youtubePlayer != null) windowManager.removeView(youtubePlayer);
    }

    @Override
    public void onFinish(KpiPart kpiPart) {
        EQLog.i("OVERLAY-SERVICE", "onFinish(" + kpiPart + ") / (" + clients + ")");
        // A RemoteException for one client is logged and the loop goes on to the next, and that
        // client stays in the list.
        for(Messenger client: clients) {
            // 200: step finished
            Message msg = Message.obtain(null, 200, kpiPart);
            try {
                client.send(msg);
            } catch (RemoteException e) {
                EQLog.e("OVERLAY-SERVICE", e.getMessage());
            }
        }
    }

    @Override
    public void onStepProgress(int progress, int stepProgress, EQRawDataBase eqRawData) {
        EQLog.i("OVERLAY-SERVICE", "onProgressStep [Progress = " + progress + ", step Progress = " + stepProgress + "] / (" + clients + ")");
        for(Messenger client: clients) {
            // 300: step progress
            Message msg = Message.obtain(null, 300, progress, stepProgress, eqRawData);
            try {
                client.send(msg);
            } catch (RemoteException e) {
                EQLog.e("OVERLAY-SERVICE", e.getMessage());
            }
        }
    }

    /**
     * Built by the messenger field initializer without a Looper, so it handles messages on the
     * looper of the thread that constructs the service.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // register client and start the step
            case 1:
                // Each register message adds its reply Messenger and starts a new step run, so a
                // client registered twice gets every result twice.
                clients.add(msg.replyTo);
                if(service != null) {
                    switch (service) {
                        case VIDEO_STREAMING:
                            // msg.obj is the BaseStepConfig sent by the connector, and the start
                            // methods ignore a config of the wrong subtype.
                            startVideo((BaseStepConfig) msg.obj);
                            break;
                        case WEB:
                            startWeb((BaseStepConfig) msg.obj);
                            break;
                        default:
                            EQLog.w("OVERLAY-SERVICE", "Service: " + service + " is not available for overlay service, can't be start");
                            break;
                    }
                }
                break;

            // unregister client
            case 2:
                // Removes the reply Messenger without stopping a step that is already running.
                clients.remove(msg.replyTo);
                break;

            default:
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Start video test
     *
     * @param stepConfig configuration
     */
    private void startVideo(BaseStepConfig stepConfig){
        // The test only starts when the config is a VideoStepConfig and addYoutubeView has already
        // run in onBind.
        if(stepConfig instanceof VideoStepConfig && youtubePlayer != null){
            VideoStepConfig config = (VideoStepConfig) stepConfig;
            YoutubeVideoTest videoTest = new YoutubeVideoTest(youtubePlayer, config, listener);
            videoTest.startTest(true);
        }
    }

    /**
     * Start web test
     * @param stepConfig configuration
     */
    private void startWeb(BaseStepConfig stepConfig){
        if(stepConfig instanceof WebStepConfig){
            WebStepConfig config = (WebStepConfig) stepConfig;
            WebStepExecutor webPage = new WebStepExecutor(webView, config, listener);
            webPage.start();
        }
    }

    /**
     * Add youtube view,
     * Youtube view will be used as overlay for Youtube video step,
     */
    private void addYoutubeView(){
        int LAYOUT_FLAG;

        // From Android O the overlay window type is TYPE_APPLICATION_OVERLAY, since apps can no
        // longer use the older system overlay types there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        }

        WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        windowLayoutParams.gravity = Gravity.TOP | Gravity.START;
        windowLayoutParams.x = 0;
        windowLayoutParams.y = 10;
        // The window is shrunk to a single pixel at the top start corner, 10 pixels down, and
        // never takes focus.
        windowLayoutParams.width = 1;
        windowLayoutParams.height = 1;

        youtubePlayer = new YoutubePlayerView(this);
        youtubePlayer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        JSONObject playerOptions = new JSONObject();
        try {
            playerOptions.put("controls", 0);
            playerOptions.put("playsinline", 0);
            playerOptions.put("autohide", 1);
            playerOptions.put("showinfo", 0);
            playerOptions.put("modestbranding", 1);
            playerOptions.put("rel", 0);
            playerOptions.put("enablejsapi", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        windowManager.addView(youtubePlayer, windowLayoutParams);
    }

    /**
     * Init web view used for web browsing step
     */
    private void addWebView(){
        int LAYOUT_FLAG;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        }

        // A full-screen window that neither takes focus nor receives touches, so input passes to
        // whatever lies underneath.
        WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
        );

        windowLayoutParams.gravity = Gravity.TOP | Gravity.START;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // From Android P, a WebView used in more than one process needs a distinct data
                // directory suffix, and the process id gives one. The call throws
                // IllegalStateException once a WebView exists in this process, and that is only
                // logged.
                WebView.setDataDirectorySuffix(String.valueOf(Process.myPid()));
            } catch (IllegalStateException e) {
                EQLog.v("OVERLAY-SERVICE", "Can't set data directory suffix: WebView already initialized");
            }
        }

        webView = new WebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // The page loads in an invisible view, so the step runs without showing its content.
        webView.setVisibility(View.INVISIBLE);

        windowManager.addView(webView, windowLayoutParams);
    }

    /**
     * Field initializers run before the constructor body, so messenger exists by the time onBind
     * returns its binder even though it is declared last.
     */
    public final Messenger messenger = new Messenger(new MessageHandler());
}
