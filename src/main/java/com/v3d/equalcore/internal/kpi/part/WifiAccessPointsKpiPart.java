package com.v3d.equalcore.internal.kpi.part;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.manager.result.data.common.EQWifiAccessPoints;
import com.v3d.equalcore.internal.kpi.naming.WifiAccessPointsNaming;

/**
 * Wifi Access point information
 * 
 */
@DatabaseTable(tableName = "wifi_access_points_kpipart")
public class WifiAccessPointsKpiPart extends KpiPart implements EQWifiAccessPoints, WifiAccessPointsNaming
{
    /**
     * Part id in DB
     */
    @DatabaseField(columnName = "wifi_access_points_part_id", generatedId = true)
    public int mId;

    /**
     * Wifi Concurrent AP information
     */
    @DatabaseField(columnName = "wifi_concurrent_ap")
    public Integer mWifiConcurrentAccessPoints = null;

    /**
     * Wifi Best Concurrent AP Signal Level 
     */
    @DatabaseField(columnName = "wifi_concurrent_rssi")
    public Integer mWifiBestConcurrentAccessPointSignalLevel = null;

    /**
     * Wifi Worst Interferer Margin 
     */
    @DatabaseField(columnName = "wifi_worst_interferer_margin")
    public Integer mWorstInterfererMargin = null;

    /**
     * Wifi Free 5GHZ Channels
     */
    @DatabaseField(columnName = "wifi_5G_free_channel")
    public Integer mNumberOfFree5GHzChannels = null;

    /**
     * Wifi Best 5 GHz Channel
     */
    @DatabaseField(columnName = "wifi_5G_best_channel")
    public Integer mWifi5GHzBestChannel = null;

    /**
     * Wifi Best 5GHz Signal Margin
     */
    @DatabaseField(columnName = "wifi_5G_best_signal_margin")
    public Integer mWifi5GHzBestChannelMargin = null;

    /**
     * Wifi AccessPoint Multi Frequency Support 
     */
    @DatabaseField(columnName = "wifi_ap_multi_freq")
    public Boolean mDualBand = null;

    /**
     * Number of concurrent APs in 2.4 Ghz band
     */
    @DatabaseField(columnName = "wifi_aps_24ghz")
    public Integer mAPs24GHz = null;

    /**
     * Number of concurrent APs in 5 Ghz band
     */
    @DatabaseField(columnName = "wifi_aps_5ghz")
    public Integer mAPs5GHz = null;

    /**
     * Number of SINR interfering APs
     */
    @DatabaseField(columnName = "wifi_sinr_interfering_aps")
    public Integer mSINRInterferingAPs = null;

    /**
     * Number of Rssi interfering APs
     */
    @DatabaseField(columnName = "wifi_rssi_interfering_aps")
    public Integer mRSSIInterferingAPs = null;

    /**
     * Number of Repeaters 
     */
    @DatabaseField(columnName = "wifi_repeaters")
    public Integer mRepeaters = null;

    /**
     * Number of Repeaters in 2.4 GHz Band
     */
    @DatabaseField(columnName = "wifi_24ghz_repeaters")
    public Integer m24GHzRepeaters = null;

    /**
     * Number of Repeaters in 5 GHz Band
     */
    @DatabaseField(columnName = "wifi_5ghz_repeaters")
    public Integer m5GHzRepeaters = null;

    /**
     * Best Repeater SIGNAL Margin 
     */
    @DatabaseField(columnName = "wifi_best_repeater_margin")
    public Integer mBestRepeaterMargin = null;

    /**
     * Wifi Best 2.4 GHz Channel
     */
    @DatabaseField(columnName = "wifi_24Ghz_best_channel")
    public Integer mWifi24GHzBestChannel = null;

    /**
     * Wifi Best 2.4GHz Signal Margin
     */
    @DatabaseField(columnName = "wifi_24Ghz_best_signal_margin")
    public Integer mWifi24GHzBestChannelMargin = null;

    /**
     * Wifi Free 2.4GHZ Channels
     */
    @DatabaseField(columnName = "wifi_24G_free_channel")
    public Integer mNumberOfFree24GHzChannels = null;

    /**
     * Empty constructor
     */
    public WifiAccessPointsKpiPart()
    {
        // ORMLite builds rows through this no-argument constructor; every measured field starts as
        // null, meaning not measured.
        super();
    }

    /**
     * Contructor from Parcel
     * @param pIn parcel to read the values from
     */
    public WifiAccessPointsKpiPart(Parcel pIn)
    {
        // Fields are read in exactly the order writeToParcel writes them. Adding, removing or
        // moving one on either side shifts every later value.
        mId = pIn.readInt();
        // readValue keeps null for the boxed fields, so an unmeasured value stays null after the
        // round trip. The Integer and Boolean class loader is enough for these built-in value
        // types.
        mWifiConcurrentAccessPoints = (Integer) pIn.readValue(Integer.class.getClassLoader());
        mWifiBestConcurrentAccessPointSignalLevel = (Integer) pIn.readValue(Integer.class.getClassLoader());
        mWorstInterfererMargin = (Integer) pIn.readValue(Integer.class.getClassLoader());
        mNumberOfFree5GHzChannels = (Integer) pIn.readValue(Integer.class.getClassLoader());
        mWifi5GHzBestChannel = (Integer) pIn.readValue(Integer.class.getClassLoader());
        mWifi5GHzBestChannelMargin = (Integer) pIn.readValue(Integer.class.getClassLoader());
        // The only Boolean sits between the 5 GHz margin and the 2.4 GHz AP count. If the order
        // drifts, this cast meets an Integer and throws ClassCastException.
        mDualBand = (Boolean) pIn.readValue(Boolean.class.getClassLoader());
        mAPs24GHz = (Integer) pIn.readValue(Integer.class.getClassLoader());
        mAPs5GHz = (Integer) pIn.readValue(Integer.class.getClassLoader());
        mSINRInterferingAPs = (Integer) pIn.readValue(Integer.class.getClassLoader());
        mRSSIInterferingAPs = (Integer) pIn.readValue(Integer.class.getClassLoader());
        mRepeaters = (Integer) pIn.readValue(Integer.class.getClassLoader());
        m24GHzRepeaters = (Integer) pIn.readValue(Integer.class.getClassLoader());
        m5GHzRepeaters = (Integer) pIn.readValue(Integer.class.getClassLoader());
        mBestRepeaterMargin = (Integer) pIn.readValue(Integer.class.getClassLoader());
        // The 2.4 GHz best channel, margin and free-channel count come last, after the repeater
        // fields, not next to the other 2.4 GHz values.
        mWifi24GHzBestChannel = (Integer) pIn.readValue(Integer.class.getClassLoader());
        mWifi24GHzBestChannelMargin = (Integer) pIn.readValue(Integer.class.getClassLoader());
        mNumberOfFree24GHzChannels = (Integer) pIn.readValue(Integer.class.getClassLoader());

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getId()
    {
        // ORMLite assigns this id on insert; it is 0 until the row is stored, and the parcel
        // carries it as a plain int.
        return mId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel.
        return 0;
    }

    /**
     * Get Point Access number.
     */
    public Integer getNumberOfConcurrentAccessPoints()
    {
        return mWifiConcurrentAccessPoints;
    }

    /**
     * set Point Access number.
     * @param pWifiConcurrentAccessPoints Point Access number.
     */
    public void setWifiConcurrentAccessPoints(Integer pWifiConcurrentAccessPoints)
    {
        mWifiConcurrentAccessPoints = pWifiConcurrentAccessPoints;
    }

    /**
     * Get Signal Level from the Best concurrent Access Point
     */
    public Integer getBestConcurrentAccessPointSignalLevel()
    {
        return mWifiBestConcurrentAccessPointSignalLevel;
    }
    
    /**
     * Set Signal Level from the Best concurrent Access Point
     * @param pBestSignalLevel Signal Level from the Best concurrent Access Point
     */
    public void setWifiBestConcurrentAccessPointSignalLevel(Integer pBestSignalLevel)
    {
        mWifiBestConcurrentAccessPointSignalLevel = pBestSignalLevel;
    }
    
    /**
     * Get Worst Interferer Margin 
     */
    public Integer getWorstInterfererMargin()
    {
        return mWorstInterfererMargin;
    }
    
    /**
     * Set Worst Interferer Margin 
     * @param pMargin Worst Interferer Margin 
     */
    public void setWorstInterfererMargin(Integer pMargin)
    {
        mWorstInterfererMargin = pMargin;
    }
    
    /**
     * Get Number Of Free Channels in 5GHz
     */
    public Integer getNumberOfFree5GChannels()
    {
        return mNumberOfFree5GHzChannels;
    }

    /**
     * Set free channel in 5 GHz.
     * @param pNumberOfFree5GHzChannels number of free 5G channels.
     */
    public void setNumberOfFree5GHzChannels(Integer pNumberOfFree5GHzChannels)
    {
        this.mNumberOfFree5GHzChannels = pNumberOfFree5GHzChannels;
    }

    /**
     * Get Wifi Best 5 GHz Channel
     * @return Return Best 5 GHz Channel
     */
    public Integer getWifi5GHzBestChannel()
    {
        return mWifi5GHzBestChannel;
    }
    
    /**
     * Set Wifi Best 5 GHz Channel
     * @param pBestChannel Best 5 GHz Channel
     */
    public void setWifi5GHzBestChannel(Integer pBestChannel)
    {
        mWifi5GHzBestChannel = pBestChannel;
    }
    
    /**
     * Get Wifi Best 5 GHz Signal Margin
     * @return  Wifi Best 5 GHz Signal Margin
     */
    public Integer getWifi5GHzBestChannelMargin()
    {
        return mWifi5GHzBestChannelMargin;
    }
    
    /**
     * Set  Wifi Best 5 GHz Signal Margin
     * @param pBestChannelMargin   Wifi Best 5 GHz Signal Margin
     */
    public void setWifi5GHzBestChannelMargin(Integer pBestChannelMargin)
    {
        mWifi5GHzBestChannelMargin = pBestChannelMargin;
    }

    /**
     * Get True or false if wifi is supported dual band.
     * @return a boolean value.
     */
    public Boolean isDualBand()
    {
        // May return null when not measured; unboxing it straight into a boolean then throws
        // NullPointerException.
        return mDualBand;
    }

    /**
     * set if Wifi is Supported Dual Band
     * @param pDualBand True or false if wifi is supported dual band.
     */
    public void setDualBand(Boolean pDualBand)
    {
        this.mDualBand = pDualBand;
    }
    
    /**
     * Get Number of concurrent APs in 2.4 GHz
     */
    public Integer getAPs24GHz()
    {
        return mAPs24GHz;
    }

    /**
     * set  Number of concurrent APs in 2.4 GHz
     * @param pAPs24GHz  number of concurrent APs in 2.4 Ghz band
     */
    public void setAPs24GHz(Integer pAPs24GHz)
    {
        this.mAPs24GHz = pAPs24GHz;
    }
    
    /**
     * Get Number of concurrent APs in 5 GHz
     */
    public Integer getAPs5GHz()
    {
        return mAPs5GHz;
    }

    /**
     * set  Number of concurrent APs in 5 GHz
     * @param pAPs5GHz  number of concurrent APs in 5 Ghz band
     */
    public void setAPs5GHz(Integer pAPs5GHz)
    {
        this.mAPs5GHz = pAPs5GHz;
    }
    
    /**
     * Get Number of SINR interfering APs 
     */
    public Integer getSINRInterferingAPs()
    {
        return mSINRInterferingAPs;
    }

    /**
     * set  Number of SINR interfering APs 
     * @param pSINRInterferingAPs  number of SINR interfering APs
     */
    public void setSINRInterferingAPs(Integer pSINRInterferingAPs)
    {
        this.mSINRInterferingAPs = pSINRInterferingAPs;
    }

    /**
     * Get Number of Rssi interfering APs 
     */
    public Integer getRSSIInterferingAPs()
    {
        return mRSSIInterferingAPs;
    }

    /**
     * set  Number of RSSI interfering APs 
     * @param pRSSIInterferingAPs  number of RSSI interfering APs
     */
    public void setRSSIInterferingAPs(Integer pRSSIInterferingAPs)
    {
        this.mRSSIInterferingAPs = pRSSIInterferingAPs;
    }


    /**
     * get total Number of Repeaters 
     */
    public Integer getRepeaters()
    {
        return mRepeaters;
    }
    
    /**
     * set  total Number of Repeaters 
     * @param pRepeaters total Number of Repeaters 
     */
    public void setRepeaters(Integer pRepeaters)
    {
        this.mRepeaters = pRepeaters;
    }

    /**
     * Get Number of Repeaters in 2.4 GHz
     */
    public Integer get24GHzRepeaters()
    {
        return m24GHzRepeaters;
    }

    /**
     * set  Number of Repeaters in 2.4 GHz
     * @param pRepeaters Number of Repeaters in 2.4 GHz
     */
    public void set24GHzRepeaters(Integer pRepeaters)
    {
        this.m24GHzRepeaters = pRepeaters;
    }

    /**
     * Get Number of Repeaters in 5 GHz
     */
    public Integer get5GHzRepeaters()
    {
        return m5GHzRepeaters;
    }

    /**
     * set  Number of Repeaters in 5 GHz
     * @param pRepeaters Number of Repeaters in 5 GHz
     */
    public void set5GHzRepeaters(Integer pRepeaters)
    {
        this.m5GHzRepeaters = pRepeaters;
    }
    
    /**
     * Get  Best Repeater SIGNAL Margin 
     */
    public Integer getBestRepeaterMargin()
    {
        return mBestRepeaterMargin;
    }

    /**
     * set   Best Repeater SIGNAL Margin 
     * @param pBestRepeaterMargin  Best Repeater SIGNAL Margin  
     */
    public void setBestRepeaterMargin(Integer pBestRepeaterMargin)
    {
        this.mBestRepeaterMargin = pBestRepeaterMargin;
    }
    

    /**
     * Get Wifi Best 2.4 GHz Channel
     * @return Return Best 2.4 GHz Channel
     */
    public Integer getWifi24GHzBestChannel()
    {
        return mWifi24GHzBestChannel;
    }
    
    /**
     * Set Wifi Best 2.4 GHz Channel
     * @param pBestChannel Best 2.4 GHz Channel
     */
    public WifiAccessPointsKpiPart setWifi24GHzBestChannel(Integer pBestChannel)
    {
        mWifi24GHzBestChannel = pBestChannel;
        // Returns this, unlike most setters here, so the 2.4 GHz best channel and its margin can
        // be set in one chain.
        return this;
    }
    
    /**
     * Get Wifi Best 2.4 GHz Signal Margin
     * @return  Wifi Best 2.4 GHz Signal Margin
     */
    public Integer getWifi24GHzBestChannelMargin()
    {
        return mWifi24GHzBestChannelMargin;
    }
    
    /**
     * Set  Wifi Best 2.4 GHz Signal Margin
     * @param pBestChannelMargin   Wifi Best 2.4 GHz Signal Margin
     */
    public WifiAccessPointsKpiPart setWifi24GHzBestChannelMargin(Integer pBestChannelMargin)
    {
        mWifi24GHzBestChannelMargin = pBestChannelMargin;
        return this;
    }
    


    /**
     * Get Number Of Free Channels in 2.4G
     */
    public Integer getNumberOfFree24GChannels()
    {
        return mNumberOfFree24GHzChannels;
    }

    /**
     * Set free channel in 2.4G.
     * @param pNumberOfFree24GHzChannels number of free 2.4G channels.
     */
    public void setNumberOfFree24GHzChannels(Integer pNumberOfFree24GHzChannels)
    {
        this.mNumberOfFree24GHzChannels = pNumberOfFree24GHzChannels;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The field order here does not follow the parcel order. formatKpi returns this text, so
        // changing it changes the formatted KPI output too.
        return "WifiAccessPointsKpiPart{" + "mId=" + mId + ", mWifiConcurrentAccessPoints="
                + mWifiConcurrentAccessPoints + ", mWifiBestConcurrentAccessPointSignalLevel=" + mWifiBestConcurrentAccessPointSignalLevel
                + ", mNumberOfFree5GHzChannels=" + mNumberOfFree5GHzChannels + ", mNumberOfFree24GHzChannels=" + mNumberOfFree24GHzChannels
                + ", mWifi24GHzBestChannel=" + mWifi24GHzBestChannel + ", mWifi24GHzBestChannelMargin=" + mWifi24GHzBestChannelMargin
                + ", mWifi5GHzBestChannel=" + mWifi5GHzBestChannel + ", mWifi5GHzBestChannelMargin=" + mWifi5GHzBestChannelMargin + ", mDualBand="
                + mDualBand + ", mWorstInterfererMargin=" + mWorstInterfererMargin + ", mAPs24GHz=" + mAPs24GHz + ", mAPs5GHz=" + mAPs5GHz
                + ", mSINRInterferingAPs=" + mSINRInterferingAPs + ", mRSSIInterferingAPs=" + mRSSIInterferingAPs + ", mRepeaters=" + mRepeaters
                + ", m24GHzRepeaters=" + m24GHzRepeaters + ", m5GHzRepeaters=" + m5GHzRepeaters + ", mBestRepeaterMargin=" + mBestRepeaterMargin
                + '}';
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String formatKpi()
    {
        // Same text as toString; any change to toString's format shows up here.
        return toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The id uses writeInt because it is a primitive and never null. The other fields use
        // writeValue, which tags the type and allows null.
        dest.writeInt(mId);
        dest.writeValue(mWifiConcurrentAccessPoints);
        dest.writeValue(mWifiBestConcurrentAccessPointSignalLevel);
        dest.writeValue(mWorstInterfererMargin);
        dest.writeValue(mNumberOfFree5GHzChannels);
        dest.writeValue(mWifi5GHzBestChannel);
        dest.writeValue(mWifi5GHzBestChannelMargin);
        // The order must mirror the Parcel constructor exactly. This Boolean must stay between the
        // 5 GHz margin and the 2.4 GHz AP count.
        dest.writeValue(mDualBand);
        dest.writeValue(mAPs24GHz);
        dest.writeValue(mAPs5GHz);
        dest.writeValue(mSINRInterferingAPs);
        dest.writeValue(mRSSIInterferingAPs);
        dest.writeValue(mRepeaters);
        dest.writeValue(m24GHzRepeaters);
        dest.writeValue(m5GHzRepeaters);
        dest.writeValue(mBestRepeaterMargin);
        // These last three 2.4 GHz fields are written after the repeaters, matching the read
        // order, not the grouping by band.
        dest.writeValue(mWifi24GHzBestChannel);
        dest.writeValue(mWifi24GHzBestChannelMargin);
        dest.writeValue(mNumberOfFree24GHzChannels);

    }
    
    /**
     * This will be use to Create and easily parcelable the object.
     * Read from parcel creator.
     */
    public static final Parcelable.Creator<WifiAccessPointsKpiPart> CREATOR = new Parcelable.Creator<WifiAccessPointsKpiPart>()
    {
        // Android finds this public static field by the name CREATOR to rebuild the object;
        // renaming it breaks unparceling.
        @Override
        public WifiAccessPointsKpiPart createFromParcel(Parcel pIn)
        {
            // Delegates to the Parcel constructor, which must read what writeToParcel wrote, in
            // the same order.
            return new WifiAccessPointsKpiPart(pIn);
        }

        @Override
        public WifiAccessPointsKpiPart[] newArray(int pSize)
        {
            // Only allocates the array; its slots stay null until the caller fills them.
            return new WifiAccessPointsKpiPart[pSize];
        }
    };
}
