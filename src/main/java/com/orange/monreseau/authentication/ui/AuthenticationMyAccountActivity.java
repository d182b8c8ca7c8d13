/*
 * Hosts the account screen. onCreate sets a window flag, inflates the layout and installs a
 * toolbar with an up arrow and the account title. onResume logs the screen view and makes this
 * activity the click listener of the badge block when the layout has one. Clicking that block logs
 * a Badge view and opens CustomOTBActivity, and the home item behaves like back.
 */
package com.orange.monreseau.authentication.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.orange.monreseau.common.ui.CustomBlocView;
import com.orange.evdalor.otb.CustomOTBActivity;
import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;

public class AuthenticationMyAccountActivity extends EvdaLorBaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Flag and mask are the same value, so exactly that window flag bit is turned on and the
        // other flags are left unchanged.
        getWindow().setFlags(8192, 8192);
        setContentView(R.layout.authentication_my_account_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.authentication_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(R.string.drawer_my_account_title);
    }

    @Override
    public void onClick(View view) {
        // Only the badge block is handled; clicks from any other view do nothing.
        if (view.getId() == R.id.authentication_fragment_cbv_otb) {
            AnalyticsManager.getInstance().logViewItem(this, "Badge", null);
            startActivity(new Intent(this, CustomOTBActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow (home) acts as back; other items go to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().logViewItem(this, "Mon_Compte", null);
        // The listener is attached again on every resume and skipped when the layout has no badge
        // block.
        CustomBlocView customBlocView = (CustomBlocView) findViewById(R.id.authentication_fragment_cbv_otb);
        if (customBlocView != null) {
            customBlocView.setOnClickListener(this);
        }
    }
}
