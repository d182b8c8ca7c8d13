package com.v3d.equalcore.internal.database.message;

import static org.junit.Assert.assertEquals;

import com.v3d.equalcore.internal.kpi.base.EQComlinkKpi;
import com.v3d.equalcore.internal.kpi.part.EQComlinkKpiPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    /** Marking a stored message as read rewrites its row; its expiration date must stay. */
    @Test
    public void markingReadKeepsTheExpirationDate() throws Exception {
        MessageStore store = new MessageStore(RuntimeEnvironment.getApplication());
        EQComlinkKpi kpi = new EQComlinkKpi();
        kpi.setComlinkKpiPart(new EQComlinkKpiPart(7, "Info", "Texte", 0, new Date(1700000000000L), new Date(4102444800000L), 0, 0));
        store.insertMessage(kpi);
        kpi.getComlinkKpiPart().setReadStatus(1);
        store.updateMessage(kpi);
        assertEquals(new Date(4102444800000L), store.getMessage(7).getComlinkKpiPart().getExpirationDate());
    }
}
