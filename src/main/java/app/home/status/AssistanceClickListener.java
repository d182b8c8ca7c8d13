/*
 * On click, logs an analytics event that names the current diagnosed mobile problem, if there is
 * one, then opens the assistance screen.
 */
package app.home.status;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.analytics.firebase.AnalyticsManager;
import app.diagnostics.DiagMobileProblem;
import app.diagnostics.LocationTracker;

import com.orange.monreseau.assistance.ui.AssistanceActivity;
import com.orange.monreseau.home.ui.pager.HomePagerBottomBloc;

public class AssistanceClickListener implements View.OnClickListener {

    public final HomePagerBottomBloc bloc;

    public AssistanceClickListener(HomePagerBottomBloc bloc) {
        this.bloc = bloc;
    }

    @Override
    public void onClick(View v) {
        DiagMobileProblem pb = LocationTracker.getInstance().currentProblem;
        // With no current problem the event is skipped, but the assistance screen still opens.
        if (pb != null) {
            AnalyticsManager.getInstance().logSelectContent("acces_diag_dashboard_" + pb.getProblemName(), null);
        }
        // The activity is started from the bloc's context, not from the clicked view's.
        Context context = bloc.getContext();
        Intent intent = AssistanceActivity.newIntent(context);
        context.startActivity(intent);
    }
}
