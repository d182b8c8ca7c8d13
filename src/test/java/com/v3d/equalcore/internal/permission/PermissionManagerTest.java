package com.v3d.equalcore.internal.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.SharedPreferences;

import com.v3d.equalcore.external.bootstrap.SdkHostApp;
import com.v3d.equalcore.inpc.client.manager.PermissionsManagerProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The app tells the SDK that the user changed permissions: the monitor records the new states of the manifest's permissions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkHostApp.class)
public class PermissionManagerTest {

    @Test
    public void permissionChangesReportedByTheAppAreRecorded() throws Exception {
        SdkHostApp app = ((SdkHostApp) RuntimeEnvironment.getApplication()).awaitConnected();
        PermissionsManagerProxy permissions = (PermissionsManagerProxy) app.getCoreClient().getManager(1000);
        SharedPreferences states = app.getSharedPreferences("com.v3d.eqcore.PERMISSIONS", 0);
        String key = "com.v3d.equalcore.internal.permission." + Manifest.permission.ACCESS_FINE_LOCATION;
        assertFalse(states.getBoolean(key, false));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.onPermissionsChanged();
        assertTrue(states.getBoolean(key, false));
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.onPermissionsChanged();
        assertFalse(states.getBoolean(key, true));
    }
}
