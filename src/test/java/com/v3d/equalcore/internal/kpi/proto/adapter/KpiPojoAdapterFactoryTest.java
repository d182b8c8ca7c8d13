package com.v3d.equalcore.internal.kpi.proto.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.enums.EQBatteryPowerMode;
import com.v3d.equalcore.external.manager.result.enums.EQBatteryStatus;
import com.v3d.equalcore.internal.kpi.base.EQSmsKpi;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.v3d.model.proto.Kpi;

/** Job "KPI model and upload form": a KPI as the spooler encodes it, read back from its bytes. */
@RunWith(RobolectricTestRunner.class)
public class KpiPojoAdapterFactoryTest {

    @Test
    public void smsKpiIsEncodedWithItsPartsAndBattery() throws Exception {
        EQSmsKpi kpi = new EQSmsKpi(EQServiceMode.SLM);
        kpi.getSmsKpiPart().setParts(3);
        kpi.getSmsKpiPart().setPartsSuccess(2);
        kpi.getSmsKpiPart().setPhoneNumber("0601020304");
        kpi.setBatteryInfoStart(new EQBatteryKpiPart(55, EQBatteryStatus.CHARGING, EQBatteryPowerMode.AC));

        Kpi proto = Kpi.ADAPTER.decode(KpiPojoAdapterFactory.getInstance().generatePojoFromKpi(kpi).encode());

        assertEquals(Integer.valueOf(3), proto.sms.parts.value);
        assertEquals(Integer.valueOf(2), proto.sms.parts_success.value);
        assertEquals("0601020304", proto.sms.phone_number.value);
        assertEquals(Integer.valueOf(55), proto.battery_begin.battery_level.value);
        assertEquals("SMS", proto.kpi_type);
        // a snapshot is not uploaded
        assertNull(KpiPojoAdapterFactory.getInstance().generatePojoFromKpi(new EQSnapshotKpi()));
    }

    /** A KPI part alone is no uploadable KPI: the spooler gets the adapter exception it catches. */
    @Test(expected = KpiPojoAdapterFactory.PojoAdapterException.class)
    public void aPartAloneIsRefused() throws Exception {
        KpiPojoAdapterFactory.getInstance().generatePojoFromKpi(new EQBatteryKpiPart());
    }
}
