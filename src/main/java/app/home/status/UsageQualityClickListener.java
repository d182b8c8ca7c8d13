/*
 * Records an analytics event, then opens the usage-quality list screen, starting it from the
 * bloc's context rather than from the clicked view.
 */
package app.home.status;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.analytics.firebase.AnalyticsManager;

import com.orange.monreseau.home.ui.pager.HomePagerBottomBloc;
import com.orange.monreseau.usages.ui.UsagesQualityListActivity;

public class UsageQualityClickListener implements View.OnClickListener {

    public final HomePagerBottomBloc bloc;

    public UsageQualityClickListener(HomePagerBottomBloc bloc) {
        this.bloc = bloc;
    }

    @Override
    public void onClick(View v) {
        AnalyticsManager.getInstance().logSelectContent("acces_qualite_usage", null);
        Context context = bloc.getContext();
        // An explicit intent naming the activity class, so the platform does no intent matching.
        Intent intent = new Intent(context, UsagesQualityListActivity.class);
        context.startActivity(intent);
    }
}
