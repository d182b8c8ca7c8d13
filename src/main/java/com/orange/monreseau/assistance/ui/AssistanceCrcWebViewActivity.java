/*
 * Shows an HTML page from the CRC cache in a WebView. newIntent packs a title and a path relative
 * to CrcCacheManager's current directory. onCreate reads that file and loads it with a file base
 * URL under the same directory, so the page's relative script and style references resolve. The
 * toolbar title comes from the title extra.
 */
package com.orange.monreseau.assistance.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.wifiorange.R;

import app.diag.ota.DeviceUtils;
import evdalor.app.EvdaLorBaseActivity;
import faq.crc.cache.CrcCacheManager;
import app.analytics.firebase.AnalyticsManager;

import java.io.File;
import java.io.IOException;

public class AssistanceCrcWebViewActivity extends EvdaLorBaseActivity
{
    public static final String TAG = AssistanceCrcWebViewActivity.class.getSimpleName();
    /**
     * The "title" and "path" keys must match the ones onCreate reads.
     */
    public static Intent newIntent(final Context from, final String title, final String localPath)
    {
        final Intent intent = new Intent(from, AssistanceCrcWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("path", localPath);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getExtras() must be non-null, which holds when the activity is started through
        // newIntent.
        String localPath = getIntent().getExtras().getString("path");
        String nodeTitle = getIntent().getExtras().getString("title");

        setContentView(R.layout.assistance_crc_webview_activity);
        setupToolbar(R.id.assistance_toolbar,
                R.string.assistance_activity_title);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(nodeTitle);
        }
        setTitle(nodeTitle);

        WebView webView = (WebView) findViewById(R.id.assistance_crc_webview_activity_webview);

        // To enable the javascript of the WebView.
        if (webView != null)
        {
            // JavaScript and DOM storage are enabled before any content is loaded, because the
            // cached pages may depend on both.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Installing a WebViewClient keeps link navigation inside this WebView instead of
            // handing it to an external browser.
            webView.setWebViewClient(new PageWebViewClient());
        }

        // Display the static page.
        if (webView != null)
        {
            // Read the static HTML file from the cache directory

            try
            {
                // The file path is the current cache directory, a separator and the relative path.
                // If the read throws an IOException, nothing is loaded and the WebView stays
                // blank.
                String localHtmlPage = DeviceUtils.readFileText(CrcCacheManager.getInstance().getCurrentDirectory() + File.separator + localPath);
                // The file base url allows the page to access javascript and css by relative path.
                webView.loadDataWithBaseURL("file://"+CrcCacheManager.getInstance().getCurrentDirectory()+File.separator+localPath, localHtmlPage, "text/html", "utf-8", null);
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * Page-finished and error callbacks only delegate to the default WebViewClient behaviour.
     */
    public class PageWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);
            final String tag = TAG;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Logs the screen under the same FAQ view name as the other help screens.
        AnalyticsManager.getInstance().logViewItem(this, "FAQ", null);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
}
