package com.v3d.equalcore.internal.utils;

import android.bluetooth.BluetoothProfile;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.AudioManager;

import com.v3d.equalcore.internal.handsfreedetection.enums.HandsFreeConnectionState;

import java.util.Arrays;

/**
 * Maps Bluetooth profile states to {@link HandsFreeConnectionState} and formats sensor events and
 * audio modes for logs.
 */
public final class ConnectionStateMapper {

    private ConnectionStateMapper() {
    }

    /**
     * BluetoothProfile.STATE_* to the hands-free state. Unknown values (0 included, which is also
     * STATE_DISCONNECTED) map to DISCONNECTED.
     */
    public static HandsFreeConnectionState toHandsFreeConnectionState(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTING:
                return HandsFreeConnectionState.CONNECTING;
            case BluetoothProfile.STATE_CONNECTED:
                return HandsFreeConnectionState.CONNECTED;
            case BluetoothProfile.STATE_DISCONNECTING:
                return HandsFreeConnectionState.DISCONNECTING;
            default:
                return HandsFreeConnectionState.DISCONNECTED;
        }
    }

    /** Sensor type name and values, for logs. */
    public static String describe(SensorEvent event) {
        if (event == null) {
            return "null";
        }
        Sensor sensor = event.sensor;
        String type = sensor != null ? sensor.getName() + " (type " + sensor.getType() + ")" : "unknown sensor";
        return type + " values=" + Arrays.toString(event.values);
    }

    /** AudioManager mode name, for logs. */
    public static String describe(int audioMode) {
        switch (audioMode) {
            case AudioManager.MODE_NORMAL:
                return "MODE_NORMAL";
            case AudioManager.MODE_RINGTONE:
                return "MODE_RINGTONE";
            case AudioManager.MODE_IN_CALL:
                return "MODE_IN_CALL";
            case AudioManager.MODE_IN_COMMUNICATION:
                return "MODE_IN_COMMUNICATION";
            case AudioManager.MODE_INVALID:
                return "MODE_INVALID";
            case AudioManager.MODE_CURRENT:
                return "MODE_CURRENT";
            default:
                return "MODE_" + audioMode;
        }
    }
}
