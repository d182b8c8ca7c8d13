package com.v3d.equalcore.internal.scenario.kpi.collector;

import com.v3d.equalcore.external.manager.result.enums.LineType;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.kpi.part.GatewayKpiPart;
import com.v3d.equalcore.internal.kpi.part.WifiAccessPointsKpiPart;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One mScore sample posted to the shooter as an "IFS" row (see SampleSerializer and the header
 * line written by ShooterHttpClient). getColumnN is the value of column N of that header
 * (column 0 is the "IFS" tag): 1 TIME_ELAPSED_MS ({@link #getListType()}), 2 THROUGHPUT_KBPS
 * ({@link #getCriticity()}), 45 5GHZ_COMPATIBLE ({@link #hasLbs()}), 48 WIFI_SCAN_DETECTED
 * ({@link #isOn5G()}), 68 FIXED_LINE_TECHNO ({@link #getLineType()}), 94 #ACTIVE_DEVICES
 * ({@link #getSimState()}). Columns 16, 19, 21, 23 (raw radio values) are always empty.
 * <p>
 * The TCP counters read by RcaComputation (server send/receive times, data out, retransmissions,
 * packet counts, zero window) are not part of the IFS row; they are only set through the builder
 * and are null after a text round trip.
 */
public final class ResultSample {

    /** The builder's values, read by the getters (a builder is not reused after build()). */
    private final SampleResultBuilder v;

    private ResultSample(SampleResultBuilder values) {
        this.v = values;
    }

    /** Column 1, TIME_ELAPSED_MS. */
    public long getListType() { return v.listType; }

    /** Same value as getListType: the elapsed time in ms, used by RcaComputation. */
    public long getSampleType() { return v.listType; }

    /** Column 2, THROUGHPUT_KBPS. */
    public double getCriticity() { return v.criticity; }

    public long getTimestamp() { return v.timestamp; }

    /** Column 45, 5GHZ_COMPATIBLE. */
    public boolean hasLbs() { return v.hasLbs; }

    /** Column 48, WIFI_SCAN_DETECTED. */
    public boolean isOn5G() { return v.isOn5G; }

    /** Column 68, FIXED_LINE_TECHNO. */
    public LineType getLineType() { return v.lineType; }

    /** Column 94, #ACTIVE_DEVICES. */
    public Integer getSimState() { return v.simState; }

    /** Wi-Fi frequency (column 29). */
    public Integer getFrequency() { return v.column29; }

    public boolean hasZeroWindow() { return v.zeroWindow; }

    public Double getColumn3() { return v.column3; }
    public Double getColumn4() { return v.column4; }
    public Double getColumn5() { return v.column5; }
    public String getColumn6() { return v.column6; }
    public Integer getColumn7() { return v.column7; }
    public Integer getColumn8() { return v.column8; }
    public Integer getColumn9() { return v.column9; }
    public Integer getColumn10() { return v.column10; }
    public Integer getColumn11() { return v.column11; }
    public Integer getColumn12() { return v.column12; }
    public Integer getColumn13() { return v.column13; }
    public Integer getColumn14() { return v.column14; }
    public Integer getColumn15() { return v.column15; }
    public Integer getColumn17() { return v.column17; }
    public Float getColumn18() { return v.column18; }
    public Float getColumn20() { return v.column20; }
    public Float getColumn22() { return v.column22; }
    public String getColumn24() { return v.column24; }
    public String getColumn25() { return v.column25; }
    public Integer getColumn26() { return v.column26; }
    public String getColumn27() { return v.column27; }
    public String getColumn28() { return v.column28; }
    public Integer getColumn29() { return v.column29; }
    public Integer getColumn30() { return v.column30; }
    public Integer getColumn31() { return v.column31; }
    public String getColumn32() { return v.column32; }
    public Double getColumn33() { return v.column33; }
    public Double getColumn34() { return v.column34; }
    public Double getColumn35() { return v.column35; }
    public Long getColumn36() { return v.column36; }
    public String getColumn37() { return v.column37; }
    public Integer getColumn38() { return v.column38; }
    public Integer getColumn39() { return v.column39; }
    public Integer getColumn40() { return v.column40; }
    public Integer getColumn41() { return v.column41; }
    public Integer getColumn42() { return v.column42; }
    public Integer getColumn43() { return v.column43; }
    public Integer getColumn44() { return v.column44; }
    public Integer getColumn46() { return v.column46; }
    public Integer getColumn47() { return v.column47; }
    public Integer getColumn49() { return v.column49; }
    public Integer getColumn50() { return v.column50; }
    public Integer getColumn51() { return v.column51; }
    public Integer getColumn52() { return v.column52; }
    public Integer getColumn53() { return v.column53; }
    public Integer getColumn54() { return v.column54; }
    public Boolean getColumn55() { return v.column55; }
    public Integer getColumn56() { return v.column56; }
    public Integer getColumn57() { return v.column57; }
    public Integer getColumn58() { return v.column58; }
    public Integer getColumn59() { return v.column59; }
    public Integer getColumn60() { return v.column60; }
    public Integer getColumn61() { return v.column61; }
    public Integer getColumn62() { return v.column62; }
    public Integer getColumn63() { return v.column63; }
    public Integer getColumn64() { return v.column64; }
    public String getColumn65() { return v.column65; }
    public String getColumn66() { return v.column66; }
    public String getColumn67() { return v.column67; }
    public Long getColumn69() { return v.column69; }
    public Long getColumn70() { return v.column70; }
    public Double getColumn71() { return v.column71; }
    public Double getColumn72() { return v.column72; }
    public Long getColumn73() { return v.column73; }
    public Long getColumn74() { return v.column74; }
    public Long getColumn75() { return v.column75; }
    public Long getColumn76() { return v.column76; }
    public Long getColumn77() { return v.column77; }
    public Long getColumn78() { return v.column78; }
    public String getColumn79() { return v.column79; }
    public String getColumn80() { return v.column80; }
    public Double getColumn81() { return v.column81; }
    public Integer getColumn82() { return v.column82; }
    public Integer getColumn83() { return v.column83; }
    public Integer getColumn84() { return v.column84; }
    public Integer getColumn85() { return v.column85; }
    public Integer getColumn86() { return v.column86; }
    public String getColumn87() { return v.column87; }
    public String getColumn88() { return v.column88; }
    public Double getColumn89() { return v.column89; }
    public Long getColumn90() { return v.column90; }
    public Long getColumn91() { return v.column91; }
    public Long getColumn92() { return v.column92; }
    public Long getColumn93() { return v.column93; }
    public Integer getColumn95() { return v.column95; }
    public Integer getColumn96() { return v.column96; }
    public Integer getColumn97() { return v.column97; }
    public Integer getColumn98() { return v.column98; }
    public Integer getColumn99() { return v.column99; }
    public Integer getColumn100() { return v.column100; }
    public Integer getColumn101() { return v.column101; }
    public Integer getColumn102() { return v.column102; }

    public Long getServerRecStartTime() { return v.serverRecStartTime; }
    public Long getServerRecEndTime() { return v.serverRecEndTime; }
    public Long getServerSndStartTime() { return v.serverSndStartTime; }
    public Long getServerSndEndTime() { return v.serverSndEndTime; }
    public Long getDataOut() { return v.dataOut; }
    public Long getPrDataOut() { return v.prDataOut; }
    public Long getDataSentBytes() { return v.dataSentBytes; }
    public Long getRetransOutBytes() { return v.retransOutBytes; }
    public Long getLostOutBytes() { return v.lostOutBytes; }
    public Long getPrSackedOutBytes() { return v.prSackedOutBytes; }
    public Long getRxPktBytes() { return v.rxPktBytes; }
    public Long getTxPktBytes() { return v.txPktBytes; }
    public Integer getRxPktCount() { return v.rxPktCount; }
    public Integer getTxPktCount() { return v.txPktCount; }
    public Integer getRxPktRetrCount() { return v.rxPktRetrCount; }
    public Integer getTxPktRetrCount() { return v.txPktRetrCount; }

    /**
     * Builder. The mandatory values are the elapsed time (column 1), the throughput (column 2)
     * and the sample timestamp; column 37 (DATE_ISO) is derived from the timestamp unless set.
     */
    public static class SampleResultBuilder {
        private final long listType;
        private final double criticity;
        private final long timestamp;
        private boolean hasLbs, isOn5G, zeroWindow;
        private LineType lineType = LineType.UNKNOWN;
        private Integer simState;
        private Double column3, column4, column5, column33, column34, column35, column71, column72, column81, column89;
        private String column6, column24, column25, column27, column28, column32, column37, column65, column66, column67, column79, column80, column87, column88;
        private Integer column7, column8, column9, column10, column11, column12, column13, column14, column15, column17, column26, column29, column30, column31, column38, column39, column40, column41, column42, column43, column44, column46, column47, column49, column50, column51, column52, column53, column54, column56, column57, column58, column59, column60, column61, column62, column63, column64, column82, column83, column84, column85, column86, column95, column96, column97, column98, column99, column100, column101, column102;
        private Float column18, column20, column22;
        private Long column36, column69, column70, column73, column74, column75, column76, column77, column78, column90, column91, column92, column93;
        private Boolean column55;
        private Long serverRecStartTime, serverRecEndTime, serverSndStartTime, serverSndEndTime, dataOut, prDataOut, dataSentBytes, retransOutBytes, lostOutBytes, prSackedOutBytes, rxPktBytes, txPktBytes;
        private Integer rxPktCount, txPktCount, rxPktRetrCount, txPktRetrCount;

        public SampleResultBuilder(long listType, double criticity, long timestamp) {
            this.listType = listType;
            this.criticity = criticity;
            this.timestamp = timestamp;
        }

        public SampleResultBuilder setHasLbs(boolean value) { hasLbs = value; return this; }
        public SampleResultBuilder setIsOn5G(boolean value) { isOn5G = value; return this; }
        public SampleResultBuilder setLineType(LineType value) { lineType = value; return this; }
        public SampleResultBuilder setSimState(Integer value) { simState = value; return this; }
        public SampleResultBuilder setZeroWindow(boolean value) { zeroWindow = value; return this; }
        public SampleResultBuilder setColumn3(Double value) { column3 = value; return this; }
        public SampleResultBuilder setColumn4(Double value) { column4 = value; return this; }
        public SampleResultBuilder setColumn5(Double value) { column5 = value; return this; }
        public SampleResultBuilder setColumn6(String value) { column6 = value; return this; }
        public SampleResultBuilder setColumn7(Integer value) { column7 = value; return this; }
        public SampleResultBuilder setColumn8(Integer value) { column8 = value; return this; }
        public SampleResultBuilder setColumn9(Integer value) { column9 = value; return this; }
        public SampleResultBuilder setColumn10(Integer value) { column10 = value; return this; }
        public SampleResultBuilder setColumn11(Integer value) { column11 = value; return this; }
        public SampleResultBuilder setColumn12(Integer value) { column12 = value; return this; }
        public SampleResultBuilder setColumn13(Integer value) { column13 = value; return this; }
        public SampleResultBuilder setColumn14(Integer value) { column14 = value; return this; }
        public SampleResultBuilder setColumn15(Integer value) { column15 = value; return this; }
        public SampleResultBuilder setColumn17(Integer value) { column17 = value; return this; }
        public SampleResultBuilder setColumn18(Float value) { column18 = value; return this; }
        public SampleResultBuilder setColumn20(Float value) { column20 = value; return this; }
        public SampleResultBuilder setColumn22(Float value) { column22 = value; return this; }
        public SampleResultBuilder setColumn24(String value) { column24 = value; return this; }
        public SampleResultBuilder setColumn25(String value) { column25 = value; return this; }
        public SampleResultBuilder setColumn26(Integer value) { column26 = value; return this; }
        public SampleResultBuilder setColumn27(String value) { column27 = value; return this; }
        public SampleResultBuilder setColumn28(String value) { column28 = value; return this; }
        public SampleResultBuilder setColumn29(Integer value) { column29 = value; return this; }
        public SampleResultBuilder setColumn30(Integer value) { column30 = value; return this; }
        public SampleResultBuilder setColumn31(Integer value) { column31 = value; return this; }
        public SampleResultBuilder setColumn32(String value) { column32 = value; return this; }
        public SampleResultBuilder setColumn33(Double value) { column33 = value; return this; }
        public SampleResultBuilder setColumn34(Double value) { column34 = value; return this; }
        public SampleResultBuilder setColumn35(Double value) { column35 = value; return this; }
        public SampleResultBuilder setColumn36(Long value) { column36 = value; return this; }
        public SampleResultBuilder setColumn37(String value) { column37 = value; return this; }
        public SampleResultBuilder setColumn38(Integer value) { column38 = value; return this; }
        public SampleResultBuilder setColumn39(Integer value) { column39 = value; return this; }
        public SampleResultBuilder setColumn40(Integer value) { column40 = value; return this; }
        public SampleResultBuilder setColumn41(Integer value) { column41 = value; return this; }
        public SampleResultBuilder setColumn42(Integer value) { column42 = value; return this; }
        public SampleResultBuilder setColumn43(Integer value) { column43 = value; return this; }
        public SampleResultBuilder setColumn44(Integer value) { column44 = value; return this; }
        public SampleResultBuilder setColumn46(Integer value) { column46 = value; return this; }
        public SampleResultBuilder setColumn47(Integer value) { column47 = value; return this; }
        public SampleResultBuilder setColumn49(Integer value) { column49 = value; return this; }
        public SampleResultBuilder setColumn50(Integer value) { column50 = value; return this; }
        public SampleResultBuilder setColumn51(Integer value) { column51 = value; return this; }
        public SampleResultBuilder setColumn52(Integer value) { column52 = value; return this; }
        public SampleResultBuilder setColumn53(Integer value) { column53 = value; return this; }
        public SampleResultBuilder setColumn54(Integer value) { column54 = value; return this; }
        public SampleResultBuilder setColumn55(Boolean value) { column55 = value; return this; }
        public SampleResultBuilder setColumn56(Integer value) { column56 = value; return this; }
        public SampleResultBuilder setColumn57(Integer value) { column57 = value; return this; }
        public SampleResultBuilder setColumn58(Integer value) { column58 = value; return this; }
        public SampleResultBuilder setColumn59(Integer value) { column59 = value; return this; }
        public SampleResultBuilder setColumn60(Integer value) { column60 = value; return this; }
        public SampleResultBuilder setColumn61(Integer value) { column61 = value; return this; }
        public SampleResultBuilder setColumn62(Integer value) { column62 = value; return this; }
        public SampleResultBuilder setColumn63(Integer value) { column63 = value; return this; }
        public SampleResultBuilder setColumn64(Integer value) { column64 = value; return this; }
        public SampleResultBuilder setColumn65(String value) { column65 = value; return this; }
        public SampleResultBuilder setColumn66(String value) { column66 = value; return this; }
        public SampleResultBuilder setColumn67(String value) { column67 = value; return this; }
        public SampleResultBuilder setColumn69(Long value) { column69 = value; return this; }
        public SampleResultBuilder setColumn70(Long value) { column70 = value; return this; }
        public SampleResultBuilder setColumn71(Double value) { column71 = value; return this; }
        public SampleResultBuilder setColumn72(Double value) { column72 = value; return this; }
        public SampleResultBuilder setColumn73(Long value) { column73 = value; return this; }
        public SampleResultBuilder setColumn74(Long value) { column74 = value; return this; }
        public SampleResultBuilder setColumn75(Long value) { column75 = value; return this; }
        public SampleResultBuilder setColumn76(Long value) { column76 = value; return this; }
        public SampleResultBuilder setColumn77(Long value) { column77 = value; return this; }
        public SampleResultBuilder setColumn78(Long value) { column78 = value; return this; }
        public SampleResultBuilder setColumn79(String value) { column79 = value; return this; }
        public SampleResultBuilder setColumn80(String value) { column80 = value; return this; }
        public SampleResultBuilder setColumn81(Double value) { column81 = value; return this; }
        public SampleResultBuilder setColumn82(Integer value) { column82 = value; return this; }
        public SampleResultBuilder setColumn83(Integer value) { column83 = value; return this; }
        public SampleResultBuilder setColumn84(Integer value) { column84 = value; return this; }
        public SampleResultBuilder setColumn85(Integer value) { column85 = value; return this; }
        public SampleResultBuilder setColumn86(Integer value) { column86 = value; return this; }
        public SampleResultBuilder setColumn87(String value) { column87 = value; return this; }
        public SampleResultBuilder setColumn88(String value) { column88 = value; return this; }
        public SampleResultBuilder setColumn89(Double value) { column89 = value; return this; }
        public SampleResultBuilder setColumn90(Long value) { column90 = value; return this; }
        public SampleResultBuilder setColumn91(Long value) { column91 = value; return this; }
        public SampleResultBuilder setColumn92(Long value) { column92 = value; return this; }
        public SampleResultBuilder setColumn93(Long value) { column93 = value; return this; }
        public SampleResultBuilder setColumn95(Integer value) { column95 = value; return this; }
        public SampleResultBuilder setColumn96(Integer value) { column96 = value; return this; }
        public SampleResultBuilder setColumn97(Integer value) { column97 = value; return this; }
        public SampleResultBuilder setColumn98(Integer value) { column98 = value; return this; }
        public SampleResultBuilder setColumn99(Integer value) { column99 = value; return this; }
        public SampleResultBuilder setColumn100(Integer value) { column100 = value; return this; }
        public SampleResultBuilder setColumn101(Integer value) { column101 = value; return this; }
        public SampleResultBuilder setColumn102(Integer value) { column102 = value; return this; }
        public SampleResultBuilder setServerRecStartTime(Long value) { serverRecStartTime = value; return this; }
        public SampleResultBuilder setServerRecEndTime(Long value) { serverRecEndTime = value; return this; }
        public SampleResultBuilder setServerSndStartTime(Long value) { serverSndStartTime = value; return this; }
        public SampleResultBuilder setServerSndEndTime(Long value) { serverSndEndTime = value; return this; }
        public SampleResultBuilder setDataOut(Long value) { dataOut = value; return this; }
        public SampleResultBuilder setPrDataOut(Long value) { prDataOut = value; return this; }
        public SampleResultBuilder setDataSentBytes(Long value) { dataSentBytes = value; return this; }
        public SampleResultBuilder setRetransOutBytes(Long value) { retransOutBytes = value; return this; }
        public SampleResultBuilder setLostOutBytes(Long value) { lostOutBytes = value; return this; }
        public SampleResultBuilder setPrSackedOutBytes(Long value) { prSackedOutBytes = value; return this; }
        public SampleResultBuilder setRxPktBytes(Long value) { rxPktBytes = value; return this; }
        public SampleResultBuilder setTxPktBytes(Long value) { txPktBytes = value; return this; }
        public SampleResultBuilder setRxPktCount(Integer value) { rxPktCount = value; return this; }
        public SampleResultBuilder setTxPktCount(Integer value) { txPktCount = value; return this; }
        public SampleResultBuilder setRxPktRetrCount(Integer value) { rxPktRetrCount = value; return this; }
        public SampleResultBuilder setTxPktRetrCount(Integer value) { txPktRetrCount = value; return this; }

        /** GPS_LAT/GPS_LONG/GPS_RADIUS (columns 3-5 and 33-35) and GPS_TIMESTAMP (36). */
        public SampleResultBuilder gps(EQGpsKpiPart gps) {
            if (gps != null && gps.getProtoLatitude() != null && gps.getProtoLongitude() != null) {
                column3 = gps.getProtoLatitude();
                column4 = gps.getProtoLongitude();
                column5 = gps.getProtoAccuracy();
                column33 = column3;
                column34 = column4;
                column35 = column5;
                column36 = gps.getProtoTime();
            }
            return this;
        }

        /** Radio columns: 7-15, 17, 18, 20, 22 and 38-44. Status enums are written as ordinals. */
        public SampleResultBuilder radio(EQRadioKpiPart radio) {
            if (radio == null) {
                return this;
            }
            column7 = radio.getProtoNetState() != null ? radio.getProtoNetState().ordinal() : null;
            column8 = radio.getProtoDataState() != null ? radio.getProtoDataState().ordinal() : null;
            column9 = radio.getProtoMcc();
            column10 = radio.getProtoMnc();
            column11 = radio.getProtoCid();
            column12 = radio.getProtoLac();
            column13 = radio.getProtoTechnologyKey();
            column14 = radio.getPsc();
            column15 = radio.getProtoRssiDbm();
            column17 = radio.getCqi();
            column18 = (float) radio.getServedSignal();
            column20 = (float) radio.getServedQuality();
            column22 = (float) radio.getSnr();
            column38 = radio.getRnc();
            column39 = radio.getTimingAdvance();
            column40 = radio.getProtoBand();
            column41 = radio.getBandwidth();
            column42 = radio.getProtoEarfcn();
            column43 = radio.getProtoDistanceFromCell();
            column44 = radio.getApi();
            return this;
        }

        /**
         * Wi-Fi columns 26-31, 45-49. Nothing is written when collect is false. Column 48 is true
         * when the access point is on the 5 GHz band.
         */
        public SampleResultBuilder wifi(EQWiFiKpiPart wifi, boolean collect) {
            if (wifi == null || !collect) {
                return this;
            }
            column26 = wifi.getProtoStatus() != null ? wifi.getProtoStatus().ordinal() : null;
            column27 = wifi.getProtoSsid();
            column28 = wifi.getProtoBssid();
            column29 = wifi.getProtoFrequency();
            column30 = wifi.getProtoSpeed();
            column31 = wifi.getProtoRssi();
            Boolean compatible = wifi.getProto5GCompatible();
            hasLbs = compatible != null && compatible;
            column46 = wifi.getProtoBandwidth();
            column47 = wifi.getProtoChannel();
            Integer frequency = wifi.getProtoFrequency();
            isOn5G = frequency != null && frequency >= 4900;
            column49 = wifi.getProtoDistance();
            return this;
        }

        /** Column 24, IP. */
        public SampleResultBuilder privateIp(String ip) {
            column24 = ip;
            return this;
        }

        /** Column 6, VERSION. */
        public SampleResultBuilder sdkVersion(String version) {
            column6 = version;
            return this;
        }

        /** Column 32, IMEI. */
        public SampleResultBuilder imei(String imei) {
            column32 = imei;
            return this;
        }

        /** Column 25, IMSI. */
        public SampleResultBuilder imsi(String imsi) {
            column25 = imsi;
            return this;
        }

        /** Access point counters, columns 50-64. */
        public SampleResultBuilder wifiAccessPoints(WifiAccessPointsKpiPart ap) {
            if (ap == null) {
                return this;
            }
            column50 = ap.getNumberOfConcurrentAccessPoints();
            column51 = ap.getWifi5GHzBestChannel() != null ? ap.getWifi5GHzBestChannel() : ap.getWifi24GHzBestChannel();
            column52 = ap.getBestConcurrentAccessPointSignalLevel();
            column53 = ap.getNumberOfFree5GChannels();
            column54 = ap.getWifi5GHzBestChannelMargin();
            column55 = ap.isDualBand();
            column56 = ap.getWorstInterfererMargin();
            column57 = ap.getAPs24GHz();
            column58 = ap.getAPs5GHz();
            column59 = ap.getSINRInterferingAPs();
            column60 = ap.getRSSIInterferingAPs();
            column61 = ap.getRepeaters();
            column62 = ap.get24GHzRepeaters();
            column63 = ap.get5GHzRepeaters();
            column64 = ap.getBestRepeaterMargin();
            return this;
        }

        /** Gateway (CPE) columns 65-102, in the order of the IFS header. */
        public SampleResultBuilder gateway(GatewayKpiPart gw) {
            if (gw == null) {
                return this;
            }
            column65 = gw.getSerialNumber();
            column66 = gw.getCPEModel();
            column67 = gw.getCPEFirmwareVersion();
            lineType = gw.getLineType() != null ? gw.getLineType() : LineType.UNKNOWN;
            column69 = gw.getRxBandwidth();
            column70 = gw.getTxBandwidth();
            column71 = gw.getRxLoadInPercent();
            column72 = gw.getTxLoadInPercent();
            column73 = gw.getRxLineSpeed();
            column74 = gw.getTxLineSpeed();
            column75 = gw.getRxPacketsErrors();
            column76 = gw.getTxPacketsErrors();
            column77 = gw.getRxPacketsDiscards();
            column78 = gw.getTxPacketsDiscards();
            column79 = gw.getPrimaryDnsServer();
            column80 = gw.getSecondaryDnsServer();
            column81 = gw.getMemoryLoad();
            column82 = gw.getAgentUptime();
            column83 = gw.getRebootNumber();
            column84 = gw.getAgentRSSI();
            column85 = gw.getAgentRate();
            column86 = gw.getAgentMCS();
            column87 = gw.getAgentBand();
            column88 = gw.getIpAddress();
            column89 = gw.getCpuLoad();
            column90 = gw.getLocalCRC();
            column91 = gw.getRemoteCRC();
            column92 = gw.getLocalHEC();
            column93 = gw.getRemoteHEC();
            simState = gw.getActiveDevices();
            column95 = gw.getWiFiDevices();
            column96 = gw.get5GHzDevices();
            column97 = gw.getEthernetDevices();
            column98 = gw.getPLCDevices();
            column99 = gw.get24GHzBelowRSSI();
            column100 = gw.get24GHzAboveRSSIAndLowPHYRate();
            column101 = gw.get5GHzBelowRSSI();
            column102 = gw.get5GHzAboveRSSIAndLowPHYRate();
            return this;
        }

        public ResultSample build() {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            if (column37 == null) column37 = iso.format(new Date(timestamp));
            return new ResultSample(this);
        }
    }
}
