/*
 * Drives one timed page load in a WebView and reports its measurements. start() first loads
 * about:blank; when that blank page finishes, the start snapshot and start time are taken, the
 * timeout timer is armed and the target URL is loaded. The WebView's chrome and client callbacks
 * are routed to this instance, which tracks redirects, resources and errors against currentUrl and
 * keeps moving the monitor's end snapshot. A load ends after a 4-second quiet delay following
 * onPageFinished, on timeout, on a main-URL error or on abort. endTest runs once, fills the KPI
 * part and notifies whichever listener is set.
 */
package com.v3d.equalcore.internal.scenario.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.scenario.step.WebStepConfig;
import com.v3d.equalcore.internal.kpi.part.EQWebKpiPart;
import com.v3d.equalcore.internal.kpi.rawdata.EQWebRawData;
import com.v3d.equalcore.internal.scenario.overlay.OverlayEventHandler;
import com.v3d.equalcore.internal.scenario.web.listener.WebTestListener;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebStepExecutor {

    /**
     * WebView used to load the page
     */
    public final WebView webView;

    /**
     * Code of the web error
     */
    public int errorCode = -1;

    /**
     * Reason of the event (exception message) - for the termination code
     */
    public String terminationReason = "\\N";

    /*
     * Configuration object to use
     */
    public WebStepConfig config;

    /**
     * Listener to notify about the end of the execution or the progress
     */
    public WebTestListener listener;

    /**
     * Listener to notify about the end of the execution or the progress
     */
    public OverlayEventHandler.OverlayStepListener overlayListener;

    /**
     * The monitor for this session
     */
    public final WebKpiStats loadMonitor;

    /**
     * EQWebPart
     */
    public final EQWebKpiPart kpiPart;

    /**
     * Indicates onPageFinished was received for the page
     */
    public boolean receivedPageFinished = false;

    /**
     * Stop loading timestamp (abort / time out / ...)
     */
    public long lastEventTime = -1;
    /**
     * Fires endTest(1) 4000 ms after a non-blank onPageFinished. The next onPageStarted cancels
     * it, so a redirect after a finished page restarts the wait.
     */
    public Timer startDelayTimer;
    /**
     * Armed when the about:blank warm-up finishes and runs for config.getTimeOut() seconds. Both
     * timers run their tasks on their own Timer thread, not the WebView's thread.
     */
    public Timer startTimeoutTimer;
    /**
     * The URL the load is judged against. start() sets it to the normalized config URL, each URL
     * override replaces it, and finalization clears it. Errors and resources are classed as
     * main-page or secondary by string equality with it.
     */
    public String currentUrl = null;
    /**
     * True between onPageStarted and the next onPageFinished. It decides whether a timeout stops
     * the load at once and which counter an override goes to.
     */
    public boolean pageStarted = false;

    // flag used to avoid double finalization
    public AtomicBoolean finalized = new AtomicBoolean(false);
    // indicates the timeout timer has fired
    public boolean timedOut = false;
    /**
     * Overrides seen while a page is started count here; overrides seen with no page started count
     * in clientRedirects. Both appear only in the termination code.
     */
    public int serverRedirects = 0;
    public int clientRedirects = 0;

    /**
     * Public constructor
     *
     * @param config
     * @param listener
     * @throws IllegalArgumentException
     */
    public WebStepExecutor(WebView webView, WebStepConfig config, WebTestListener listener) throws IllegalArgumentException {

        if (webView == null || config == null) {
            throw new IllegalArgumentException("Parameters can't be null");
        }
        this.webView = webView;
        kpiPart = new EQWebKpiPart();
        this.config = config;
        // The two constructors differ only in the listener they store. endTest notifies whichever
        // listener is non-null.
        this.listener = listener;
        loadMonitor = new WebKpiStats();

        // Each construction replaces the WebView's chrome and client with ones routed to this
        // instance, so the last executor built on a WebView receives its callbacks.
        configureWebView(webView);
        bindWebViewListeners(webView, this);
    }

    /**
     * Public constructor
     *
     * @param config
     * @param listener
     * @throws IllegalArgumentException
     */
    public WebStepExecutor(WebView webView, WebStepConfig config, OverlayEventHandler.OverlayStepListener listener) throws IllegalArgumentException {

        if (webView == null || config == null) {
            throw new IllegalArgumentException("Parameters can't be null");
        }
        this.webView = webView;
        kpiPart = new EQWebKpiPart();
        this.config = config;
        this.overlayListener = listener;
        loadMonitor = new WebKpiStats();

        configureWebView(webView);
        bindWebViewListeners(webView, this);
    }

    /**
     * Records the size of the WebView cache into the monitor
     */
    private void recordCacheSize() {
        // Opens a new store on each call. The recorded size is the summed cache content length, or
        // -1 when the cache database cannot be queried.
        WebCacheStore store = new WebCacheStore(this.webView.getContext());
        this.loadMonitor.setContentSize(store.sumContentLength());
    }

    /**
     * Starts the second timer
     * This is the time between pageFinished and when we consider that the test has finished
     */
    private void scheduleStartDelay() {
        // The end of the load is stamped when the delay starts, not when it elapses, so the
        // 4-second wait is left out of the measured duration.
        this.lastEventTime = System.currentTimeMillis();

        startDelayTimer = new Timer("TIMER_WebStepExecutor_StartDelta_" + System.currentTimeMillis());
        startDelayTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // DELAY PASSED, ensure END TEST is triggered!
                endTest(1);
                startDelayTimer = null;
            }
        }, 4000);
    }

    private void scheduleTimeout() {
        startTimeoutTimer = new Timer("TIMER_WebStepExecutor_StartTimeout_" + System.currentTimeMillis());
        startTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The flag lets onPageFinished and onUrlOverride end the test with code 4 later,
                // when no page was in progress at the moment the timer fired.
                timedOut = true;
                // An event time already recorded, for example by the start delay, is kept;
                // otherwise the timeout moment becomes the end time.
                if (lastEventTime == -1) {
                    lastEventTime = System.currentTimeMillis();
                }
                EQLog.v("V3D-EQ-WEB-SCENARIO", "Time out stop loading at : " + lastEventTime);
                if (pageStarted) {
                    stopLoading();
                    endTest(4);
                }

            }
        }, config.getTimeOut() * 1000);
    }

    /**
     * If the second timer hasn't been removed, it will be by this call
     */
    private void cancelStartDelay() {
        if (startDelayTimer != null) {
            startDelayTimer.cancel();
            startDelayTimer = null;
        }
    }

    private void cancelTimeout() {
        if (startTimeoutTimer != null) {
            startTimeoutTimer.cancel();
            startTimeoutTimer = null;
        }
    }

    /**
     * Ends the timers and notify the {@link #listener} with the kpi results.
     *
     * @param endId the end id for the test
     */
    private void endTest(int endId) {
        EQLog.v("V3D-EQ-WEB-SCENARIO", "end loading web page (Termination ID: " + endId + ", duration time: " + (lastEventTime - loadMonitor.getStartTime()) + " ms, WebView size: " + webView.getHeight() + "/" + webView.getWidth() + ")");

        // compareAndSet lets only the first caller finalize, whether it comes from a timer thread
        // or a WebView callback; later calls only log.
        if (finalized.compareAndSet(false, true)) {
            // Must run before currentUrl is cleared below, because the script embeds currentUrl.
            evaluateTimingScript();

            cancelStartDelay();
            cancelTimeout();
            currentUrl = null;

            // The end time is lastEventTime, as stamped by whichever event ended the load.
            loadMonitor.setEndTime(lastEventTime);
            loadMonitor.takeEndSnapshot();
            recordCacheSize();

            long timeOutInMS = config.getTimeOut() * 1000;
            // Code 4 marks a timed-out load, and the session time is then filled using the timeout
            // in milliseconds.
            if (endId == 4) {
                loadMonitor.fillPartWithSessionTime(kpiPart, timeOutInMS);
            } else {
                loadMonitor.fillPart(kpiPart);
            }

            // Any session reaching the timeout is clamped and reclassed as a timeout. With a
            // 30-second timeout, timeOutInMS is 30000, so a session of 31200 ms becomes 30000 with
            // end id 4, even if it ended with code 1.
            if (kpiPart.getSessionTime() >= timeOutInMS) {
                kpiPart.setSessionTime(timeOutInMS);
                endId = 4;
            }

            kpiPart.setEndId(endId);
            EQLog.w("V3D-EQ-WEB-SCENARIO", "test ended, abort details ? : " + terminationReason);
            // An abort (code 5) always puts the reason first. Otherwise the default \N reason is
            // left out, and any other reason is shown as Detail.
            if (endId == 5) {


                kpiPart.setTerminationCode("Reason : " + terminationReason + " "
                        + "Error : " + errorCode + " "
                        + "Receive page finished : " + receivedPageFinished
                        + " Redirect server:" + serverRedirects
                        + " Redirect client:" + clientRedirects);
            } else if ("\\N".equals(terminationReason)) {
                kpiPart.setTerminationCode("Error : " + errorCode + " "
                        + "Receive page finished : " + receivedPageFinished
                        + " Redirect server:" + serverRedirects
                        + " Redirect client:" + clientRedirects);
            } else {
                kpiPart.setTerminationCode("Detail : " + terminationReason + " "
                        + "Error : " + errorCode + " "
                        + "Receive page finished : " + receivedPageFinished
                        + " Redirect server:" + serverRedirects
                        + " Redirect client:" + clientRedirects);
            }

            kpiPart.setEndTimestamp(lastEventTime);

            if (overlayListener != null) {
                overlayListener.onFinish(kpiPart);
            }
            // indicate that the test is finished
            if (listener != null) {
                listener.onEndTest(kpiPart);
            }
        } else {
            EQLog.i("V3D-EQ-WEB-SCENARIO", "Already finalize kpi");
        }
    }

    /**
     * Binds the chrome client and the web view client to the given executor
     */
    @SuppressWarnings("deprecation")
    private void bindWebViewListeners(WebView view, final WebStepExecutor that) {
        view.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                that.denyGeolocation(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return that.cancelJsAlert(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
                return that.confirmJsBeforeUnload(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                return that.cancelJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
                return that.cancelJsPrompt(webView, url, message, defaultValue, jsPromptResult);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                that.onProgressChanged(view, newProgress);
            }
        });

        // Both onReceivedError overloads are bound: the older one carries an int code and a
        // failing URL, the newer one a request and an error object. Both go through the same
        // main-URL check.
        view.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                that.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                that.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                that.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                that.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                that.onHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                that.onSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                that.onResourceError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return that.onUrlOverride(view, url);
            }
        });
    }

    /**
     * Configure the web default behaviours
     */
    private void configureWebView(WebView view) {
        final WebSettings settings = view.getSettings();

        // activate JS
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each run fetch from the network rather than from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Automatic popups and extra windows are refused, so all navigation stays in this one
        // view.
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        settings.setGeolocationEnabled(false);

        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(false);

        // Database and DOM storage are enabled so pages that use Web SQL or Web Storage can run.
        settings.setDatabaseEnabled(true);

        settings.setDomStorageEnabled(true);

        settings.setLoadWithOverviewMode(true);

        // The view is made non-clickable and disabled so touches cannot steer the measured
        // navigation.
        view.setClickable(false);
        view.setEnabled(false);
    }

    public boolean cancelJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        // Dialogs are answered at once so no page script waits on a user: confirms, alerts and
        // prompts are cancelled, and before-unload is confirmed so navigation can go on.
        jsResult.cancel();
        return true;
    }

    private void evaluateTimingScript() {
        // execute Javascript to gather time stamps

        // quoted and escaped so the URL can be safely embedded as a JS string literal
        String currPage = JSONObject.quote(String.valueOf(currentUrl));

        // %%START%% is replaced by the current epoch milliseconds and %%CURRENT%% by the quoted
        // URL. The script returns the page location and the Navigation Timing values
        // navigationStart and domContentLoadedEventEnd.
        final String javascript = "(function() {"
                + "    var previousNavigationStart = %%START%%;"
                + "    var currentPage = %%CURRENT%%;"
                + "    return {"
                + "        currentPage: currentPage,"
                + "        previousNavigationStart: previousNavigationStart,"
                + "        location: window.location,"
                + "        navigationStart: window.performance.timing.navigationStart,"
                + "        domContentLoadedEventEnd: window.performance.timing.domContentLoadedEventEnd"
                + "    }"
                + "})();"

                // Now do the templating in order to generate the final javascript
                .replace("%%START%%", Long.toString(System.currentTimeMillis())).replace("%%CURRENT%%", currPage);

        /**
         * Callback for the Javascript evaluation. Called when the webview gets
         * the Javascript returned value.
         */
        final ValueCallback<String> jsCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String jsReturnedObj) {
                // The returned JSON is only logged; none of it reaches the KPI part.
                EQLog.v("V3D-EQ-WEB-SCENARIO", "JS return: " + jsReturnedObj);

            }
        };

        // The call is posted to the WebView because endTest may run on a Timer thread. The result
        // arrives asynchronously, possibly after the listeners were already notified.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript(javascript, jsCallback);
                } catch (Exception ex) {
                    EQLog.w("V3D-EQ-WEB-SCENARIO", "Error executing JS (" + ex + ")");
                }

            }
        });
    }

    public boolean cancelJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        jsResult.cancel();
        return true;
    }

    public boolean confirmJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
        jsResult.confirm();
        return true;
    }

    public boolean cancelJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        jsPromptResult.cancel();
        return true;
    }

    /**
     * Reject Geolocation usage
     *
     * @param origin
     * @param callback
     */
    public void denyGeolocation(String origin, GeolocationPermissions.Callback callback) {
        // Passing false for both allow and retain denies this request without remembering the
        // decision for the origin.
        callback.invoke(origin, false, false);
    }

    public boolean onUrlOverride(WebView webView, String url) {
        EQLog.v("V3D-EQ-WEB-SCENARIO", "WebViewClient/shouldOverrideUrlLoading: " + webView.getOriginalUrl() + " + url: " + url);

        // An override that arrives while a page is started counts as a server redirect; otherwise
        // it counts as a client redirect.
        if (pageStarted) {
            serverRedirects++;
        } else {
            clientRedirects++;
        }
        // Following the override target keeps later main-URL error and resource checks aimed at
        // the page actually being loaded.
        currentUrl = url;
        // After a timeout, returning true cancels the navigation, and the test ends with code 4.
        if (timedOut) {
            endTest(4);
            return true;
        }
        return false;
    }

    public void onPageFinished(WebView view, String url) {
        long finishTs = System.currentTimeMillis();
        EQLog.v("V3D-EQ-WEB-SCENARIO", "WebViewClient/onPageFinished: " + view.getOriginalUrl() + " + url: " + url + ", timestamp: " + finishTs);

        // The blank page is the warm-up loaded by start(). Its finish marks the start of
        // measurement, so the timeout counts from here and not from start().
        if (url.equals("about:blank")) {
            loadMonitor.takeStartSnapshot();
            loadMonitor.setStartTime(finishTs);
            scheduleTimeout();
            webView.loadUrl(currentUrl);
        } else {
            // A timeout that fired while no page was started ends the test here. Otherwise the
            // page is marked finished, and the 4-second delay waits for further redirects or
            // loads.
            pageStarted = false;
            if (timedOut) {
                endTest(4);
            } else {
                receivedPageFinished = true;
                loadMonitor.takeEndSnapshot();
                scheduleStartDelay();
            }
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        EQLog.v("V3D-EQ-WEB-SCENARIO", "WebViewClient/onPageStarted: " + view.getOriginalUrl() + " + url: " + url);

        //if currentUrl was already set, the redirection had already triggered a navigation
        pageStarted = true;

        // A currentUrl already set by start() or by an override is kept, so a redirected start
        // does not overwrite the target. The blank warm-up never becomes the target.
        if (currentUrl == null && !url.equals("about:blank")) {
            currentUrl = url;
        }
        // Clearing lastEventTime drops the stamp of a pending start delay, which is cancelled next
        // because the load is still going on.
        lastEventTime = -1;

        cancelStartDelay();
    }

    public void onLoadResource(WebView view, String url) {
        EQLog.v("V3D-EQ-WEB-SCENARIO", "WebViewClient/onLoadResource: " + view.getOriginalUrl() + " + url: " + url);

        // Resources are counted only while the view's original URL equals currentUrl, so loads
        // belonging to the blank page or another navigation are ignored. Each counted resource
        // also moves the end snapshot.
        if (currentUrl != null && currentUrl.equals(view.getOriginalUrl())) {

            loadMonitor.takeEndSnapshot();
            loadMonitor.addElement(url);
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        EQLog.v("V3D-EQ-WEB-SCENARIO", "WebViewClient/onReceivedError: " + view.getOriginalUrl() + ", errorCode: " + errorCode + ", description: " + description + ", failingUrl: " + failingUrl);

        //in case it timed out, it will go trough this...
        if ((failingUrl != null && failingUrl.equals(currentUrl))) {
            onLoadError(errorCode);
        } else {
            loadMonitor.incrementErrorCount();
        }
    }

    private void onLoadError(int errorCode) {
        // lastEventTime is stamped before endTest so the duration ends at the error. Code 3 is
        // used unless the timeout already fired, in which case code 4 is used.
        lastEventTime = System.currentTimeMillis();
        this.errorCode = errorCode;
        stopLoading();
        endTest(timedOut ? 4 : 3);
    }

    /**
     * StopLoading needs to be forced to be run on the Android UI Thread
     */
    public void stopLoading() {
        // Posted because this can be called from the timeout Timer thread, while WebView calls are
        // made on the view's own thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.stopLoading();
            }
        });
    }

    public void onResourceError(WebView view, WebResourceRequest resourceRequest, WebResourceError error) {
        EQLog.v("V3D-EQ-WEB-SCENARIO", "WebViewClient/onReceivedError: " + view.getOriginalUrl() + ", resourceRequest: " + resourceRequest.getUrl() + ", error: " + error.toString());

        // Same main-URL test as the int-code overload, comparing the string form of the request
        // URL with currentUrl.
        if (resourceRequest.getUrl() != null && resourceRequest.getUrl().toString().equals(currentUrl)) {
            onLoadError(error.getErrorCode());
        } else {
            loadMonitor.incrementErrorCount();
        }
    }

    public void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        EQLog.v("V3D-EQ-WEB-SCENARIO", "WebViewClient/onReceivedHttpError: " + view.getOriginalUrl() + ", request: " + request.getMethod() + ", URL: " + request.getUrl() + ", errorResponse: " + errorResponse.getStatusCode());

        // An HTTP error on the main URL ends the test with code 1 and the HTTP status, such as
        // 404, as errorCode. On other URLs it only counts as an error.
        if (request.getUrl() != null && request.getUrl().toString().equals(currentUrl)) {
            lastEventTime = System.currentTimeMillis();
            errorCode = errorResponse.getStatusCode();
            stopLoading();
            endTest(1);
        } else {
            loadMonitor.incrementErrorCount();
        }
    }

    public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
        EQLog.v("V3D-EQ-WEB-SCENARIO", "WebViewClient/onReceivedSslError: url=" + error.getUrl() + ", originalUrl=" + view.getOriginalUrl() + ", handler: " + handler + ", error: " + error.getPrimaryError());

        // Any SSL error ends the test whatever its URL, with the primary error as errorCode.
        onLoadError(error.getPrimaryError());
    }

    @SuppressWarnings("deprecation")
    public void start() {
        // currentUrl is set before the blank page loads, so onPageStarted never takes the blank
        // URL, and the blank page's finish can load this target.
        currentUrl = normalizeUrl(config.getUrl());
        webView.loadUrl("about:blank");
        // The KPI part keeps the configured URL as given, while progress reports use the
        // normalized one.
        kpiPart.setHttpUrl(config.getUrl());
        kpiPart.setTimeout(config.getTimeOut());

        //test not finished on start
        if (listener != null) {
            // Progress 0 announces the start before any page has loaded.
            listener.onProgressStep(0, new EQWebRawData(currentUrl));
        }
        if (overlayListener != null) {
            overlayListener.onStepProgress(0, 0, new EQWebRawData(currentUrl));
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
        EQLog.v("V3D-EQ-WEB-SCENARIO", "WebChromeClient/onProgressChanged: " + view.getOriginalUrl() + " + progress: " + newProgress);

        // Progress of the blank warm-up is ignored so it cannot move the end snapshot.
        if ("about:blank".equalsIgnoreCase(view.getUrl())) {
            return;
        }

        loadMonitor.takeEndSnapshot();
    }

    private String normalizeUrl(String url) {

        try {
            URL newUrl = new URL(url);
            return newUrl.getProtocol() + "://" + newUrl.getHost()
                    + (newUrl.getPort() != -1 ? ":" + newUrl.getPort() : "")
                    + ("".equals(newUrl.getFile()) ? "/" : newUrl.getFile());
        } catch (MalformedURLException e) {
            EQLog.w("V3D-EQ-WEB-SCENARIO", e.getMessage());
            return "http://" + url;
        }
    }

    /**
     * Force the executor to consider the test as failed
     */
    public void abortWithReason(String reason) {
        //force status update
        terminationReason = reason;
        // The abort time becomes the end time, and code 5 makes the termination code start with
        // the given reason. If the test already ended, endTest only logs.
        lastEventTime = System.currentTimeMillis();
        stopLoading();
        endTest(5);
    }
}
