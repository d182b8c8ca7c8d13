package com.orange.monreseau.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void dashboardDrawerOpensEachScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ((com.orange.evdalor.EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView drawer = home.findViewById(R.id.left_drawer);
        List<String> started = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            shadowOf(drawer).performItemClick(i);
            Intent next = shadowOf(home).getNextStartedActivity();
            started.add(next.getComponent().getShortClassName());
            Class<?> c = Class.forName(next.getComponent().getClassName());
            Robolectric.buildActivity((Class) c, next).setup();
            ShadowLooper.idleMainLooper();
        }
        System.out.println(started);
        assertEquals(6, started.size());
        assertTrue(started.toString().contains("RulerActivity"));
        assertTrue(started.toString().contains("AboutMainActivity"));
        assertTrue(started.toString().contains("AppsPlusActivity"));
    }

    @Test
    public void fairUseBlocAppearsAndOpensTheAccountApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ((com.orange.evdalor.EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        com.orange.monreseau.common.ui.CustomBlocView bloc = home.findViewById(R.id.home_activity_cbv_fair_use);
        assertEquals(android.view.View.GONE, bloc.getVisibility());
        // the fair-use check found the data rate reduced
        app.selrifen.ConnectionMonitor.getInstance().fairUsed = true;
        e.a.e.h.event.MainThreadBus.getInstance().post(new e.a.e.h.event.model.SelriFenChangedEvent());
        ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.VISIBLE, bloc.getVisibility());
        assertEquals("Votre débit est réduit. Consultez votre consommation dans l’application de votre espace client.",
                bloc.subTitle.getText().toString());
        bloc.performClick();
        assertEquals("com.example.mainaccount://conso", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
