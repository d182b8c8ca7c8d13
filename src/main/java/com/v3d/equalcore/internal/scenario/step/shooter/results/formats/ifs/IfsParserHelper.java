package com.v3d.equalcore.internal.scenario.step.shooter.results.formats.ifs;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.internal.kpi.part.ShooterKpiPart;
import com.v3d.equalcore.internal.scenario.shooter.ShooterConfig;
import com.v3d.equalcore.internal.scenario.step.shooter.constants.ShooterCsvHeaders;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterResultData;
import com.v3d.equalcore.internal.scenario.step.shooter.results.parser.abstracts.ShooterResultMapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the comma separated shooter result rows ("IFS,..." and "ILS,...", columns named by
 * {@link ShooterCsvHeaders#headers}) and maps them onto the {@link ShooterKpiPart}.
 * Missing or unparsable values are left unset on the part.
 */
public class IfsParserHelper implements ShooterResultMapper {

    /**
     * @return the values keyed by header name; fields beyond the known headers are ignored and
     * missing trailing fields are absent from the map.
     */
    public Map<String, String> toValues(String[] fields) {
        Map<String, String> values = new LinkedHashMap<>();
        if (fields == null) {
            return values;
        }
        int count = Math.min(fields.length, ShooterCsvHeaders.headers.length);
        for (int i = 0; i < count; i++) {
            values.put(ShooterCsvHeaders.headers[i], fields[i]);
        }
        return values;
    }

    @Override
    public void map(ShooterKpiPart p, ShooterResultData d, ShooterConfig config,
                    KpiAnonymousFilter anonymousFilter, boolean anonymous) {
        Integer pid = d.getInteger("PID");
        if (pid != null) p.setProcessIdentifier(pid);
        if (d.getString("DATE") != null) p.setDateMscore(d.getString("DATE"));
        if (d.getString("SID") != null) p.setSid(d.getString("SID"));
        if (d.getString("TEST") != null) p.setTypeTest(d.getString("TEST"));
        Long volume = d.getLong("VOLUME_B");
        if (volume != null) p.setVolume(volume);
        p.setIpPortSource(d.getString("IP_SRC:PORT_SRC"));
        p.setIpPortDestination(d.getString("IP_DST:PORT_DST"));
        p.setTcpCongestion(d.getString("TCP_CONG"));
        p.setTimeElapsed(d.getLong("TIME_ELAPSED_MS"));
        p.setThroughput(d.getDouble("THROUGHPUT_KBPS"));
        p.setSegmentsOut(d.getInteger("#SEG_OUT"));
        p.setAcknowledgementsIn(d.getInteger("#ACK_IN"));
        p.setRetransmitted(d.getInteger("#RETRANS"));
        p.setRetransmittedSack(d.getInteger("#RETRANS_SACK"));
        p.setRetransmittedRto(d.getInteger("#RETRANS_RTO"));
        p.setGeoIpAs(d.getString("GEOIP_AS"));
        p.setGeoIpCountry(d.getString("GEOIP_COUNTRY"));
        p.setGeoIpCity(d.getString("GEOIP_CITY"));
        p.setUserAgent(d.getString("USER_AGENT"));
        p.setUrlResult(d.getString("URL"));
        p.setTcpOptions(d.getString("TCP_OPTIONS"));
        p.setInitialReceiverWindowSize(d.getLong("INIT_RWIN_B"));
        p.setMaximumReceiverWindowSize(d.getLong("MAX_RWIN_B"));
        p.setNumberRtt(d.getInteger("NB_RTT"));
        p.setRttMinimum(d.getLong("RTT_MIN_MS"));
        p.setRttAverage(d.getLong("RTT_AVG_MS"));
        p.setRttMaximum(d.getLong("RTT_MAX_MS"));
        p.setJitterMinimum(d.getLong("JITTER_MIN_MS"));
        p.setJitterAverage(d.getLong("JITTER_AVG_MS"));
        p.setJitterMaximum(d.getLong("JITTER_MAX_MS"));
        p.setNumberSyn(d.getInteger("NB_SYN"));
        p.setNumberSynAck(d.getInteger("NB_SYNACK"));
        p.setRootCauseAnalysisRwinPercent(d.getDouble("RCA_RWIN_PERCENT"));
        p.setRootCauseAnalysisCongestionPercent(d.getDouble("RCA_CONGESTION_PERCENT"));
        p.setRootCauseAnalysisStallPercent(d.getDouble("RCA_STALL_PERCENT"));
        p.setRootCauseAnalysisRetransPercent(d.getDouble("RCA_RETRANS_PERCENT"));
        p.setRootCauseAnalysisCwndPercent(d.getDouble("RCA_CWND_PERCENT"));
        p.setTargetRtt(d.getLong("TARGET_RTT_MS"));
        p.setAchievableThroughput(d.getDouble("ACHIEVABLE_THROUGHPUT_KBPS"));
        p.setPercentile10Throughput(d.getDouble("PERCENTILE10_THROUGHPUT_KBPS"));
        p.setPercentile50Throughput(d.getDouble("PERCENTILE50_THROUGHPUT_KBPS"));
        p.setPercentile90Throughput(d.getDouble("PERCENTILE90_THROUGHPUT_KBPS"));
        p.setPercentile10Rtt(d.getLong("PERCENTILE10_RTT_MS"));
        p.setPercentile50Rtt(d.getLong("PERCENTILE50_RTT_MS"));
        p.setPercentile90Rtt(d.getLong("PERCENTILE90_RTT_MS"));
        p.setPercentile10Rwin(d.getLong("PERCENTILE10_RWIN_B"));
        p.setPercentile50Rwin(d.getLong("PERCENTILE50_RWIN_B"));
        p.setPercentile90Rwin(d.getLong("PERCENTILE90_RWIN_B"));
        p.setPercentile10Bif(d.getLong("PERCENTILE10_BIF_B"));
        p.setPercentile50Bif(d.getLong("PERCENTILE50_BIF_B"));
        p.setPercentile90Bif(d.getLong("PERCENTILE90_BIF_B"));
        p.setPercentile10Interack(d.getLong("PERCENTILE10_INTERACK_MS"));
        p.setPercentile50Interack(d.getLong("PERCENTILE50_INTERACK_MS"));
        p.setPercentile90Interack(d.getLong("PERCENTILE90_INTERACK_MS"));
        Float mos = d.getFloat("MOS");
        if (mos != null) p.setMeanOpinionScore(mos);
        p.setJitterBufferUnderun(d.getInteger("#JITTER_BUFFER_UNDERRUN"));
        p.setJitterBufferOverflow(d.getInteger("#JITTER_BUFFER_OVERFLOW"));
        p.setThreadsNumber(d.getInteger("#THREADS"));
        p.setMemoryLoadPercent(d.getDouble("MEM_PERCENT"));
        p.setCpuLoadPercent(d.getDouble("CPU_PERCENT"));
        p.setNetThroughputRx(d.getDouble("NET_THROUGHPUT_RX_KBPS"));
        p.setNetThroughputTx(d.getDouble("NET_THROUGHPUT_TX_KBPS"));
        p.setNumberTests(d.getInteger("#TESTS"));
        p.setWorkingDirectory(d.getDouble("WD_PERCENT"));
        p.setVarDirectory(d.getDouble("VAR_PERCENT"));
        p.setMscoreCustomString1(d.getString("DA_CUSTOM_FIELD_1"));
        p.setMscoreCustomString2(d.getString("DA_CUSTOM_FIELD_2"));
        p.setMscoreCustomString3(d.getString("DA_CUSTOM_FIELD_3"));
        p.setMscoreCustomString4(d.getString("DA_CUSTOM_FIELD_4"));
        p.setMscoreCustomString5(d.getString("DA_CUSTOM_FIELD_5"));
        p.setMscoreCustomString6(d.getString("DA_CUSTOM_FIELD_6"));
        p.setMscoreCustomString7(d.getString("DA_CUSTOM_FIELD_7"));
        p.setMscoreCustomString8(d.getString("DA_CUSTOM_FIELD_8"));
        p.setMscoreCustomString9(d.getString("DA_CUSTOM_FIELD_9"));
        p.setMscoreCustomString10(d.getString("DA_CUSTOM_FIELD_10"));
        p.setMscoreCustomString11(d.getString("DA_CUSTOM_FIELD_11"));
        p.setMscoreCustomString12(d.getString("DA_CUSTOM_FIELD_12"));
        p.setMscoreCustomString13(d.getString("DA_CUSTOM_FIELD_13"));
        p.setMscoreCustomString14(d.getString("DA_CUSTOM_FIELD_14"));
        p.setMscoreCustomString15(d.getString("DA_CUSTOM_FIELD_15"));
        p.setTcpState(d.getInteger("TCP_STATE"));
        p.setTcpCaState(d.getInteger("TCP_CA_STATE"));
        p.setRcaCause1(d.getString("RCA_CAUSE_1"));
        p.setRcaCause2(d.getString("RCA_CAUSE_2"));
        p.setRcaCause3(d.getString("RCA_CAUSE_3"));
        p.setRetransmittedPercent(d.getDouble("RETRANS_PERCENT"));
        p.setPercentile10BurstUploadSentBytes(d.getInteger("PERCENTILE10_BURSTUL_SNT_B"));
        p.setPercentile50BurstUploadSentBytes(d.getInteger("PERCENTILE50_BURSTUL_SNT_B"));
        p.setPercentile90BurstUploadSentBytes(d.getInteger("PERCENTILE90_BURSTUL_SNT_B"));
        p.setPercentile10BurstUploadReceivedBytes(d.getInteger("PERCENTILE10_BURSTUL_RCV_B"));
        p.setPercentile50BurstUploadReceivedBytes(d.getInteger("PERCENTILE50_BURSTUL_RCV_B"));
        p.setPercentile90BurstUploadReceivedBytes(d.getInteger("PERCENTILE90_BURSTUL_RCV_B"));
        p.setPercentile10BurstDownloadSentBytes(d.getInteger("PERCENTILE10_BURSTDL_SNT_B"));
        p.setPercentile50BurstDownloadSentBytes(d.getInteger("PERCENTILE50_BURSTDL_SNT_B"));
        p.setPercentile90BurstDownloadSentBytes(d.getInteger("PERCENTILE90_BURSTDL_SNT_B"));
    }
}
