package com.v3d.equalcore.internal.provider.impl.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;

import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.enums.Permissions;
import com.v3d.equalcore.internal.kpi.part.EQDeviceKpiPart;
import com.v3d.equalcore.internal.provider.Providers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job "device information": the kernel's provider service fills the device part of the KPIs it sends. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInformationProviderTest {

    @After
    public void tearDown() { KernelApi.release(); }

    @Test
    public void deviceFillsIdentityScreenPermissionsAndAgreement() throws Exception {
        ManagerRegistry registry = Providers.kernel();
        EQDeviceKpiPart part = registry.getProviderManager().fillKpi(new EQDeviceKpiPart());
        assertEquals(Build.MODEL, part.getModel());
        assertEquals(Build.MANUFACTURER, part.getManufacturer());
        assertTrue(part.getProtoScreenHeight() >= part.getProtoScreenWidth() && part.getProtoScreenWidth() > 0);
        assertNotNull(part.getProtoApplicationName());
        assertNull(part.getAgreementKpiPart());
        long before = part.getProtoPermissions();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        registry.getAgreementManager().updateLicenseVersion(3);
        part = registry.getProviderManager().fillKpi(new EQDeviceKpiPart());
        assertNotEquals(before, part.getProtoPermissions());
        assertEquals(Integer.valueOf(3), part.getAgreementKpiPart().getTermsAndConditionsVersion());
    }
}
