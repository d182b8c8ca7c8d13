/*
 * Turns wired-headset plug broadcasts, Bluetooth connection broadcasts and Bluetooth profile-proxy
 * snapshots into HeadsetEventChanged events, which are passed to dispatchEvent as KPI events.
 * start() always registers the headset-plug receiver. It requests the HEADSET and A2DP profile
 * proxies and registers the Bluetooth receiver only when isAvailable() is true. The HEADSET proxy
 * callback fills headsetDevices, and BluetoothStateReceiver later reads it to label a device as a
 * headset or an A2DP sink. Tag changes drive the lifecycle: the first tag added starts the
 * provider if it is not running and the config is enabled, and removing the last tag stops it.
 */
package com.v3d.equalcore.internal.provider.impl.handsfree;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.internal.configuration.model.settings.GpsFlag;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.handsfreedetection.enums.HandsFreeConnectionState;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQHandsFreeKpi;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.HeadsetEventChanged;
import com.v3d.equalcore.internal.utils.ConnectionStateMapper;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HandsFreeEventsProvider extends BaseKpiProvider<GpsFlag> {

    public class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                // A state extra of 1 means plugged in. Because getIntExtra falls back to 0, an
                // intent without the extra takes the unplugged branch below.
                if (intent.getIntExtra("state", 0) == 1) {
                    EQLog.v("V3D-HANDSFREE_PROVIDER", "HeadSet plugged in");

                    // Wired events carry no BluetoothDevice. The event time and the dispatch time
                    // come from two separate currentTimeMillis calls, so they can differ slightly.
                    dispatchEvent(EQKpiEvents.WIRED_HEADSET_STATE_CHANGED, new HeadsetEventChanged(HandsFreeType.WIRED_HEADSET, HandsFreeConnectionState.CONNECTED, null, System.currentTimeMillis()), System.currentTimeMillis());

                } else if (intent.getIntExtra("state", 0) == 0) {
                    EQLog.v("V3D-HANDSFREE_PROVIDER", "HeadSet un-plugged");

                    dispatchEvent(EQKpiEvents.WIRED_HEADSET_STATE_CHANGED, new HeadsetEventChanged(HandsFreeType.WIRED_HEADSET, HandsFreeConnectionState.DISCONNECTED, null, System.currentTimeMillis()), System.currentTimeMillis());
                } else {
                    // Any other value, for example 2, is only logged and no event is dispatched.
                    EQLog.w("V3D-HANDSFREE_PROVIDER", "Unknown HeadSet state : " + intent.getIntExtra("state", 0));
                }
            }

        }
    }

    public class BluetoothStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                EQLog.v("V3D-HANDSFREE_PROVIDER", intent.getAction());

                // Only these three actions can produce an event. All three are read through the
                // same connection-state extra and device extra.
                if (intent.getAction().equals("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED") || intent.getAction().equals("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED") || intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    if (intent.getExtras() != null) {
                        for (String key : intent.getExtras().keySet()) {
                            EQLog.i("V3D-HANDSFREE_PROVIDER", "Bluetooth State Change key = " + key);
                        }

                        // Bundle.getInt returns 0 when the extra is absent, so broadcasts without
                        // a connection-state extra are not dispatched.
                        if (!intent.getExtras().containsKey("android.bluetooth.adapter.extra.CONNECTION_STATE")) {
                            return;
                        }
                        // The raw connection state is converted to a HandsFreeConnectionState by
                        // ConnectionStateMapper before dispatch.
                        int connectionState = intent.getExtras().getInt("android.bluetooth.adapter.extra.CONNECTION_STATE");
                        EQLog.v("V3D-HANDSFREE_PROVIDER", "Connection State = " + connectionState);
                        BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");

                        if (device != null) {

                            // A device the HEADSET profile proxy has already reported is labelled
                            // BLUETOOTH_HEADSET, and any other device BLUETOOTH_A2DP.
                            // headsetDevices is filled asynchronously by profileListener, so a
                            // broadcast that arrives before the HEADSET proxy connects is labelled
                            // A2DP even for a headset.
                            if (headsetDevices.contains(device)) {
                                dispatchEvent(EQKpiEvents.BLUETOOTH_CONNECTION_STATE_CHANGED, new HeadsetEventChanged(HandsFreeType.BLUETOOTH_HEADSET, ConnectionStateMapper.toHandsFreeConnectionState(connectionState), device, System.currentTimeMillis()), System.currentTimeMillis());
                            } else {
                                dispatchEvent(EQKpiEvents.BLUETOOTH_CONNECTION_STATE_CHANGED, new HeadsetEventChanged(HandsFreeType.BLUETOOTH_A2DP, ConnectionStateMapper.toHandsFreeConnectionState(connectionState), device, System.currentTimeMillis()), System.currentTimeMillis());
                            }

                        } else {
                            // A broadcast with a connection state but no device extra is still
                            // dispatched, as A2DP with a null device.
                            dispatchEvent(EQKpiEvents.BLUETOOTH_CONNECTION_STATE_CHANGED, new HeadsetEventChanged(HandsFreeType.BLUETOOTH_A2DP, ConnectionStateMapper.toHandsFreeConnectionState(connectionState), null, System.currentTimeMillis()), System.currentTimeMillis());
                        }
                    }
                } else {
                    // These actions only have their extra keys logged and dispatch nothing.
                    if (intent.getAction().equals("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT") || intent.getAction().equals("android.intent.action.VOICE_COMMAND") || intent.getAction().equals("android.intent.action.MEDIA_BUTTON")) {
                        for (String key : intent.getExtras().keySet()) {
                            EQLog.v("V3D-EQ-KPI-PROVIDER", "found key in extras : " + key);
                        }

                    }
                }

            }
        }
    }

    /**
     * Returned by getRequiredPermissions. The warning in start() ties a false isAvailable() to
     * this BLUETOOTH permission.
     */
    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.BLUETOOTH};

    // Broadcast receiver for plugged hands-free
    public final HeadsetPlugReceiver headsetPlugReceiver = new HeadsetPlugReceiver();

    // Receiver for Bluetooth state changes
    public final BluetoothStateReceiver bluetoothReceiver = new BluetoothStateReceiver();

    // Devices known on the Bluetooth headset profile
    public List<BluetoothDevice> headsetDevices = new ArrayList<>();

    /**
     * Set at the end of start() and cleared in stop(). onTagsAdded reads it so that adding more
     * tags to a running provider does not register the receivers a second time.
     */
    public boolean started = false;

    // Bluetooth profile listener
    public BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {

            // Called once for each proxy requested in registerBluetoothListener, with profile set
            // to A2DP or HEADSET.
            switch (profile) {
                case BluetoothProfile.HEADSET:

                    final List<BluetoothDevice> mDevices;

                    EQLog.v("V3D-HANDSFREE_PROVIDER", "Connected HEADSET device profile : " + profile);

                    // All four connection states are queried, so every device the headset profile
                    // knows is recorded, connected or not. Each callback appends to
                    // headsetDevices, and BluetoothStateReceiver uses that list to classify later
                    // broadcasts.
                    mDevices = proxy.getDevicesMatchingConnectionStates(new int[]{BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_DISCONNECTED, BluetoothProfile.STATE_DISCONNECTING});

                    if (mDevices != null && mDevices.size() > 0) {
                        for (BluetoothDevice mDevice : mDevices) {
                            EQLog.v("V3D-HANDSFREE_PROVIDER", "Found device HEADSET = " + mDevice);

                            headsetDevices.add(mDevice);
                        }

                    }

                    // A second query, for connected devices only, emits one CONNECTED event per
                    // headset. A headset that is already connected when the provider starts is
                    // therefore reported without waiting for a state-change broadcast.
                    final List<BluetoothDevice> mConnectedDevices = proxy.getDevicesMatchingConnectionStates(new int[]{BluetoothProfile.STATE_CONNECTED});
                    if (mConnectedDevices != null && mConnectedDevices.size() > 0) {
                        for (BluetoothDevice mConnectedDevice : mConnectedDevices) {
                            EQLog.v("V3D-HANDSFREE_PROVIDER", "Found connected device A2DP = " + mConnectedDevice);

                            dispatchEvent(EQKpiEvents.BLUETOOTH_CONNECTION_STATE_CHANGED, new HeadsetEventChanged(HandsFreeType.BLUETOOTH_HEADSET, HandsFreeConnectionState.CONNECTED, mConnectedDevice, System.currentTimeMillis()), System.currentTimeMillis());
                        }
                    }
                    break;

                case BluetoothProfile.A2DP:
                    EQLog.v("V3D-HANDSFREE_PROVIDER", "Connected A2DP device profile : " + profile);
                    // Same snapshot as for HEADSET, but these devices are reported as
                    // BLUETOOTH_A2DP and are not added to headsetDevices.
                    final List<BluetoothDevice> mConnectedA2DPDevices = proxy.getDevicesMatchingConnectionStates(new int[]{BluetoothProfile.STATE_CONNECTED});
                    if (mConnectedA2DPDevices != null && mConnectedA2DPDevices.size() > 0) {
                        for (BluetoothDevice mConnectedA2DPDevice : mConnectedA2DPDevices) {
                            EQLog.v("V3D-HANDSFREE_PROVIDER", "Found connected device A2DP = " + mConnectedA2DPDevice);

                            dispatchEvent(EQKpiEvents.BLUETOOTH_CONNECTION_STATE_CHANGED, new HeadsetEventChanged(HandsFreeType.BLUETOOTH_A2DP, HandsFreeConnectionState.CONNECTED, mConnectedA2DPDevice, System.currentTimeMillis()), System.currentTimeMillis());
                        }
                    }
                    break;
                default:
                    EQLog.d("V3D-HANDSFREE_PROVIDER", "Unkonwn connected device profile : " + profile);
                    // Connected devices on any other profile are only logged.
                    final List<BluetoothDevice> mConnectedUnknownDevices = proxy.getDevicesMatchingConnectionStates(new int[]{BluetoothProfile.STATE_CONNECTED});
                    if (mConnectedUnknownDevices != null && mConnectedUnknownDevices.size() > 0) {
                        for (BluetoothDevice mConnectedA2DPDevice : mConnectedUnknownDevices) {
                            EQLog.v("V3D-HANDSFREE_PROVIDER", "Found connected device UNKNOWN = " + mConnectedA2DPDevice);

                        }
                    }
                    break;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Only logs; headsetDevices keeps the devices already collected.
            EQLog.v("V3D-HANDSFREE_PROVIDER", "Disconnected bluetooth device profile : " + profile);
        }
    };

    /**
     * Only forwards its arguments to BaseKpiProvider. Nothing is registered until start() runs.
     */
    public HandsFreeEventsProvider(Context context, GpsFlag config, EngineController engineController, PermissionContext context1, ProviderService.ProviderEventListener providerListener, ProviderService providerService, Looper v3dTrackingLooper) {
        super(context, config, engineController, context1, providerService, v3dTrackingLooper, providerListener, 1);

    }

    private void registerBluetoothListener() {
        EQLog.v("V3D-HANDSFREE_PROVIDER", "registerBluetoothListener()");

        // getDefaultAdapter returns null on hardware without Bluetooth. In that case no proxy is
        // requested and headsetDevices stays empty, so broadcasts with a device are all labelled
        // A2DP.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // getProfileProxy is asynchronous. The proxies arrive later in
            // profileListener.onServiceConnected, not during this call.
            mBluetoothAdapter.getProfileProxy(getContext(), profileListener, BluetoothProfile.A2DP);
            mBluetoothAdapter.getProfileProxy(getContext(), profileListener, BluetoothProfile.HEADSET);
        }
    }

    private void unregisterBluetoothListener() {
        EQLog.v("V3D-HANDSFREE_PROVIDER", "unregisterBluetoothListener()");
    }

    private void registerBluetoothReceivers() {
        EQLog.v("V3D-HANDSFREE_PROVIDER", "registerBluetoothBroadCastReceivers()");

        // The VENDOR_SPECIFIC_HEADSET_EVENT action reaches the logging-only branch of
        // BluetoothStateReceiver. The other three actions reach the dispatching branch.
        IntentFilter audioStateChangeFilter = new IntentFilter();
        audioStateChangeFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        audioStateChangeFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        audioStateChangeFilter.addAction("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
        audioStateChangeFilter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
        getContext().registerReceiver(bluetoothReceiver, audioStateChangeFilter);
    }

    private void unregisterBluetoothReceivers() {
        EQLog.v("V3D-HANDSFREE_PROVIDER", "unregisterBluetoothBroadCastReceivers()");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That happens when start() skipped Bluetooth registration or when stop() runs
        // twice, and swallowing it keeps stop() from failing in those cases.
        try {
            getContext().unregisterReceiver(bluetoothReceiver);
        } catch (IllegalArgumentException e) {
            // No-op
        }
    }

    private void registerHeadsetPlugReceiver() {

        EQLog.v("V3D-HANDSFREE_PROVIDER", "registerHeadSetPlug()");
        IntentFilter filter = new IntentFilter();
        // ACTION_HEADSET_PLUG is a sticky broadcast. Registering delivers the last plug state to
        // onReceive, so the current wired state is reported soon after start().
        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        getContext().registerReceiver(headsetPlugReceiver, filter);
    }


    private void unregisterHeadsetPlugReceiver() {
        EQLog.v("V3D-HANDSFREE_PROVIDER", "unregisterHeadSetPlug()");

        // Same handling as unregisterBluetoothReceivers: a receiver that was never registered, or
        // was already removed, does not make stop() throw.
        try {
            getContext().unregisterReceiver(headsetPlugReceiver);
        } catch (IllegalArgumentException e) {
            // No-op
        }
    }

    /**
     * Each step copes with its receiver not being registered, so this can run after a partial
     * start or run repeatedly.
     */
    private void unregisterAll() {
        unregisterBluetoothListener();
        unregisterHeadsetPlugReceiver();
        unregisterBluetoothReceivers();
    }

    @Override
    public void onTagsAdded(ArrayList<String> newTags) {
        super.onTagsAdded(newTags);

        // Starts only on a tag addition while stopped and only if the configuration is enabled. A
        // disabled config keeps the provider idle however many tags arrive.
        if (!started) {
            if (getConfig().isEnabled()) {
                start();
            }
        }
    }

    @Override
    public void onTagsRemoved(ArrayList<String> removedTags) {
        super.onTagsRemoved(removedTags);

        // Stops once no tags remain. It does not check started, which relies on the unregister
        // steps tolerating receivers that are not registered.
        if (!hasTags()) {
            stop();
        }
    }

    @Override
    public String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    @Override
    public HashSet<EQKpiEvents> getSubscribedEvents() {
        // A new set is built on each call, so callers can modify the result without affecting
        // later calls.
        return new HashSet<EQKpiEvents>() {
            {
                add(EQKpiEvents.BLUETOOTH_ACTION_AUDIO_STATE_CHANGED);
                add(EQKpiEvents.BLUETOOTH_CONNECTION_STATE_CHANGED);
                add(EQKpiEvents.WIRED_HEADSET_STATE_CHANGED);
            }
        };
    }

    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        ArrayList<Class<? extends EQKpiInterface>> result = new ArrayList<>(3);
        // EQHandsFreeKpi is the only KPI class declared for this provider.
        result.add(EQHandsFreeKpi.class);

        return result;
    }


    public void start() {
        EQLog.v("V3D-HANDSFREE_PROVIDER", "start provider");
        // When isAvailable() is false, only the wired headset is tracked: no profile proxy is
        // requested and no Bluetooth broadcast is received.
        if (isAvailable()) {
            registerBluetoothListener();
            // Register the Bluetooth state change receivers
            registerBluetoothReceivers();
        } else {
            EQLog.w("V3D-EQ-KPI-PROVIDER", "Missing BLUETOOTH permissions for listen bluetooth broadcast and events");
        }
        // Register the hands-free plug receiver
        registerHeadsetPlugReceiver();

        // Set even when Bluetooth registration was skipped, so a later tag addition will not retry
        // it until stop() clears the flag.
        started = true;
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface input) {
        // This provider creates no KPI from its input; its output is the events dispatched by the
        // receivers and the profile listener.
        return null;
    }

    @Override
    public boolean isActiveFor(EQKpiInterface kpi) {
        // Reports itself inactive for every KPI, consistent with producing only events.
        return false;
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface kpi) {
        // Also false for every KPI, so no KPI is marked as ended by this provider either.
        return false;
    }

    public void refresh() {
    }

    @Override
    public void stop() {
        // Unregisters before clearing started, so a later onTagsAdded can run start() again and
        // register fresh receivers.
        unregisterAll();
        started = false;
    }
}
