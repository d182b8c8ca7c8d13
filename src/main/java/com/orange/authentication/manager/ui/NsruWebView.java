/*
 * Loads the NSRU page and turns its closing navigation into an activity result. onCreate counts
 * the visit in NotifierPollTask, takes the URL from the intent or from the configured NSRU
 * address, and loads it with the device's encoded public key in a request header. When a page
 * whose address contains the close marker starts, the id query parameter is URL-decoded,
 * Base64-decoded and decrypted, and the text is returned as the NSRU_LOGIN extra with RESULT_OK.
 * Every other exit, including failed decryption, SSL errors, HTTP authentication or login requests
 * and the back key, finishes with RESULT_CANCELED.
 */
package com.orange.authentication.manager.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;

import java.util.HashMap;

import javax.crypto.Cipher;

/**
 * Web view for the NSRU page; returns the decrypted login when the page asks to close.
 */
public class NsruWebView extends Activity {
    /**
     * Points at this instance from construction; the anonymous client and the wait dialog reach
     * the activity through it and getActivity.
     */
    public NsruWebView activity = this;
    public WebView webView;
    public ProgressDialog progressDialog;
    public String url;

    /**
     * Back on the spinner both cancels it and closes the activity with RESULT_CANCELED, since this
     * dialog has no cancel listener.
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
     * and the error path skip the dismiss after the first.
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
        /* Display a progressDialog while it is loading webview **/
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        boolean loginMode = this.getIntent().getBooleanExtra("mode", false);
        designMode = this.getIntent().getBooleanExtra("design", true);
        setContentView(R.layout.was_sdk_nsru);

        // Counted on each onCreate, so a recreated activity counts again.
        NotifierPollTask.getInstance().incrementNbCumulatedNsruAccountCreation();

        url = this.getIntent().getStringExtra("url");

        webView = findViewById(R.id.was_sdk_nsru_web_view);
        WebViewConfigurator.helper.apply(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Checked when the page starts loading, so the result is set and the activity
                // closed without waiting for the marker page to finish.
                if (url.contains("webview_action=closewebview")) {
                    try {
                        // The id query parameter carries the encrypted login
                        Uri u = Uri.parse(url);
                        String l = u.getQueryParameter("id");
                        // URL decoding comes first so that escapes such as %2B turn back into the
                        // + that Base64 needs; an empty decoded array skips decryption and
                        // cancels.
                        byte[] ll = Base64.decode(Uri.decode(l), Base64.DEFAULT);
                        if (ll != null && ll.length > 0) {
                            // A null cipher from RsaKeyStoreHelper means no decryption, and the
                            // result is RESULT_CANCELED.
                            final Cipher cipher = RsaKeyStoreHelper.getCipher();
                            if (cipher != null) {
                                // Decrypts with the private key from RsaKeyStoreHelper, the same
                                // helper that supplies the public key sent in the x-pub-key
                                // header.
                                cipher.init(Cipher.DECRYPT_MODE, RsaKeyStoreHelper.getPrivateKey());
                                // The decrypted bytes become a String in the platform default
                                // charset.
                                String rep = new String(cipher.doFinal(ll));
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("NSRU_LOGIN", rep);
                                getActivity(NsruWebView.this).setResult(Activity.RESULT_OK, returnIntent);
                            } else {
                                getActivity(NsruWebView.this).setResult(Activity.RESULT_CANCELED);
                            }
                        } else {
                            getActivity(NsruWebView.this).setResult(Activity.RESULT_CANCELED);
                        }
                    } catch (Exception e) {
                        // Any exception while parsing, decoding or decrypting ends as
                        // RESULT_CANCELED.
                        getActivity(NsruWebView.this).setResult(Activity.RESULT_CANCELED);
                    }
                    // Every branch sets the result before this call, because a result set after
                    // finishing would not reach the caller.
                    getActivity(NsruWebView.this).finish();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The error handler is not asked to proceed; the activity simply closes with
                // RESULT_CANCELED.
                getActivity(NsruWebView.this).setResult(Activity.RESULT_CANCELED);
                getActivity(NsruWebView.this).finish();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
                // Pages that request HTTP authentication or an automatic login are not handled
                // here; both close with RESULT_CANCELED.
                getActivity(NsruWebView.this).setResult(Activity.RESULT_CANCELED);
                getActivity(NsruWebView.this).finish();
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                getActivity(NsruWebView.this).setResult(Activity.RESULT_CANCELED);
                getActivity(NsruWebView.this).finish();
            }

        });
        // Shown before loading, so a spinner covers the wait until the first page finishes, the
        // load fails or the activity pauses.
        progressDialog = new WaitDialog(NsruWebView.this);
        progressDialog.setMessage(activity.getString(R.string.wass_password_lost_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        // An empty or missing url extra falls back to the configured NSRU address; this lookup
        // sits outside the try below.
        if (TextUtils.isEmpty(url)) {
            url = ClientAuthenticationApiImplTwoScreen.getConfiguration().getNsruConfiguration().getUrl().toString();
        }
        try {
            HashMap<String, String> extraHeaders = new HashMap<>();
            // The public key is fetched with the application context and sent to the page as the
            // x-pub-key header.
            String pub = RsaKeyStoreHelper.getEncodedPublicKey(this.getApplicationContext());
            extraHeaders.put("x-pub-key", pub);
            webView.loadUrl(url, extraHeaders);
        } catch (Exception e) {
            // If fetching the key or starting the load throws, an error dialog of the wait type is
            // shown and the spinner removed.
            DialogHelper.showErrorDialog(this, this.getString(R.string.wass_password_lost_error_wait), DialogHelper.ERROR_DIALOG_TYPE_WAIT, designMode);
            dismissDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
    }

    @Override
    public void onBackPressed() {
        // Back outside the spinner also cancels, with the same result as the dialog's back
        // handling.
        activity.setResult(RESULT_CANCELED);
        activity.finish();
    }

    /**
     * Returns the activity field of the given instance, which is that instance itself.
     */
    public static NsruWebView getActivity(NsruWebView activity) {
        return activity.activity;
    }

}
