package com.orange.evdalor.hotspot;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotspotLoginServiceTest {

    @Test
    public void offHotspotAnswersCode5() {
        final int[] code = {0};
        final Bundle[] data = {null};
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                data[0] = resultData;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotspotLoginService.class)
                .putExtra("extra_receiver", receiver).putExtra("extra_username", "u").putExtra("extra_password", "p");
        HotspotLoginService service = Robolectric.buildService(HotspotLoginService.class, intent).create().get();
        service.onHandleIntent(intent);
        assertEquals(5, code[0]);
        assertEquals("error_non_appaire_hotspot", data[0].getBundle("extra_stat").getString("stat_key"));
    }
}
