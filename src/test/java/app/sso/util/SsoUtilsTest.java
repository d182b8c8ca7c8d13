package app.sso.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.LocalServerSocket;

import com.orange.authentication.FakeAndroidKeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** With no operator SSO provider installed, the lookup enables the app's bundled SSO provider and answers its address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SsoUtilsTest.ShadowLock.class)
public class SsoUtilsTest {
    /** Android's abstract-namespace socket (native) serves as a cross-app lock: here, binding always succeeds. */
    @Implements(LocalServerSocket.class)
    public static class ShadowLock {
        @Implementation
        protected void __constructor__(String name) {
        }

        @Implementation
        protected void close() {
        }
    }

    @Test
    public void lookupEnablesTheBundledProvider() {
        FakeAndroidKeyStore.install();
        Context app = RuntimeEnvironment.getApplication();
        ComponentName bundled = new ComponentName(app, "com.orange.authentication.lowLevelApi.impl.SsoContentProvider");
        SsoUtils.s_ssoUri = null;
        assertEquals("content://com.orange.authentication.ssocontentprovider.com.orange.wifiorange", String.valueOf(SsoUtils.getSsoUri(app)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(bundled));
        assertTrue(SsoUtils.getProviderVersion(SsoUtils.s_ssoUri, app) >= 25);
    }
}
