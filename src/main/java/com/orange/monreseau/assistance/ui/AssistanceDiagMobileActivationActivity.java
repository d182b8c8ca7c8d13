/*
 * Lets the user opt in to or out of mobile diagnostics with two radio buttons. onResume syncs the
 * buttons from the setting stored in SettingsConfigManager. A click on either button stores the
 * new value, logs an analytics event, updates the analytics user property, and enables or disables
 * the shared LocationTracker. The stored setting, not the button state, is the source of truth on
 * each return to the screen.
 */
package com.orange.monreseau.assistance.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;
import app.diagnostics.LocationTracker;
import app.settings.SettingsConfigManager;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AssistanceDiagMobileActivationActivity extends EvdaLorBaseActivity implements View.OnClickListener
{

    /**
     * The two buttons are kept mutually exclusive by hand: each click clears the other one, while
     * the clicked radio button checks itself.
     */
    public RadioButton activateButton;
    public RadioButton deactivateButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistance_diagmobile_activation);
        setupToolbar(R.id.assistance_toolbar, R.string.assistance_cbv_diagmobile_activation_title);

        TextView tutorialTextView1 = findViewById(R.id.assistance_diag_mobile_activation_text_1);
        TextView tutorialTextView2 = findViewById(R.id.assistance_diag_mobile_activation_text_2);

        activateButton = findViewById(R.id.assistance_diag_mobile_activation_activate_button);
        deactivateButton = findViewById(R.id.assistance_diag_mobile_activation_deactivate_button);

        activateButton.setOnClickListener( this );
        deactivateButton.setOnClickListener( this );

        // LINK
        tutorialTextView1.setText(Html.fromHtml(getString(R.string.tutorial_diag_mobile_opt_in_text_1)));
        // LINK
        tutorialTextView2.setText(Html.fromHtml(getString(R.string.tutorial_diag_mobile_opt_in_text_2)));



        // Loop the GIF indefinitely
        final GifImageView gifImageView = (GifImageView)findViewById(R.id.assistance_diag_mobile_activation_gif_image_view);
        if (gifImageView != null)
        {
            // The cast assumes the image view's drawable is a GifDrawable; when no drawable is
            // set, the loop setting is skipped.
            final GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
            if (gifDrawable != null)
            {
                gifDrawable.setLoopCount(0);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch( item.getItemId() )
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AnalyticsManager.getInstance().logViewItem(this, "AssistanceDiagMobileActivation", null);

        final SettingsConfigManager settingsConfigManager = SettingsConfigManager.getInstance();
        final boolean isDiagmobileAuthorized = settingsConfigManager.isDiagmobileAuthorized();
        // The radio states are set from the stored setting on every resume, so a change made
        // elsewhere shows when the user comes back.
        if( isDiagmobileAuthorized )
        {
            activateButton.setChecked( true );
            deactivateButton.setChecked( false );
        }
        else
        {
            activateButton.setChecked( false );
            deactivateButton.setChecked( true );
        }

    }

    @Override
    public void onClick( View view )
    {
        Bundle bundle = new Bundle();
        if( view != null )
        {
            switch( view.getId() )
            {
                // Activation stores the setting first, then updates analytics, and only then
                // enables tracking on the shared tracker.
                case R.id.assistance_diag_mobile_activation_activate_button:
                    // Update view
                    deactivateButton.setChecked( false );
                    // Update preferences
                    SettingsConfigManager.getInstance().setDiagmobileAuthorized(true);
                    // Update analytics
                    AnalyticsManager.getInstance().logSelectContent( "diagmobile_activation_clic_activer", null);
                    // Update UserProperties
                    AnalyticsManager.getInstance().setDiagnosticMobile(true);
                    // Update the tracker
                    LocationTracker.getInstance().enableDiagnostics();
                    break;
                // Deactivation mirrors activation with false values and disables diagnostics on
                // the tracker.
                case R.id.assistance_diag_mobile_activation_deactivate_button:
                    // Update view
                    activateButton.setChecked(false);
                    // Update preferences
                    SettingsConfigManager.getInstance().setDiagmobileAuthorized(false);
                    // Update analytics
                    AnalyticsManager.getInstance().logSelectContent( "diagmobile_activation_clic_desactiver", null);
                    // Update UserProperties
                    AnalyticsManager.getInstance().setDiagnosticMobile(false);
                    // Update the tracker
                    LocationTracker.getInstance().disableDiagnostics();
                    // disableDiagnostics runs on the existing instance before the shared static
                    // reference is dropped; reversing the two lines would disable whatever
                    // instance getInstance returned afterwards.
                    LocationTracker.instance = null;
                    break;
                default:
                    break;
            }
        }
    }
}
