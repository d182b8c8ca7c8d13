package com.v3d.equalcore.internal.utils.sms;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EQTechnicalSmsReceiverTest {

    /** A 3GPP SMS-DELIVER from +33600000000 with a UCS-2 body. */
    private static byte[] pdu(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.writeBytes(new byte[]{0x00, 0x04, 0x0B, (byte) 0x91, 0x33, 0x06, 0x00, 0x00, 0x00, (byte) 0xF0, 0x00, 0x08,
                0x42, 0x10, 0x51, 0x21, 0x43, 0x00, 0x00, (byte) body.length});
        out.writeBytes(body);
        return out.toByteArray();
    }

    @Test
    public void relaysEndToEndAnswerToTheSmsTest() {
        Context ctx = RuntimeEnvironment.getApplication();
        KernelRepository.initialize(ctx);
        ArrayList<Intent> relayed = new ArrayList<>();
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { relayed.add(i); }
        }, new IntentFilter(EQTechnicalSmsReceiver.getBroadcastV3De2eSmsName()));
        for (String text : new String[]{"hello", "V3D;TECH_SMS;2;abc;1700000000000"}) {
            ctx.sendOrderedBroadcast(new Intent(EQTechnicalSmsReceiver.SMS_RECEIVED).setPackage(ctx.getPackageName())
                    .putExtra("pdus", new Object[]{pdu(text)}), null);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, relayed.size());
        assertEquals("V3D;TECH_SMS;2;abc;1700000000000", relayed.get(0).getStringExtra("message"));
    }
}
