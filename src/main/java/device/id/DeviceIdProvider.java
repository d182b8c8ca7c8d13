/*
 * Builds an 11-digit device id from a secure setting's hash, through a lazily created shared
 * instance that keeps the first context it is given.
 */
package device.id;

import android.content.Context;

import app.diag.ota.DeviceUtils;

public class DeviceIdProvider {

    public static DeviceIdProvider instance = null;
    public Context context = null;

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static synchronized DeviceIdProvider getInstance(Context context) {

        if (instance == null) {
            instance = new DeviceIdProvider(context);
        }

        return instance;
    }

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    /**
     * Format string deviceId
     * @return the formatted deviceId
     */
    public String getDeviceId() {
        if (DeviceUtils.getSecureSettingValue(context, "secure_random_key") == null) {
            return "01234567890";
        }
        StringBuilder deviceIdBuilder = new StringBuilder();
        deviceIdBuilder.append(Math.abs(DeviceUtils.getSecureSettingValue(context, "secure_random_key").hashCode()));
        if (deviceIdBuilder.length() == 11) {
            return deviceIdBuilder.toString();
        }
        // An int hash has at most ten digits, so it is left-padded with zeros: 12345 becomes
        // 00000012345.
        if (deviceIdBuilder.length() < 11) {
            while (deviceIdBuilder.length() != 11)
                deviceIdBuilder.insert(0, '0');
            return deviceIdBuilder.toString();
        }
        return deviceIdBuilder.substring(0, 11);
    }

}
