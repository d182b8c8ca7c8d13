package com.v3d.equalcore.internal.provider.impl.handsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.v3d.equalcore.internal.handsfreedetection.enums.HandsFreeConnectionState;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.internal.configuration.model.settings.GpsFlag;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.Providers;
import com.v3d.equalcore.internal.provider.events.HeadsetEventChanged;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job "hands-free": while a listener tags the provider, headset plugs and Bluetooth connections become events. */
@RunWith(RobolectricTestRunner.class)
public class HandsFreeEventsProviderTest {

    @Test
    public void headsetAndBluetoothEventsWhileTagged() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        ProviderService service = Providers.service(new GpsFlag(true));
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.WIRED_HEADSET_STATE_CHANGED, EQKpiEvents.BLUETOOTH_CONNECTION_STATE_CHANGED);
        service.registerListener(recorder);

        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra("android.bluetooth.device.extra.DEVICE", BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));
        ShadowLooper.idleMainLooper();
        HeadsetEventChanged wired = (HeadsetEventChanged) recorder.events.get(recorder.types.indexOf(EQKpiEvents.WIRED_HEADSET_STATE_CHANGED));
        assertEquals(HandsFreeType.WIRED_HEADSET, wired.getHandsFreeType());
        assertEquals(HandsFreeConnectionState.CONNECTED, wired.getConnectionState());
        HeadsetEventChanged bt = (HeadsetEventChanged) recorder.events.get(recorder.types.indexOf(EQKpiEvents.BLUETOOTH_CONNECTION_STATE_CHANGED));
        assertEquals(HandsFreeType.BLUETOOTH_A2DP, bt.getHandsFreeType());
        assertEquals(HandsFreeConnectionState.CONNECTED, bt.getConnectionState());

        int seen = recorder.types.size();
        service.unregisterListener(recorder);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(seen, recorder.types.size());
    }

    /** The adapter turning on carries no connection state: it is no Bluetooth connection event. */
    @Test
    public void adapterStateIsNoConnectionEvent() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        ProviderService service = Providers.service(new GpsFlag(true));
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.BLUETOOTH_CONNECTION_STATE_CHANGED);
        service.registerListener(recorder);

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper.idleMainLooper();
        assertFalse(recorder.types.toString(), recorder.replayed.contains(false)); // only a value replayed from the cache, if any
    }
}
