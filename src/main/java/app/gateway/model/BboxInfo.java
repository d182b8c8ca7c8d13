/*
 * Holds the gateway's identity and boot data: serial number, model, firmware version, uptime and
 * boot count.
 */
package app.gateway.model;

import com.v3d.android.library.gateway.model.abstracts.APIData;

public class BboxInfo implements APIData {
    public final String mSerialNumber;
    public final String mModel;
    public final String mFirmwareVersion;
    public final Integer mUptime;
    public final Integer mNumberOfBoots;

    /**
     * Uptime and boot count are boxed Integers and may be null. The three strings share a type, so
     * the compiler does not check their argument order.
     */
    public BboxInfo(String serialNumber, String model, String firmwareVersion, Integer uptime, Integer numberOfBoots) {
        mSerialNumber = serialNumber;
        mModel = model;
        mFirmwareVersion = firmwareVersion;
        mUptime = uptime;
        mNumberOfBoots = numberOfBoots;
    }

    @Override
    public String toString() {
        return "BboxInfo{" +
                "mSerialNumber='" + mSerialNumber + '\'' +
                ", mModel='" + mModel + '\'' +
                ", mFirmwareVersion='" + mFirmwareVersion + '\'' +
                ", mUptime=" + mUptime +
                ", mNumberOfBoots=" + mNumberOfBoots +
                '}';
    }
}
