/*
 * Runs one web test step and turns its outcome into an EQWebKpi. runStep creates and registers the
 * KPI and starts network and optional GPS collection. In OCM mode it hands the step to
 * onStepConfig; in other modes a PingTask first connects to the step URL in the background. Then
 * either an overlay service is connected, when overlays may be drawn, or an in-process WebView
 * driven by WebStepExecutor is started. Results arrive through onFinish or onKpiCollected, and
 * both end in finishKpi, which closes collection and reports the KPI; the kpi field is the state
 * shared by all of these paths.
 */
package com.v3d.equalcore.internal.scenario.web;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.webkit.WebView;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.step.WebStepConfig;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.base.EQWebKpi;
import com.v3d.equalcore.internal.kpi.part.EQWebKpiPart;
import com.v3d.equalcore.internal.kpi.part.KpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.TimeoutProvider;
import com.v3d.equalcore.internal.scenario.overlay.OverlayEventHandler;
import com.v3d.equalcore.internal.scenario.overlay.OverlayServiceConnector;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class WebScenarioExecutor extends EQBaseStepExecutor<WebStepConfig> implements OverlayEventHandler.OverlayStepListener, TimeoutProvider {

    private static final String TAG = "V3D-EQ-WEB-SCENARIO";

    public static final String[] OVERLAY_PERMISSIONS = {Manifest.permission.SYSTEM_ALERT_WINDOW};

    /**
     * Replaced by runStep and by buildFailedKpi; finishKpi and the error paths read it, so they
     * only work after one of those has run.
     */
    public EQWebKpi kpi;
    public WebView webView;
    public EQServiceMode currentMode;

    public final OverlayEventHandler overlayHandler;
    /**
     * Set only when overlays may be drawn; while it is null, dismissOverlay does nothing.
     */
    public OverlayServiceConnector overlayExecutor = null;

    /**
     * Cleared by finishKpi; notifyWebViewStop skips the abort while it is null.
     */
    public WebStepExecutor webViewController;

    public WebScenarioExecutor(Context ctxt, WebStepConfig stepConfig, KpiAnonymousFilter kpiAnonymousFilter, KpiTerminationChecker kpiTerminationChecker, ManagerRegistry eqInternalManager, ProviderService kpiProvider, Looper webWorkerLooper) {
        super(ctxt, stepConfig, kpiTerminationChecker, eqInternalManager, kpiProvider, kpiAnonymousFilter, webWorkerLooper);

        // Overlay events are handled on the web worker looper and call back into this executor as
        // its OverlayStepListener.
        this.overlayHandler = new OverlayEventHandler(this, webWorkerLooper);
    }

    @Override
    public void runStep(EQServiceMode mode, long scenarioId, int iteration) {
        EQLog.i(TAG, "start : " + mode + " at:" + System.currentTimeMillis());

        currentMode = mode;

        kpi = new EQWebKpi(mode);

        // The KPI is recorded with the current time, scenario and iteration before any provider
        // collection starts.
        KpiCollector.getInstance().recordKpiWithIteration(kpi, System.currentTimeMillis(),  scenarioId, iteration, kpiProvider);

        kpiProvider.startCollecting(kpi.getNetworkInfos());

        stepState.applyGpsStatus(kpi);

        if(stepConfig.getGps().isEnabled()) {
            EQLog.i(TAG, "GPS is enable for WEB : " + mode);

            // In SSM, GPS goes through ensureGpsCollector; other modes start GPS and activity
            // collection on the provider directly.
            if (mode == EQServiceMode.SSM) {
                ensureGpsCollector(kpi);
            } else {
                kpiProvider.startCollecting(kpi.getGpsInfos());
                kpiProvider.startCollecting(kpi.getActivity());
            }
        }

        // OCM skips the ping and the local WebView: the step is marked ready and its config is
        // passed on with code 4, the same code onCancel uses for OCM errors.
        if (mode == EQServiceMode.OCM) {
            onScenarioStepReady();
            EQService service = EQService.WEB;
            onStepConfig(4, stepConfig);
        } else {
            new PingTask().execute();
        }
    }

    @Override
    public ArrayList<Resource> getResources() {
        ArrayList<Resource> resources = new ArrayList<>();
        resources.add(Resource.DATA);
        return resources;
    }

    @Override
    public EQKpiBase createFallbackKpi(EQServiceMode mode, long scenarioId, int iteration, String error) {
        EQLog.i(TAG, "Failed WEB test " + mode + " on scenario ID " + scenarioId + ", iteration " + iteration + ": (" + error + ")");
        // End code 2 marks a failed test; createKpi uses 5 for a cancelled one.
        return buildFailedKpi(stepConfig, mode, scenarioId, iteration, error, 2);
    }

    @Override
    public EQKpiBase createKpi(EQServiceMode mode, long scenarioId, int iteration, String cause) {
        EQLog.i(TAG, "Cancel WEB test " + mode + " on scenario ID " + scenarioId + ", iteration " + iteration + ": (" + cause + ")");
        return buildFailedKpi(stepConfig, mode, scenarioId, iteration, cause, 5);
    }

    @Override
    public void onKpiCollected(EQKpiInterface kpi) {
        EQWebKpiPart webKpiPart = (EQWebKpiPart) kpi;
        // A null part means the delegate failed: the KPI's own web part is finished instead, with
        // end id 5 and "Delegate task failure".
        if (kpi == null) {
            webKpiPart = this.kpi.getWebKpiPart();
            fillErrorPart(this.kpi.getWebKpiPart(), stepConfig, 5, "Delegate task failure");
        }
        finishKpi(webKpiPart);
    }

    @Override
    public void onStepProgress(int stepId, int iteration, EQRawDataBase rawData) {
        onRawData(stepId, 0, rawData);
    }

    @Override
    public void onFinish(KpiPart kpiPart) {
        finishKpi((EQWebKpiPart) kpiPart);
    }

    @Override
    public boolean onCancel(String cause) {
        EQLog.i(TAG, "Stop WEB " + currentMode);
        // OCM cancellation is forwarded with code 4 and its result is returned; other modes
        // disconnect the overlay, abort the controller with the cause and return false.
        if(currentMode == EQServiceMode.OCM) {
            EQService service = EQService.WEB;
            return onStepError(4, cause);
        }
        dismissOverlay();
        notifyWebViewStop(cause);
        return false;
    }

    @Override
    public String[] getRequiredPermissions(EQServiceMode concernedMode) {
        // SSM requires the overlay permission; every other mode uses the base class list.
        if(concernedMode == EQServiceMode.SSM)
            return OVERLAY_PERMISSIONS;
        return super.getRequiredPermissions(concernedMode);
    }

    @Override
    public int getTimeout() {
        // The configured timeout is scaled by 1000, e.g. 30 becomes 30000.
        return stepConfig.getTimeOut()*1000;
    }

    private void notifyWebViewStop(String cause) {
        if(webViewController != null)
            webViewController.abortWithReason(cause);
    }

    // Opens a connection to the step URL before the web step is run
    public class PingTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * onPostExecute goes on to collectIpBeforeRunning whatever this returns, so a failed or
         * timed-out connection does not stop the step.
         */
        @Override
        public Boolean doInBackground(String... strings) {
            // Appending the current time gives each run's thread its own name in the logs.
            Thread.currentThread().setName("ASYNCTASK_PingAsyncTask_" + System.currentTimeMillis());

            HttpURLConnection urlc = null;
            try {
                urlc = (HttpURLConnection) (new URL(stepConfig.getUrl()).openConnection());
                // "Connection: close" asks the server not to keep the connection open, and the
                // 10000 ms connect timeout bounds the wait.
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(10000);
                urlc.connect();
                return true;
            } catch (IOException ioe) {
                return false;
            } finally {
                if (urlc != null)
                    urlc.disconnect();
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            EQLog.v(TAG, "onPostExecute(" + Thread.currentThread().getName() + ")");
            // AsyncTask runs this on the main thread, so the overlay connection or WebView is
            // created there.
            collectIpBeforeRunning();
        }

    }

    /**
     * An IllegalArgumentException while setting up ends the KPI at once, with end id 5 and the
     * exception message as the termination code.
     */
    private void collectIpBeforeRunning() {
        try {
            buildDoctorState();
        } catch (IllegalArgumentException e) {
            kpi.getWebKpiPart().setEndId(5);
            kpi.getWebKpiPart().setTerminationCode("Reason : " + e.getMessage());
            finishKpi(kpi.getWebKpiPart());
        }
    }

    private void buildDoctorState() {
        // With overlay permission the overlay service runs the step and reports through
        // overlayHandler; without it, any earlier overlay connection is closed and a WebView is
        // built in this process.
        if(Settings.canDrawOverlays(getContext())) {
            overlayExecutor = new OverlayServiceConnector(getContext(), overlayHandler, stepConfig);
            overlayExecutor.connect(EQService.WEB);
        } else {
            dismissOverlay();
            checkForBatteryDegradation();
        }
    }

    private void checkForBatteryDegradation() {
        try {
            // From Android P, WebView's data directory suffix may only be set before WebView is
            // first initialized in the process; a later call throws IllegalStateException, which
            // is logged, and the step carries on with the existing directory.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                try {
                    WebView.setDataDirectorySuffix(String.valueOf(Process.myPid()));
                } catch (IllegalStateException ise) {
                    EQLog.v(TAG, "Can't set data directory suffix: WebView already initialized");
                }
            }
            webView = new WebView(getContext());

            // The controller receives this executor as its listener, and onCancel aborts it
            // through notifyWebViewStop.
            webViewController = new WebStepExecutor(webView, stepConfig, this);
            webViewController.start();

        } catch (IllegalArgumentException e) {
            kpi.getWebKpiPart().setEndId(5);
            kpi.getWebKpiPart().setTerminationCode("Reason : " + e.getMessage());
            finishKpi(kpi.getWebKpiPart());
        }
    }

    private void dismissOverlay() {
        if(overlayExecutor != null)
            overlayExecutor.disconnect();
    }

    /**
     * The web part is stored first so that the IP fill, end recording and report all see the final
     * part. Collection stops and the overlay is disconnected before reporting; the report is
     * delayed according to the GPS flag and the part's end timestamp. The WebView references are
     * cleared so the next run builds new ones.
     */
    public void finishKpi(EQWebKpiPart part) {
        kpi.setWebKpiPart(part);
        kpiProvider.fillKpi(kpi.getIpAddressKpiPart());

        KpiCollector.getInstance().recordEndKpis(kpi, kpiProvider);
        kpiProvider.stopCollecting(kpi.getNetworkInfos());
        dismissOverlay();

        reportKpiDelayed(kpi, getStepConfig().getGps().isEnabled(), part.getEndTimestamp());
        webView = null;
        webViewController = null;
    }

    /**
     * Builds a standalone KPI for a step that did not run: it is registered and ended at once,
     * given the error part, and stamped with the iteration, a session id taken from the current
     * time, and the scenario id. It also replaces the kpi field.
     */
    private EQKpiBase buildFailedKpi(WebStepConfig config, EQServiceMode mode, long scenarioId, int iteration, String error, int endCode) {
        kpi = new EQWebKpi(mode);
        KpiCollector.getInstance().recordKpiWithIteration(kpi, System.currentTimeMillis(),  scenarioId, iteration, kpiProvider);
        KpiCollector.getInstance().recordEndKpis(kpi, kpiProvider);
        fillErrorPart(kpi.getWebKpiPart(), config, endCode, error);

        kpi.setIteration(iteration);
        kpi.setSessionId(System.currentTimeMillis());
        kpi.setScenarioId(scenarioId);

        return kpi;
    }

    /**
     * Copying timeout and URL from the config lets a failed KPI still show what was attempted.
     */
    private void fillErrorPart(EQWebKpiPart part, WebStepConfig config, int endId, String reason) {
        part.setTimeout(config.getTimeOut());
        part.setHttpUrl(config.getUrl());
        part.setEndId(endId);
        part.setTerminationCode(reason);
    }
}
