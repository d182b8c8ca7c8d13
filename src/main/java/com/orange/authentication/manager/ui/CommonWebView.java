/*
 * Shows one web page inside an activity, taking its title, address and design flag from the
 * launching intent. onCreate sets up the web view, shows a spinner dialog and starts the load. The
 * web view client removes the spinner when a page finishes, and closes the activity as soon as a
 * page whose address carries the close marker starts loading. The spinner is shared state cleared
 * by dismissDialog, which page finish, onPause and the load failure path all call, so it may run
 * several times. Cancelling the spinner or pressing back also closes the activity.
 */
package com.orange.authentication.manager.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.orange.authentication.manager.R;

import java.util.HashMap;

public final class CommonWebView extends AppCompatActivity {
    /**
     * Instance form of the static key getters, so callers can read the intent extra names through
     * one object.
     */
    public static final ExtraKeys extraKeys = new ExtraKeys();
    public static String modeKey = "mode";
    public static String designKey = "design";

    public static String titleKey = "title";
    public static String urlKey = "url";

    public static final class ExtraKeys {
        public ExtraKeys() {
        }

        public final String getModeKey() {
            return CommonWebView.getModeKey();
        }

        public final String getDesignKey() {
            return CommonWebView.getDesignKey();
        }

        public final String getTitleKey() {
            return CommonWebView.getTitleKey();
        }

        public final String getUrlKey() {
            return CommonWebView.getUrlKey();
        }

    }

    /**
     * Read from the design extra, which defaults to true, and passed on to error dialogs.
     */
    public boolean designMode;

    public ProgressDialog progressDialog;
    public String url;
    /**
     * Raw map from boxed view id to view, created on first use by findCachedView.
     */
    public HashMap viewCache;

    /**
     * Dismissal errors are swallowed, and the field is cleared either way, so later calls skip the
     * dismiss.
     */
    private final void dismissDialog() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }

            this.progressDialog = null;
        } catch (Exception e) {
            this.progressDialog = null;
        }
    }

    public final class WaitDialog extends ProgressDialog {

        public WaitDialog(Context context) {
            super(context);
        }

        // Cancelling runs the cancel listener, which closes the activity
        @Override
        public void onBackPressed() {
            this.cancel();
        }
    }

    // Looks a view up once and caches it by id
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null lookup is stored too, but get then returns null again, so the search is repeated
        // on the next call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Display a progressDialog while it is loading webview **/
        requestWindowFeature(1);
        this.designMode = this.getIntent().getBooleanExtra(designKey, true);
        this.setContentView(R.layout.was_sdk_nsru);
        String title = this.getIntent().getStringExtra(titleKey);
        // A missing title shows as an empty title rather than null.
        this.setTitle(title != null ? title : "");
        this.url = this.getIntent().getStringExtra(urlKey);
        WebView webView = (WebView)this.findCachedView(R.id.was_sdk_nsru_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The settings call used here exists only from API level 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 26) {
            webSettings.setSafeBrowsingEnabled(true);
        }

        // Applied after JavaScript is enabled, so any setting it also changes ends with its value.
        WebViewConfigurator.helper.apply((WebView)this.findCachedView(R.id.was_sdk_nsru_web_view));
        WebView clientView = (WebView)this.findCachedView(R.id.was_sdk_nsru_web_view);
        clientView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Checked when the page starts loading, so the activity closes without waiting for
                // the marker page to finish; no result is set.
                if (url.contains("webview_action=closewebview")) {
                    CommonWebView.this.finish();
                }
            }
        });
        // The spinner stays up until the first page finishes, the load fails or the activity
        // pauses.
        this.progressDialog = new CommonWebView.WaitDialog(this);
        this.progressDialog.setMessage(this.getString(R.string.wass_password_lost_wait));
        // 0 is ProgressDialog.STYLE_SPINNER.
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setIndeterminate(true);
        // Back on the spinner calls cancel, which reaches this listener and closes the activity.
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                CommonWebView.this.finish();
            }
        });
        this.progressDialog.show();

        try {
            ((WebView)this.findCachedView(R.id.was_sdk_nsru_web_view)).loadUrl(this.url);
        } catch (Exception e) {
            // Type 2 is DialogHelper.ERROR_DIALOG_TYPE_WAIT; its button only closes the dialog
            // here, and the spinner is removed because no page will finish.
            DialogHelper.showErrorDialog(this, this.getString(R.string.wass_password_lost_error_wait), 2, this.designMode);
            this.dismissDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the spinner whenever the activity leaves the foreground; nothing shows it again
        // on resume.
        this.dismissDialog();
    }

    /**
     * Static getters behind ExtraKeys; they return the current values of the mutable key fields.
     */
    public static final String getModeKey() {
        return modeKey;
    }

    public static final String getDesignKey() {
        return designKey;
    }

    public static final String getTitleKey() {
        return titleKey;
    }

    public static final String getUrlKey() {
        return urlKey;
    }
}
