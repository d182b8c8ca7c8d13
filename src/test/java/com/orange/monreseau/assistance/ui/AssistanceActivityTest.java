package com.orange.monreseau.assistance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.diag.internet.ProblemResolver;
import app.diag.model.Problem;
import app.diag.model.ProblemRegistry;
import e.a.e.h.event.MainThreadBus;
import model.NameValue;

@RunWith(RobolectricTestRunner.class)
public class AssistanceActivityTest {

    @Test
    public void detectedApnProblemIsShownAndSolvingAsksForWifiFirst() {
        EvdaLorApp ctx = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        ctx.finalizeAppBootstrap();
        AssistanceActivity assistance = Robolectric.buildActivity(AssistanceActivity.class, AssistanceActivity.newIntent(ctx)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, assistance.findViewById(R.id.assistance_home_no_problem).getVisibility());

        // DiagMobile reports the internet APN problem
        String id = "INTERNET_INTERNET_APN_KO";
        ProblemRegistry.getInstance(ctx).problems.put(id, new Problem(ctx, id));
        MainThreadBus.getInstance().post(new NameValue("diagmobile.sdk.intent.action.PROBLEMS_CHANGED"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, assistance.findViewById(R.id.assistance_home_no_problem).getVisibility());
        assertEquals(View.VISIBLE, assistance.findViewById(R.id.assistance_home_problem_found).getVisibility());
        assertEquals(Problem.getTitle(ctx, id),
                ((TextView) assistance.findViewById(R.id.assistance_home_problem_found_title)).getText().toString());

        // the fix needs Wi-Fi internet, which is not there: the Wi-Fi screen comes first
        assistance.findViewById(R.id.assistance_home_solve_problem).performClick();
        Intent next = shadowOf(assistance).getNextStartedActivity();
        assertEquals(AssistanceWifiActivity.class.getName(), next.getComponent().getClassName());
        Intent contact = ProblemResolver.getInstance(ctx).intent;
        assertEquals("I12", contact.getStringExtra("extra_diagnostic_code"));
        assertEquals(AssistanceContactActivity.class.getName(), contact.getComponent().getClassName());
        // the contact screen shows the problem in its block; opened from the FAQ, without one, it hides the block's texts
        AssistanceContactActivity withProblem = Robolectric.buildActivity(AssistanceContactActivity.class, contact).setup().get();
        assertEquals(true, withProblem.findViewById(R.id.assistance_contact_diagnostic_code).isShown());
        AssistanceContactActivity fromFaq = Robolectric.buildActivity(AssistanceContactActivity.class).setup().get();
        assertEquals(false, fromFaq.findViewById(R.id.assistance_contact_diagnostic_title).isShown());
    }
}
