package com.orange.monreseau.appsplus;

import android.os.Bundle;
import android.view.MenuItem;

import com.orange.essentials.ixroto.frag.IxroToAppGridFragment;
import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;

/**
 * "More apps" screen of the drawer: hosts the IxroTo application grid.
 */
public class AppsPlusActivity extends EvdaLorBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_plus_activity);
        setupToolbar(R.id.toolbar, R.string.drawer_moreapps_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.apps_plus_activity_fl_content, new IxroToAppGridFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
