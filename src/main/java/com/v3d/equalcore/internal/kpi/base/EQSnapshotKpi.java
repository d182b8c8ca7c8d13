package com.v3d.equalcore.internal.kpi.base;

import android.os.Bundle;

import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;

import java.io.Serializable;

/**
 * Snapshot of the device state.<br>
 * A SnapshotKpi contains Kpi parts from package com.v3d.equalcore.internal.kpi.part
 */
public class EQSnapshotKpi implements EQKpiInterface, Serializable {

	// Serial version UID for serialisation
	public static final long serialVersionUID = 1L;
	
	// Date of measurement
	public Long mTimeStamp = null;

    // Battery Info
    public final EQBatteryKpiPart mBatteryInfo = new EQBatteryKpiPart();

    // Wifi Info
    public final EQWiFiKpiPart mWiFiInfo = new EQWiFiKpiPart();

    // Radio info
    public EQRadioKpiPart mRadioInfo = new EQRadioKpiPart();

    // Sim info
    public final EQSimKpiPart mSimInfo = new EQSimKpiPart();

    // Gps info
    public final EQGpsKpiPart mGpsInfos = new EQGpsKpiPart();

    // Technology
    public final EQTechnologyKpiPart mTechnologyInfo = new EQTechnologyKpiPart();

    /**
	 * @return the mBatteryInfo
	 */
	public EQBatteryKpiPart getBatteryInfo() {
		return mBatteryInfo;
	}
	
	/**
	 * @return the mWiFiInfo
	 */
	public EQWiFiKpiPart getWiFiInfo() {
		return mWiFiInfo;
	}
	
	/**
	 * @return the mRadioInfo
	 */
	public EQRadioKpiPart getRadioInfo() {
		return mRadioInfo;
	}

    /**
     * @return the mSimInfo
     */
    public EQSimKpiPart getSimInfo() {
        return mSimInfo;
    }

    /**
     * @return the mGpsInfos
     */
    public EQGpsKpiPart getGpsInfos() { return mGpsInfos; }

	/**
	 * Return the Technology information of the snapshot
	 * @return EQTechnologyKpiPart of the snapshot
	 */
	public EQTechnologyKpiPart getTechnologyInfo() {
		return mTechnologyInfo;
	}
	
	/**
	 * @param pRadioInfo the mRadioInfo to set
	 */
	public void setRadioInfo(EQRadioKpiPart pRadioInfo) {
		// Radio info is the only part that can be replaced; the other parts are final and can only
		// be changed in place.
		mRadioInfo = pRadioInfo;
	}

	/**
	 * @return the mTimeStamp
	 */
	public Long getTimeStamp() {
		return mTimeStamp;
	}

	/**
	 * @param pTimeStamp the mTimeStamp to set
	 */
	public void setTimeStamp(Long pTimeStamp) {
		mTimeStamp = pTimeStamp;
	}
	
	// ********* overwrites ********** //
	
	@Override
	public String toString() {
		// The timestamp comes first with no separator, and a null one prints "null". Each part is
		// followed by ";", so six parts give six ";".
		StringBuffer buf = new StringBuffer();
		buf.append(mTimeStamp)
				.append(mBatteryInfo)
				.append(";")
				.append(mSimInfo)
				.append(";")
				.append(mRadioInfo)
				.append(";")
				.append(mTechnologyInfo)
				.append(";")
				.append(mWiFiInfo)
				.append(";")
				.append(mGpsInfos)
				.append(";");
		return buf.toString();
	}

    @Override
    public String formatKpi() {
        // A snapshot has no formatted form, so callers must handle null.
        return null;
    }

    @Override
    public int getId() {
        // -1 means no id; this class holds no id field.
        return -1;
    }

    /**
     * Generate a Bundle with this KPI serialized.
     *
     * @return the KPI Bundle serialized
     */
    @Override
    public Bundle generateBundle() {
        Bundle bundle = new Bundle();
        // The whole snapshot goes under the key "DATA", so readers must use that key. Every part
        // it holds must be serializable.
        bundle.putSerializable("DATA", this);
        return bundle;
    }
}
