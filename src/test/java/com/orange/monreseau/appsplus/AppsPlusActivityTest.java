package com.orange.monreseau.appsplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.essentials.ixroto.model.IxroToSection;
import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ixroto.manager.IxroToManager;
import app.ixroto.sdk.core.data.IxroToApplication;

@RunWith(RobolectricTestRunner.class)
public class AppsPlusActivityTest {

    static IxroToApplication app(String name, String pkg) {
        IxroToApplication a = new IxroToApplication();
        a.name = name;
        a.description = "Appli " + name;
        a.packageName = pkg;
        a.storeUrl = "https://store.example/apps/" + pkg;
        return a;
    }

    @Test
    public void gridListsAppsThatLaunchOrOpenTheirStorePage() {
        EvdaLorApp ctx = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        ctx.finalizeAppBootstrap();
        IxroToSection section = new IxroToSection();
        section.type = "section";
        section.desc = "Nos applis";
        section.ixroToApplications.add(app("Réseau", ctx.getPackageName()));
        section.ixroToApplications.add(app("Météo", "com.example.meteo"));
        IxroToManager.getInstance().sections.add(section);

        AppsPlusActivity screen = Robolectric.buildActivity(AppsPlusActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = screen.findViewById(R.id.ixroto_reyclerview);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.ap_ixroto_loader).getVisibility());
        View installed = grid.findViewHolderForAdapterPosition(1).itemView;
        View missing = grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Météo", ((TextView) missing.findViewById(R.id.ap_ixroto_app_title)).getText().toString());
        Button launch = installed.findViewById(R.id.ap_ixroto_app_button_obtain);
        Button obtain = missing.findViewById(R.id.ap_ixroto_app_button_obtain);
        assertEquals("Installée", launch.getText().toString());
        assertEquals("Obtenir", obtain.getText().toString());

        launch.performClick();
        assertEquals(ctx.getPackageName(), shadowOf(ctx).getNextStartedActivity().getComponent().getPackageName());
        obtain.performClick();
        assertEquals("https://store.example/apps/com.example.meteo", shadowOf(ctx).getNextStartedActivity().getDataString());
        missing.findViewById(R.id.ap_ixroto_app_button_share).performClick();
        Intent share = shadowOf(ctx).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Découvrez Météo : https://store.example/apps/com.example.meteo", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(IxroToManager.getInstance().stats.contains("shared:com.example.meteo"));
        // a device with no store: the tap shows an error instead of crashing
        shadowOf(ctx).checkActivities(true);
        obtain.performClick();
        assertNull(shadowOf(ctx).getNextStartedActivity());
    }
}
