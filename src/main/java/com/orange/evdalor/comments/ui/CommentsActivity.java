/*
 * Shows a web page in a WebView below a toolbar, with a modal progress dialog covering it until
 * the page finishes loading. onCreate reads the page address from the Urls section of the config
 * held by the settings singleton and enables JavaScript and DOM storage. It then shows the dialog,
 * installs a WebViewClient whose onPageFinished dismisses it, and schedules the load 500 ms later.
 * onDestroy cancels a dialog that is still showing, the toolbar's home item acts as back, and
 * onResume logs a view event through the analytics singleton.
 */
package com.orange.evdalor.comments.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;
import app.settings.SettingsConfigManager;

public class CommentsActivity extends EvdaLorBaseActivity
{
    /**
     * Shared between onCreate, the anonymous WebViewClient and onDestroy; it is assigned before
     * the client is installed, so the client never sees it unset.
     */
    public ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_activity);
        setupToolbar(R.id.comments_toolbar, R.string.drawer_review_title);


        WebView mWebView = findViewById(R.id.wv_comments);
        // Read once here; the delayed Runnable captures this final local instead of querying the
        // settings again.
        final String commentsUrl = SettingsConfigManager.getInstance().getConfig().getUrls().getCommentsUrl();



        // Every WebView step is null-guarded, so if the layout lacks the view the toolbar and
        // dialog still appear and nothing is loaded.
        WebSettings mWebSettings = mWebView == null ? null : mWebView.getSettings();
        if (mWebSettings != null) {
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setDomStorageEnabled(true);
        }

        if (mWebView != null) {
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        }


        // Shown before the client is installed and before loading is scheduled, so onPageFinished
        // always finds a created dialog.
        loadingDialog = ProgressDialog.show(this, getString(R.string.drawer_review_title), getString(R.string.dialog_loading));

        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) { }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // onPageFinished can fire more than once, for example on redirects, so
                    // dismissal happens only while the dialog is still up.
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            });
        }


        // Final copy so the anonymous Runnable can capture the view.
        final WebView webView = mWebView;
        if (mWebView != null) {
            // Load the page slightly later so the loading dialog is shown first
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {webView.loadUrl(commentsUrl); }
            }, 500);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A dialog still showing when the activity goes away would leak its window, so it is
        // cancelled here.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up/home button is handled as a back press and consumed.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so each visit to the screen logs one view event.
        AnalyticsManager.getInstance().logViewItem(this, "DonnezVotreAvis", null);
    }


}
