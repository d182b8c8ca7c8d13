package com.v3d.equalcore.internal.scenario.kpi.collector;

import static org.junit.Assert.assertEquals;

import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The mScore samples saved as text for the deferred shooter results come back whole. */
@RunWith(RobolectricTestRunner.class)
public class SampleSerializerTest {

    @Test
    public void roundTripKeepsTheSecondGpsColumnsAndTheSampleDate() {
        EQGpsKpiPart gps = new EQGpsKpiPart();
        gps.setLatitude(48.8566);
        gps.setLongitude(2.3522);
        gps.setAccuracy(12.5);
        ResultSample sample = new ResultSample.SampleResultBuilder(1000, 2.5, 1_700_000_000_000L).gps(gps).build();
        SampleSerializer serializer = new SampleSerializer();

        ResultSample read = serializer.deserialize(serializer.serialize(Collections.singletonList(sample))).getSamples().get(0);

        assertEquals(Double.valueOf(48.8566), read.getColumn33());
        assertEquals(Double.valueOf(2.3522), read.getColumn34());
        assertEquals(Double.valueOf(12.5), read.getColumn35());
        assertEquals("2023-11-14T22:13:20.000Z", read.getColumn37());
    }
}
