/*
 * Opens the home activity's navigation drawer from its start edge whenever the view this listener
 * is attached to is clicked.
 */
package app.home.menu;

import android.view.View;

import androidx.core.view.GravityCompat;

import com.orange.monreseau.home.ui.HomeActivity;

public class DrawerNavigationClickListener implements View.OnClickListener {

    public final HomeActivity activity;

    public DrawerNavigationClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.openDrawer(GravityCompat.START);
    }
}
