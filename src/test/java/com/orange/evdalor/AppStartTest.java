package com.orange.evdalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.orange.evdalor.splashscreen.ui.SplashScreenActivity;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServers;

/**
 * Starts the stand-in servers, then the app as the launcher does, and prints what the first screen
 * shows: {@code mvn -B -q test -Dtest=AppStartTest}.
 */
@RunWith(RobolectricTestRunner.class)
@Category(StandInServers.class)
public class AppStartTest {

    @Test
    public void launcherStartsSplashWhichAsksForPermissions() throws Exception {
        StandInServers.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof EvdaLorApp);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashScreenActivity.class.getName(), launcher.activityInfo.name);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        FragmentActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        StringBuilder screen = new StringBuilder(splash.getClass().getSimpleName()).append('\n');
        collect(splash.getWindow().getDecorView(), screen);
        for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                screen.append("[dialog ").append(f.getTag()).append("]\n");
                collect(((DialogFragment) f).getDialog().getWindow().getDecorView(), screen);
            }
        }
        System.out.println(screen);
        assertTrue(screen.toString().contains("alert_info_permissions_dialog"));
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
