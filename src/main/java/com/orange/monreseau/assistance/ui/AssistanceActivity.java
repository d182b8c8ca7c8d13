/*
 * Shows whether the shared LocationTracker currently holds a mobile-diagnostic problem, and lets
 * the user act on it. onResume and the Otto DiagMobileEvent callback both pass the tracker's
 * current problem to updateProblemView, which switches between a no-problem layout and a problem
 * layout. The solve button logs analytics and stores a contact intent on ProblemResolver. It then
 * either redirects to the wifi screen or runs the diagnostic and closes on success.
 */
package com.orange.monreseau.assistance.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import com.orange.wifiorange.R;

import app.resources.SettingsOpener;
import app.diag.internet.ProblemResolver;
import app.diag.ota.DeviceUtils;
import app.secure.AbstractSecureActivity;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.event.model.DiagMobileEvent;
import com.squareup.otto.Subscribe;
import app.diagnostics.LocationTracker;
import app.diagnostics.DiagMobileProblem;
import app.connectivity.ConnectivityChecker;

public class AssistanceActivity extends AbstractSecureActivity implements View.OnClickListener
{
    /**
     * View references are bound in onCreate, and updateProblemView dereferences them, so it must
     * not run before onCreate has finished.
     */
    public RelativeLayout noProblemLayout = null;
    public LinearLayout problemFoundLayout = null;
    public TextView problemTitleView = null;
    public TextView problemDescriptionView = null;
    public TextView problemCallView = null;
    public TextView problemInternetView = null;
    /**
     * Builds the explicit intent that other screens use to open this activity; it carries no
     * extras.
     */
    public static Intent newIntent( Context packageContext )
    {
        return new Intent( packageContext, AssistanceActivity.class );
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.assistance_home);
        setupToolbar(R.id.assistance_toolbar, R.string.assistance_activity_title);

        noProblemLayout = findViewById( R.id.assistance_home_no_problem );
        problemFoundLayout = findViewById( R.id.assistance_home_problem_found );
        problemTitleView = findViewById( R.id.assistance_home_problem_found_title );
        problemDescriptionView = findViewById( R.id.assistance_home_problem_found_description );
        problemCallView = findViewById( R.id.assistance_home_problem_found_problem_call );
        problemInternetView = findViewById( R.id.assistance_home_problem_found_problem_internet );

        final Button solveButton = (Button) findViewById(R.id.assistance_home_solve_problem);
        solveButton.setOnClickListener( this);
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

        AnalyticsManager.getInstance().logViewItem(this, "Assistance", null);

        // The state is read again from the shared LocationTracker on every resume, so a problem
        // found or cleared while this screen was in the background shows up when it returns.
        final DiagMobileProblem problem = LocationTracker.getInstance().currentProblem;
        updateProblemView(problem);
    }

    /**
     * Hides the optional call and internet views first, so a state left by an earlier call, such
     * as a visible emergency call view, never carries over into a later one. It then shows exactly
     * one of the two layouts.
     */
    public final void updateProblemView( final DiagMobileProblem problem )
    {
        final String problemDescription = "DiagMobile Problem=" + problem;

        // there is no phone view in all cases
        problemCallView.setVisibility( View.GONE );

        // init views to "normal" state by default
        problemInternetView.setVisibility( View.GONE );

        if( problem == null )
        {
            // Display "no problem" view state
            noProblemLayout.setVisibility( View.VISIBLE );
            problemFoundLayout.setVisibility( View.GONE );
        }
        else
        {
            // Display "problem found" view state
            problemTitleView.setText( problem.problemVO.title );
            problemDescriptionView.setText( problem.problemVO.getDescription() );
            // For problem names I12 and I13, the problemVO description is replaced by a fixed
            // string resource, but only when DeviceUtils also reports an internet problem;
            // otherwise the problemVO text stays.
            if((problem.getProblemName().equals("I13") || problem.getProblemName().equals("I12")) && DeviceUtils.isInternetProblemDetected())
            {
                problemDescriptionView.setText(R.string.dgm_sdk_problem_description_INTERNET_I13_otap_forbidden);
            }
            noProblemLayout.setVisibility( View.GONE );
            problemFoundLayout.setVisibility( View.VISIBLE );
            // The internet view is shown for every problem, while the call view is shown only when
            // the problem id is exactly TEL_NO_NETWORK_EMERGENCY.
            problemInternetView.setVisibility( View.VISIBLE );

            if( "TEL_NO_NETWORK_EMERGENCY".equals(problem.problemVO.problemId))
            {
                problemCallView.setVisibility( View.VISIBLE );
            }
        }
    }


    @Override
    public void onClick( View view)
    {
        // Only the solve button is handled; a click while no problem is current does nothing, not
        // even logging.
        if((view != null) && (view.getId() == R.id.assistance_home_solve_problem))
        {
            final DiagMobileProblem problem = LocationTracker.getInstance().currentProblem;
            if(problem == null)
            {
                return;
            }

            // The analytics event name embeds the problem name, so I13 gives
            // acces_diag_resolution_I13.
            AnalyticsManager.getInstance().logSelectContent( "acces_diag_resolution_" + problem.getProblemName(),
                                                             null);

            final Intent intent = new Intent(this, AssistanceContactActivity.class);
            // Set intent flags
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // show problem infos
            intent.putExtra("extra_diagnostic_code", problem.getProblemName());
            intent.putExtra( "extra_diagnostic_title", problem.problemVO.title);

            // The contact intent is not started here. It is stored on the ProblemResolver
            // singleton, with the problem code and title as extras under the keys
            // AssistanceContactActivity reads back.
            ProblemResolver.getInstance(SettingsOpener.getInstance(EvdaLorApp.appContext).context ).intent = intent;

            // Problems flagged useWifi need the wifi state to be IS_CONNECTED_TO_INTERNET; any
            // other state opens the wifi screen and closes this one without running the
            // diagnostic.
            if( problem.useWifi && !ConnectivityChecker.getInstance().wifiState.equals(ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET))
            {
                // require wifi if problem uses wifi
                final Intent wifiIntent = new Intent(this, AssistanceWifiActivity.class);
                this.startActivity( wifiIntent );
                finish();
            }
            else
            {
                // Try to resolve the problem
                final boolean solutionFound = LocationTracker.getInstance().runDiagnostic(problem.problemVO.problemId);

                final String problemCode = problem.problemVO.getCode();
                if( solutionFound )
                {
                    finish();
                }
                else
                {
                    // No solution : display toast message
                    Toast.makeText( this, R.string.assistance_diag_mobile_no_solution_found, Toast.LENGTH_LONG ).show();

                    // If problem is not solved, stay on this page.
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch( item.getItemId() )
        {
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    /**
     * Otto subscriber that runs for each DiagMobileEvent posted while this object is registered on
     * the bus; it ignores the event's content and reads the tracker's current problem again
     * instead.
     */
    @Subscribe
    public void onDiagMobileEvent(DiagMobileEvent event)
    {
        final DiagMobileProblem problem = LocationTracker.getInstance().currentProblem;
        AssistanceActivity.this.updateProblemView(problem);
    }
}
