package com.orange.compass.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.orange.wifiorange.R;

import app.analytics.firebase.AnalyticsManager;
import evdalor.app.EvdaLorBaseActivity;

/**
 * Presents the compass (nearby antennas) and opens its map, handing on the "compass_origin" extra
 * (nr, 4g or us) given by the screen that started it.
 */
public class CompassAboutActivity extends EvdaLorBaseActivity implements View.OnClickListener {

    public String origin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compass_about_activity);
        setupToolbar(R.id.toolbar, R.string.compass_about_title);
        origin = getIntent().getStringExtra("compass_origin");
        findViewById(R.id.compass_about_bt_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AnalyticsManager.getInstance().logSelectContent("boussole_lancer_" + origin, null);
        Intent intent = new Intent(this, NetworkMapViewActivity.class);
        intent.putExtra("compass_origin", origin);
        startActivity(intent);
        finish();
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
