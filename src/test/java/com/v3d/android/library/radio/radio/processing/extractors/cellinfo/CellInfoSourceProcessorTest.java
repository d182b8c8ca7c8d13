package com.v3d.android.library.radio.radio.processing.extractors.cellinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.reflection.ReflectionFactory;
import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.android.library.radio.radio.model.NetworkType;
import com.v3d.android.library.radio.radio.processing.factory.RadioProcessorRepository;
import com.v3d.android.library.radio.radio.processing.sources.CellInfoSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;

/** Job "radio cell information": a cell info turned into the SDK's cell values. */
@RunWith(RobolectricTestRunner.class)
public class CellInfoSourceProcessorTest {

    @Test
    public void lteCellUnderNetworkTypeNrKeepsItsOwnOperatorName() {
        CellInfoLte lte = CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder()
                .setMcc("208").setMnc("01").setCi(1234).setTac(5).setPci(10).setLongOperatorName("Orange F").build()).build();
        CellInfoSourceProcessor processor = new RadioProcessorRepository(new ReflectionFactory()).getCellInfoSourceProcessor();

        CellInformation info = processor.getRawRadioNRCompatibility(new CellInfoSource(lte, null, NetworkType.NETWORK_TYPE_NR), TelephonyManager.NETWORK_TYPE_NR);

        assertEquals("Orange F", info.getOperatorAlphaLong());
    }

    @Test
    public void registeredNrCellIsReportedRegistered() {
        CellInfoNr nr = CellInfoNrBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityNrBuilder.newBuilder()
                .setMcc("208").setMnc("01").setNci(1234).setTac(5).setPci(10).setLongOperatorName("Orange F").build()).build();
        CellInfoSourceProcessor processor = new RadioProcessorRepository(new ReflectionFactory()).getCellInfoSourceProcessor();

        CellInformation info = processor.getCellInformation(new CellInfoSource(nr, null, NetworkType.NETWORK_TYPE_NR));

        assertTrue(info.getRegistered());
    }
}
