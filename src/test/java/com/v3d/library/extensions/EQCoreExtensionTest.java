package com.v3d.library.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.v3d.library.extensions.internal.SettingsStore;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EQCoreExtensionTest {

    /** The build's equalone_config says "anonymous": false; only a flag already written is reset to it. */
    @Test
    public void storedAnonymousFlagFollowsTheBuildConfig() {
        Context ctx = RuntimeEnvironment.getApplication();
        String key = new String(SettingsStore.anonymousKeyBytes, StandardCharsets.UTF_8);
        SharedPreferences prefs = new SettingsStore(ctx).preferences;
        prefs.edit().clear().commit();
        EQCoreExtension.forceAnonymousModeToDefinedFlagFromBuildStatic(ctx, false);
        assertFalse(prefs.contains(key));
        prefs.edit().putBoolean(key, true).commit();
        EQCoreExtension.forceAnonymousModeToDefinedFlagFromBuildStatic(ctx, true);
        assertEquals(true, prefs.getBoolean(key, false));
        EQCoreExtension.forceAnonymousModeToDefinedFlagFromBuildStatic(ctx, false);
        assertEquals(false, prefs.getBoolean(key, true));
    }
}
