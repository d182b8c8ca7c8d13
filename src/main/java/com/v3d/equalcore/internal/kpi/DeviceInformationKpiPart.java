/*
 * ORMLite entity for the DeviceInformation table, holding a generated id and one Wi-Fi MAC
 * address. Its KPI output is its text form.
 */
package com.v3d.equalcore.internal.kpi;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.kpi.naming.DeviceInformationDatabaseNaming;
import com.v3d.equalcore.internal.kpi.part.KpiPart;

/**
 * This class contains device information kpis.
 *
 */
@DatabaseTable(tableName = "DeviceInformation")
public class DeviceInformationKpiPart extends KpiPart implements DeviceInformationDatabaseNaming {

    /**
     * Primary key.
     */
    @DatabaseField(columnName = "deviceinformation_part_id", generatedId = true)
    public int mId;

    /**
     * Wi-Fi device mac address.
     */
    @DatabaseField(columnName = "wifi_device_mac_address")
    public String mWifiDeviceMacAddress = null;

    /**
     * Constructor.
     */
    public DeviceInformationKpiPart() {
    }

    public DeviceInformationKpiPart(DeviceInformationKpiPart deviceKpiPart) {
        // The id is copied too, so the copy carries the same primary key as its source.
        this.mId = deviceKpiPart.mId;
        this.mWifiDeviceMacAddress = deviceKpiPart.mWifiDeviceMacAddress;
    }

    /**
     * Wi-Fi device mac address.
     *
     * @return mWifiDeviceMacAddress
     */
    public String getWifiDeviceMacAddress() {
        return mWifiDeviceMacAddress;
    }

    /**
     * Wi-Fi device mac address; ignored when null.
     *
     * @param wifiDeviceMacAddress the mac address to set
     */
    public void setWifiDeviceMacAddress(String wifiDeviceMacAddress) {
        // Once an address is set, this setter cannot reset it to null.
        if (wifiDeviceMacAddress != null) {
            this.mWifiDeviceMacAddress = wifiDeviceMacAddress;
        }
    }

    /**
     * @return mId
     */
    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String formatKpi() {
        // The KPI text is exactly toString, so changing toString changes the formatted output.
        return this.toString();
    }

    @Override
    public String toString() {
        // For id 3 and no address, this yields DeviceInformationKpiPart{mId=3,
        // mWifiDeviceMacAddress='null'}, because string concatenation prints null as the word
        // null.
        return "DeviceInformationKpiPart{" +
                "mId=" + mId +
                ", mWifiDeviceMacAddress='" + mWifiDeviceMacAddress + '\'' +
                '}';
    }
}
