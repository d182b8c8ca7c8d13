/*
 * Help screen that loads a web help page in a WebView and offers an entry to the
 * mobile-diagnostics opt-in screen. That entry's visibility is re-evaluated from the remote
 * configuration on every resume. newIntent also parses the cached CRC init JSON into a root
 * AssistanceCrcNode and attaches it under "node".
 */
package com.orange.monreseau.assistance.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.orange.monreseau.assistance.model.AssistanceCrcNode;
import com.orange.wifiorange.R;

import app.diag.ota.DeviceUtils;
import faq.crc.cache.CrcCacheManager;
import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;
import app.settings.SettingsConfigManager;

import java.io.IOException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistanceFaqActivity extends EvdaLorBaseActivity implements View.OnClickListener
{
    public View diagMobileActivationView;

    /**
     * Reads the file at the cache manager's current init path and parses it as JSON into the FAQ
     * tree. Any JSON, parse or I/O failure leaves the root null, and the intent is still built
     * with a null "node" extra.
     */
    public static Intent newIntent(Context packageContext)
    {
        CrcCacheManager crcCacheManager = CrcCacheManager.getInstance();
        AssistanceCrcNode faqRoot = null;
        try
        {
            faqRoot = AssistanceCrcNode.parse(new JSONObject(DeviceUtils.readFileText(crcCacheManager.getCurrentInitPath())));
        }
        catch (JSONException | ParseException | IOException e)
        {
        }
        final Intent intent = new Intent(packageContext, AssistanceFaqActivity.class);
        intent.putExtra("node", faqRoot);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.assistance_faq);
        setupToolbar(R.id.assistance_toolbar, R.string.assistance_activity_title);

        // Loading SupportFAQ webPage in UI:
        WebView webView = (WebView)findViewById(R.id.assistance_web);
        // JavaScript must be enabled before loadUrl for the remote page to run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://assistance.example/mobile-tablette/tous-les-mobiles-et-tablettes/installer-et-utiliser/se-connecter-et-parametrer-un-reseau/avoir-des-infos-sur-le-reseau-mobile/mon-reseau-presentation-de-l-application_126915-127785?nhnf=true&nlink=true#onglet2");

        diagMobileActivationView = findViewById(R.id.assistance_cbv_diagmobile_activation);
        diagMobileActivationView.setOnClickListener(this);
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

        AnalyticsManager.getInstance().logViewItem(this, "FAQ", null);

        // When the diagnostics profile flag is off, the bloc becomes INVISIBLE rather than GONE,
        // so it keeps its space in the layout.
        final int visibility = SettingsConfigManager.getInstance().getConfig().getOtherParams().isDiagMobileProfileActivated() ? View.VISIBLE : View.INVISIBLE;
        diagMobileActivationView.setVisibility( visibility);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onClick( View v )
    {
        // Tapping the bloc logs acces_diagmobile_activation and opens the activation screen; any
        // other view is ignored.
        if (v != null && v.getId() == R.id.assistance_cbv_diagmobile_activation)
        {
            AnalyticsManager.getInstance().logSelectContent("acces_diagmobile_activation", null);
            startActivity(new Intent( this, AssistanceDiagMobileActivationActivity.class ));
        }
    }
}
