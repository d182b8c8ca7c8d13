/*
 * Displays the page named by the "MESSAGE_IN_APP_URL" extra in an embedded WebView with JavaScript
 * enabled, under a modal progress dialog that stays up until a page finishes. All loading happens
 * in onCreate, while onResume only logs a view event, so the page is loaded once per activity
 * instance.
 */
package com.orange.evdalor.messageinapp.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;

public class MessageInAppWebviewActivity extends EvdaLorBaseActivity {

    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_in_app_webview_activity);
        setupToolbar(R.id.common_toolbar, R.string.message_in_app_webview_title);

        WebView webView = (WebView) findViewById(R.id.wv_message_in_app);
        String url = getIntent().getStringExtra("MESSAGE_IN_APP_URL");
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // The dialog is shown before loadUrl so it covers the whole load; if the layout has no
            // WebView, neither the dialog nor the load happens.
            progressDialog = ProgressDialog.show(this, getString(R.string.message_in_app_webview_title), getString(R.string.dialog_loading));
            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    // onPageFinished can run more than once for one load, for instance after
                    // redirects; the isShowing check makes every call after the first dismissal do
                    // nothing.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                public void onLoadResource(WebView view, String url) {
                }
            });
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().logViewItem(this, "MessageInAppWebview", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance();
    }
}
