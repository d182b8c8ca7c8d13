/*
 * Shows the contact options, plus the diagnostic code and title when the launching intent carries
 * them. AssistanceActivity supplies both extras. Which contact block is visible depends on
 * AuthenticationManager.isSpecialUser(). onCreate and onResume both call showContactOption, so the
 * choice is refreshed when the user returns to the screen.
 */
package com.orange.monreseau.assistance.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;
import app.auth.AuthenticationManager;

public class AssistanceContactActivity extends EvdaLorBaseActivity
{
    /**
     * Exactly one of the two contact layouts ends up visible, and each call logs a screen view
     * under the matching name. Because onCreate and onResume both call this method, a first
     * display logs two view events.
     */
    public final void showContactOption( boolean isSpecialUser)
    {
        LinearLayout defaultContactLayout = findViewById( R.id.assistance_contact_orange );
        LinearLayout alternateContactLayout = findViewById( R.id.assistance_contact_sosh );
        if(isSpecialUser)
        {
            AnalyticsManager.getInstance().logViewItem(this, "AssistanceContactSosh", null);
            defaultContactLayout.setVisibility( View.GONE );
            alternateContactLayout.setVisibility( View.VISIBLE );
        }
        else
        {
            AnalyticsManager.getInstance().logViewItem(this, "AssistanceContactOrange", null);
            defaultContactLayout.setVisibility( View.VISIBLE );
            alternateContactLayout.setVisibility( View.GONE );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.assistance_contact_activity);
        setupToolbar(R.id.assistance_toolbar, R.string.assistance_contact_toolbar_title);

        final Bundle bundle = getIntent().getExtras();
        // With no extras, or with either the code or the title missing, the diagnostic detail
        // layout keeps whatever visibility the layout file gives it.
        if( bundle != null )
        {
            final String code = bundle.getString("extra_diagnostic_code");
            final String title = bundle.getString("extra_diagnostic_title");

            final LinearLayout detailLayout = findViewById(R.id.assistance_contact_diagnostic);
            final TextView codeTextView = findViewById(R.id.assistance_contact_diagnostic_code);
            final TextView  titleTextView = findViewById(R.id.assistance_contact_diagnostic_title);
            if( (code != null) && (title != null))
            {
                detailLayout.setVisibility( View.VISIBLE );

                codeTextView.setText(code);
                titleTextView.setText(title);
            }
        }

        showContactOption( AuthenticationManager.getInstance().isSpecialUser());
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

        AuthenticationManager authenticationManager = AuthenticationManager.getInstance();
        // The user type is checked again on every resume, so a change of account status since
        // onCreate switches the contact block.
        final boolean isSpecialUser = authenticationManager.isSpecialUser();
        showContactOption( isSpecialUser);
    }
}
