package com.v3d.equalcore.internal.provider.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.provider.Providers;
import com.v3d.equalcore.internal.settings.SettingsAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job "custom KPI": values the app sets through the agent settings land in the custom part of the KPIs. */
@RunWith(RobolectricTestRunner.class)
public class CustomKpiProviderTest {

    @After
    public void tearDown() { KernelApi.release(); }

    @Test
    public void appValuesFillTheCustomPart() throws Exception {
        ManagerRegistry registry = Providers.kernel();
        SettingsAgent settings = registry.getAgentSettingsManager();
        settings.setStringOption("STRING", 0, "shop-42");
        settings.setStringOption("INTEGER", 1, "7");
        settings.setStringOption("DOUBLE", 2, "1.5");

        EQCustomKpiPart part = registry.getProviderManager().fillKpi(new EQCustomKpiPart());
        assertEquals("shop-42", part.getProtoCustomString1());
        assertEquals(Integer.valueOf(7), part.getProtoCustomInteger2());
        assertEquals(Double.valueOf(1.5), part.getProtoCustomDouble3());
        assertNull(part.getProtoCustomInteger1());
    }
}
