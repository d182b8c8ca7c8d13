/*
 * Starts a usage refresh through the shared UsageManager, passing the flag as true, on each click
 * of the attached view.
 */
package app.home.status;

import android.view.View;

import app.usage.UsageManager;

import com.orange.monreseau.home.ui.pager.HomePagerBottomBloc;

public class ConnectivityClickListener implements View.OnClickListener {

    public final HomePagerBottomBloc bloc;

    public ConnectivityClickListener(HomePagerBottomBloc bloc) {
        this.bloc = bloc;
    }

    @Override
    public void onClick(View v) {
        UsageManager.getInstance().refreshUsages(true);
    }
}
