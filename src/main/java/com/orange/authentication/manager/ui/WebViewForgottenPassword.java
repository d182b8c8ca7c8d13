/*
 * Runs the forgotten password flow in a web view and returns its outcome to the caller. Behind a
 * spinner, onCreate loads either the configured forgotten password address with the login appended
 * or the intent's url with a web view mode flag. After each page finishes, injected scripts report
 * the page state to a page-side api object and strip a header block. Depending on the address,
 * they also remove a back button or raise an error dialog whose button finishes the activity. A
 * page whose address carries the close marker returns RESULT_OK with any login parameter; SSL
 * errors, HTTP authentication, login requests and the back key return RESULT_CANCELED.
 */
package com.orange.authentication.manager.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;

/**
 * Activity in charge of the forgotten password
 */
public class WebViewForgottenPassword extends Activity {

    /**
     * Set to this in onCreate after setContentView; getActivity and WaitDialog read it, so they
     * must not run before that point.
     */
    public WebViewForgottenPassword activity;
    public WebView webView;
    public ProgressDialog progressDialog;
    /**
     * login comes from the intent and is appended to the configured address; url, when present, is
     * loaded instead of that address.
     */
    public String login, url;

    /**
     * Back on the spinner cancels it and closes the activity with RESULT_CANCELED; no cancel
     * listener is set on this dialog.
     */
    public class WaitDialog extends ProgressDialog {

        public WaitDialog(Context context) {
            super(context);
        }

        @Override
        public void onBackPressed() {
            cancel();
            activity.setResult(RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * Clears the field even when dismiss throws, so the repeated calls from page finish, onPause
     * and the load error path skip the dismiss after the first.
     */
    private void dismissDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    public boolean designMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.currentTimeMillis();
        /* Display a progressDialog while it is loading webview **/
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getIntent().getBooleanExtra("mode", false);
        // A missing design extra counts as design mode; the flag reaches error dialogs through
        // isDesignMode.
        designMode = getIntent().getBooleanExtra("design", true);
        setContentView(R.layout.was_sdk_forgotten_password);
        activity = this;

        login = this.getIntent().getStringExtra("login");
        url = this.getIntent().getStringExtra("url");

        webView = findViewById(R.id.was_sdk_forgotten_password_web_view);

        WebViewConfigurator.helper.apply (webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The login parameter is optional: without it the result is still RESULT_OK, just
                // without the login extra.
                if(url.contains("webview_action=closewebview")){
                    UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                    String login = sanitizer.getValue("login");
                    Intent returnIntent = new Intent();
                    if(login != null) returnIntent.putExtra(PasswordActivity.LOGIN_EXTRA, login);
                    getActivity(WebViewForgottenPassword.this).setResult(Activity.RESULT_OK,returnIntent);
                    getActivity(WebViewForgottenPassword.this).finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, not only the first; once the spinner is cleared
                // this call changes nothing.
                dismissDialog();
                // With mobileStep 1, the first check below looks for Step2IP, Step2NSRU or
                // Step2INP in the address.
                int mobileStep = 1;

                // Report whether the page header shows the information title
                view.loadUrl("javascript: function checkCookie() {var header = document.getElementById('Htitle');if (header.innerHTML=='Information'){return 'COOKIE'}return 'RESUME';};api.getResultIfAny(checkCookie());");

                // Remove the page header block
                view.loadUrl("javascript: var headerDiv = document.getElementById('w2gh');headerDiv.parentNode.removeChild(headerDiv);");

                // Branches are tried in order, so for example an address holding Step2NSRU never
                // reaches the blacklist or error checks. This branch removes the second element of
                // class button from the first; the later script branches remove the third instead.
                // An address with CheckOTP? but without StepOTP? also gets a check reporting ERROR
                // for a red-styled span, MAX for one fixed strong text and DONE otherwise. Any
                // other address only loses a button.
                if( (url.contains("Step"+ (mobileStep+1) +"IP") || url.contains("Step"+ (mobileStep+1) +"NSRU") || url.contains("Step"+ (mobileStep+1) +"INP"))){

                    // Outside web view mode, remove a button from the page
                    view.loadUrl("javascript: var no_header = true;var metalist = document.getElementsByTagName('meta');for (var i = 0, n = metalist.length; i < n; i++){   if (((metalist[i].getAttribute('http-equiv')=='pragma'))&&(metalist[i].getAttribute('content')=='webViewMode:1.0')){ no_header = false;}}if (no_header){  var backButton = document.getElementsByClassName('button');   backButton[0].removeChild(backButton[1]);}");
                } else if (url.contains("StepBlacklist")) {
                    // The context is this activity, so the dialog button finishes it without
                    // setting a result, and the caller receives RESULT_CANCELED.
                    DialogHelper.showErrorDialog(getActivity(WebViewForgottenPassword.this), getActivity(WebViewForgottenPassword.this).getString(R.string.wass_password_error_invalid_max_try_reached), DialogHelper.ERROR_DIALOG_TYPE_AIRPLANE, isDesignMode(WebViewForgottenPassword.this));
                } else if (url.contains("StepError")) {
                    // Error pages show the generic wait error with the same airplane title and
                    // finishing button.
                    DialogHelper.showErrorDialog(getActivity(WebViewForgottenPassword.this), getActivity(WebViewForgottenPassword.this).getString(R.string.wass_password_lost_error_wait), DialogHelper.ERROR_DIALOG_TYPE_AIRPLANE, isDesignMode(WebViewForgottenPassword.this));
                } else if (!(url.contains("StepOTP?")) && url.contains("CheckOTP?")) {
                    // Outside web view mode, remove a button from the page
                    view.loadUrl("javascript: var no_header = true;var metalist = document.getElementsByTagName('meta');for (var i = 0, n = metalist.length; i < n; i++){   if (((metalist[i].getAttribute('http-equiv')=='pragma'))&&(metalist[i].getAttribute('content')=='webViewMode:1.0')){ no_header = false;}}if (no_header){  var backButton = document.getElementsByClassName('button');backButton[0].removeChild(backButton[2]);}");


                    // Report whether the page shows an error or the send limit
                    view.loadUrl("javascript: function checkError() {var spanlist = document.getElementsByTagName('span');for (var i = 0, n = spanlist.length; i < n; i++){  if (spanlist[i].getAttribute('style')=='color: red;')   {   return 'ERROR';}}var stronglist = document.getElementsByTagName('strong');for (var i = 0, n = stronglist.length; i < n; i++) {  if(stronglist[i].textContent=='Nombre maximum d’envois atteint') {   return 'MAX';}}return 'DONE';};api.getResultIfAny(checkError());");
                } else {
                    // Outside web view mode, remove a button from the page
                    view.loadUrl("javascript: var no_header = true;var metalist = document.getElementsByTagName('meta');for (var i = 0, n = metalist.length; i < n; i++){   if (((metalist[i].getAttribute('http-equiv')=='pragma'))&&(metalist[i].getAttribute('content')=='webViewMode:1.0')){ no_header = false;}}if (no_header){  var backButton = document.getElementsByClassName('button');backButton[0].removeChild(backButton[2]);}");
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                getActivity(WebViewForgottenPassword.this).setResult(Activity.RESULT_CANCELED);
                getActivity(WebViewForgottenPassword.this).finish();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
                getActivity(WebViewForgottenPassword.this).setResult(Activity.RESULT_CANCELED);
                getActivity(WebViewForgottenPassword.this).finish();
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                getActivity(WebViewForgottenPassword.this).setResult(Activity.RESULT_CANCELED);
                getActivity(WebViewForgottenPassword.this).finish();
            }

        });

        // Shown before loading and removed on the first finished page, a load error or onPause.
        progressDialog = new WaitDialog(WebViewForgottenPassword.this);
        progressDialog.setMessage(activity.getString(R.string.wass_password_lost_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        try {
            // Both forms append a parameter with &, so the configured address and the url extra
            // are expected to already contain a query string.
            if (TextUtils.isEmpty(url)) {
                webView.loadUrl(ClientAuthenticationApiImplTwoScreen.getConfiguration ().getForgottenUrl() + "&login=" + login);
            } else {
                webView.loadUrl(url + "&webViewMode=1.0");
            }
        } catch (Exception e) {
            // A failure to start the load shows the wait error, whose button finishes this
            // activity, and removes the spinner.
            DialogHelper.showErrorDialog(this, this.getString(R.string.wass_password_lost_error_wait), DialogHelper.ERROR_DIALOG_TYPE_WAIT, designMode);
            dismissDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the spinner whenever the activity leaves the foreground; nothing shows it again
        // afterwards.
        dismissDialog();
    }

    @Override
    public void onBackPressed() {
        activity.setResult(RESULT_CANCELED);
        activity.finish();
    }

    /**
     * Returns the instance's activity field, which holds the instance itself once onCreate has set
     * it.
     */
    public static WebViewForgottenPassword getActivity(WebViewForgottenPassword activity) {
        return activity.activity;
    }

    /**
     * Lets the anonymous web view client read the design flag for its error dialogs.
     */
    public static boolean isDesignMode(WebViewForgottenPassword activity) {
        return activity.designMode;
    }
}
