/*
 * Converts a shooter KPI part between the Shooter protocol-buffer message and the ShooterKpiPart
 * object, with one method for each direction, copying the measurement fields one by one. Reading a
 * message fills a fresh part through its setters. Where the wire type and the setter type differ,
 * the value passes through a ProtocolBufferWrapper helper, and the url is reparsed into a port and
 * a scheme-plus-host string. Writing reads the part's getProto getters into a Shooter.Builder and
 * builds the message. The class holds no fields, so one instance can serve any number of
 * conversions in either direction and in any order.
 */
package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.part.ShooterKpiPart;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.Shooter;

import java.net.MalformedURLException;
import java.net.URL;

import static com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper.getDoubleValueFromFloat;
import static com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper.getDoubleValueFromInt32;
import static com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper.getLongValueFromInt32;
import static com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper.getValue;

/**
 * Stateless adapter bound to the ShooterKpiPart and Shooter pair through KpiPartProtoAdapter, so
 * callers holding the generic interface reach these two conversions for shooter data.
 */
public class ShooterPartPojoAdapter implements KpiPartProtoAdapter<ShooterKpiPart, Shooter>
{
	/**
	 * Builds a part from a received message. A null message yields a freshly constructed part with
	 * none of the setters below called, not null, so callers never need a null check on the
	 * result.
	 */
	@Override
	public ShooterKpiPart generateKpiFromProtocolBuffer(Shooter protoKpi)
	{
		// Created before the null check so that both the null and non-null paths return an object.
		ShooterKpiPart kpi = new ShooterKpiPart();

		// Every field copy sits inside this guard because each line dereferences protoKpi
		// directly.
		if(protoKpi != null)
		{
			// Plain getValue is used where the setter accepts what the wrapper unwraps as it is;
			// the conversion helpers appear only where the two types differ.
			kpi.setEndId(getValue(protoKpi.terminaison_id));
			kpi.setTerminaisonCode(getValue(protoKpi.terminaison_codemsg));
			kpi.setDateMscore(getValue(protoKpi.date_iso8601_with_timezone));
			kpi.setIpPortSource(getValue(protoKpi.ip_src_port_src));
			kpi.setIpPortDestination(getValue(protoKpi.ip_dst_port_dst));
			kpi.setSid(getValue(protoKpi.sid));
			
			// Throughput type, byte volume and TCP congestion come straight from their message
			// fields without conversion.
			kpi.setThroughputTypeId(getValue(protoKpi.th_type_id));
			kpi.setVolume(getValue(protoKpi.volume_b));
			kpi.setTcpCongestion(getValue(protoKpi.tcp_cong));
			
			// The elapsed time in milliseconds goes through getLongValueFromInt32, so the setter
			// receives that helper's long form of the int32 field rather than the raw value.
			kpi.setTimeElapsed(getLongValueFromInt32(protoKpi.time_elapsed_ms));
			// The throughput field is read through getDoubleValueFromFloat, so the setter gets the
			// helper's double form of the float field.
			kpi.setThroughput(getDoubleValueFromFloat(protoKpi.th));
			kpi.setSegmentsOut(getValue(protoKpi.seg_out));
			kpi.setAcknowledgementsIn(getValue(protoKpi.ack_in));
			kpi.setRetransmitted(getValue(protoKpi.retrans));
			kpi.setRetransmittedSack(getValue(protoKpi.retrans_sack));
			kpi.setRetransmittedRto(getValue(protoKpi.retrans_rto));
			kpi.setGeoIpAs(getValue(protoKpi.geoip_as));
			kpi.setGeoIpCountry(getValue(protoKpi.geoip_country));
			kpi.setGeoIpCity(getValue(protoKpi.geoip_city));
			kpi.setUserAgent(getValue(protoKpi.user_agent));
			
			// The url is not stored as received: only its scheme and host are kept, and the port
			// is split out into a separate field.
			String url = getValue(protoKpi.url);
			// With no url in the message, neither setPort nor setUrl is called, and both stay at
			// whatever ShooterKpiPart starts with.
			if(url != null)
			{
				// A string java.net.URL rejects, such as one with no scheme or an unknown scheme,
				// throws MalformedURLException. That exception is swallowed here, so port and url
				// are both left unset and the conversion of the remaining fields goes on.
				try {
					// Parsing happens before either setter runs, so a failure can never leave the
					// port set without the url, or the url without the port.
					URL formatUrl = new URL(url);
					// URL.getPort returns the explicit port, or -1 when the string names none. For
					// example, scheme http with host h, port 8080 and path /a stores 8080, while
					// the same string without :8080 stores -1.
					kpi.setPort(formatUrl.getPort());
					kpi.setUrl(formatUrl.getProtocol() + "://" + formatUrl.getHost());
				} catch (MalformedURLException e) {
					// No log
				}
			}

			// Window sizes, RTT and jitter values in milliseconds or bytes go through
			// getLongValueFromInt32, matching the long-typed setters.
			kpi.setTcpOptions(getValue(protoKpi.tcp_options));
			kpi.setInitialReceiverWindowSize(getLongValueFromInt32(protoKpi.init_rwin_b));
			kpi.setMaximumReceiverWindowSize(getLongValueFromInt32(protoKpi.max_rwin_b));
			kpi.setNumberRtt(getValue(protoKpi.nb_rtt));
			kpi.setRttMinimum(getLongValueFromInt32(protoKpi.rtt_min_ms));
			kpi.setRttAverage(getLongValueFromInt32(protoKpi.rtt_avg_ms));
			kpi.setRttMaximum(getLongValueFromInt32(protoKpi.rtt_max_ms));
			kpi.setJitterMinimum(getLongValueFromInt32(protoKpi.jitter_min_ms));
			kpi.setJitterAverage(getLongValueFromInt32(protoKpi.jitter_avg_ms));
			kpi.setJitterMaximum(getLongValueFromInt32(protoKpi.jitter_max_ms));
			kpi.setNumberSyn(getValue(protoKpi.nb_syn));
			kpi.setNumberSynAck(getValue(protoKpi.nb_synack));
			// Root-cause percentages and kbps throughputs are int32 on the wire but go through
			// getDoubleValueFromInt32, so the setters receive doubles.
			kpi.setRootCauseAnalysisRwinPercent(getDoubleValueFromInt32(protoKpi.rca_rwin_percent));
			kpi.setRootCauseAnalysisCongestionPercent(getDoubleValueFromInt32(protoKpi.rca_congestion_percent));
			kpi.setRootCauseAnalysisStallPercent(getDoubleValueFromInt32(protoKpi.rca_stall_percent));
			kpi.setRootCauseAnalysisRetransPercent(getDoubleValueFromInt32(protoKpi.rca_retrans_percent));
			kpi.setRootCauseAnalysisCwndPercent(getDoubleValueFromInt32(protoKpi.rca_cwnd_percent));
			kpi.setTargetRtt(getLongValueFromInt32(protoKpi.target_rtt_ms));
			kpi.setAchievableThroughput(getDoubleValueFromInt32(protoKpi.achievable_throughput_kbps));
			kpi.setEndId(getValue(protoKpi.terminaison_id));
			kpi.setPercentile10Throughput(getDoubleValueFromInt32(protoKpi.percentile10_throughput_kbps));
			kpi.setPercentile50Throughput(getDoubleValueFromInt32(protoKpi.percentile50_throughput_kbps));
			kpi.setPercentile90Throughput(getDoubleValueFromInt32(protoKpi.percentile90_throughput_kbps));
			kpi.setPercentile10Rtt(getLongValueFromInt32(protoKpi.percentile10_rtt_ms));
			kpi.setPercentile50Rtt(getLongValueFromInt32(protoKpi.percentile50_rtt_ms));
			kpi.setPercentile90Rtt(getLongValueFromInt32(protoKpi.percentile90_rtt_ms));
			kpi.setPercentile10Rwin(getLongValueFromInt32(protoKpi.percentile10_rwin_b));
			kpi.setPercentile50Rwin(getLongValueFromInt32(protoKpi.percentile50_rwin_b));
			kpi.setPercentile90Rwin(getLongValueFromInt32(protoKpi.percentile90_rwin_b));
			kpi.setPercentile10Bif(getLongValueFromInt32(protoKpi.percentile10_bif_b));
			kpi.setPercentile50Bif(getLongValueFromInt32(protoKpi.percentile50_bif_b));
			kpi.setPercentile90Bif(getLongValueFromInt32(protoKpi.percentile90_bif_b));
			kpi.setPercentile10Interack(getLongValueFromInt32(protoKpi.percentile10_interack_ms));
			kpi.setPercentile50Interack(getLongValueFromInt32(protoKpi.percentile50_interack_ms));
			kpi.setPercentile90Interack(getLongValueFromInt32(protoKpi.percentile90_interack_ms));
			// Host load and test counters such as threads, memory, CPU and disk percentages are
			// copied without conversion, apart from the two kbps rates, which use the
			// int32-to-double helper.
			kpi.setThreadsNumber(getValue(protoKpi.threads));
			kpi.setThreadId(getValue(protoKpi.threadid));
			kpi.setMemoryLoadPercent(getValue(protoKpi.mem_percent));
			kpi.setCpuLoadPercent(getValue(protoKpi.cpu_percent));
			kpi.setNetThroughputRx(getDoubleValueFromInt32(protoKpi.net_throughput_rx_kbps));
			kpi.setNetThroughputTx(getDoubleValueFromInt32(protoKpi.net_throughput_tx_kbps));
			kpi.setNumberTests(getValue(protoKpi.tests));
			kpi.setWorkingDirectory(getValue(protoKpi.wd_percent));
			kpi.setVarDirectory(getValue(protoKpi.var_percent));
			kpi.setTcpState(getValue(protoKpi.tcp_state_machine));
			kpi.setTcpCongestion(getValue(protoKpi.tcp_cong));
			kpi.setRcaCause1(getValue(protoKpi.root_cause_analysis_1));
			kpi.setRcaCause2(getValue(protoKpi.root_cause_analysis_2));
			kpi.setRcaCause3(getValue(protoKpi.root_cause_analysis_3));
			kpi.setTcpCaState(getValue(protoKpi.tcp_congestion_control_machine));
			kpi.setRetransmittedPercent(getValue(protoKpi.percent_retrans));
			
			
			
			// The burst byte percentiles come in upload-sent, upload-received and download-sent
			// groups at the 10th, 50th and 90th percentiles. No download-received group is read
			// here.
			kpi.setPercentile10BurstUploadSentBytes(getValue(protoKpi.percentile10_burst_ul_sent_bytes));
			kpi.setPercentile50BurstUploadSentBytes(getValue(protoKpi.percentile50_burst_ul_sent_bytes));
			kpi.setPercentile90BurstUploadSentBytes(getValue(protoKpi.percentile90_burst_ul_sent_bytes));
			
			kpi.setPercentile10BurstUploadReceivedBytes(getValue(protoKpi.percentile10_burst_ul_received_bytes));
			kpi.setPercentile50BurstUploadReceivedBytes(getValue(protoKpi.percentile50_burst_ul_received_bytes));
			kpi.setPercentile90BurstUploadReceivedBytes(getValue(protoKpi.percentile90_burst_ul_received_bytes));
			
			kpi.setPercentile10BurstDownloadSentBytes(getValue(protoKpi.percentile10_burst_dl_sent_bytes));
			kpi.setPercentile50BurstDownloadSentBytes(getValue(protoKpi.percentile50_burst_dl_sent_bytes));
			kpi.setPercentile90BurstDownloadSentBytes(getValue(protoKpi.percentile90_burst_dl_sent_bytes));
			
			// Fifteen free-form custom strings are copied one to one, by matching number, with no
			// parsing.
			kpi.setMscoreCustomString1(getValue(protoKpi.mscore_custom_string_1));
			kpi.setMscoreCustomString2(getValue(protoKpi.mscore_custom_string_2));
			kpi.setMscoreCustomString3(getValue(protoKpi.mscore_custom_string_3));
			kpi.setMscoreCustomString4(getValue(protoKpi.mscore_custom_string_4));
			kpi.setMscoreCustomString5(getValue(protoKpi.mscore_custom_string_5));
			kpi.setMscoreCustomString6(getValue(protoKpi.mscore_custom_string_6));
			kpi.setMscoreCustomString7(getValue(protoKpi.mscore_custom_string_7));
			kpi.setMscoreCustomString8(getValue(protoKpi.mscore_custom_string_8));
			kpi.setMscoreCustomString9(getValue(protoKpi.mscore_custom_string_9));
			kpi.setMscoreCustomString10(getValue(protoKpi.mscore_custom_string_10));
			kpi.setMscoreCustomString11(getValue(protoKpi.mscore_custom_string_11));
			kpi.setMscoreCustomString12(getValue(protoKpi.mscore_custom_string_12));
			kpi.setMscoreCustomString13(getValue(protoKpi.mscore_custom_string_13));
			kpi.setMscoreCustomString14(getValue(protoKpi.mscore_custom_string_14));
			kpi.setMscoreCustomString15(getValue(protoKpi.mscore_custom_string_15));
			
			// The version string and the jitter-buffer underrun and overflow counters are copied
			// unchanged.
			kpi.setMscoreVersion(getValue(protoKpi.mscore_version));
			kpi.setJitterBufferUnderun(getValue(protoKpi.jitter_buffer_underrun));
			kpi.setJitterBufferOverflow(getValue(protoKpi.jitter_buffer_overflow));
			
			// Process identifier, score and service access are the last fields copied before the
			// part is returned.
			kpi.setProcessIdentifier(getValue(protoKpi.process_identifier));
			kpi.setMeanOpinionScore(getValue(protoKpi.score));
			kpi.setServiceAccess(getValue(protoKpi.service_access));
		}

		// The returned object is the instance created above, filled in full when the message was
		// non-null and untouched otherwise.
		return kpi;
	}

	/**
	 * Builds a message for sending from a part. Unlike the reverse direction, a null part yields
	 * null here, not an empty message.
	 */
	@Override
	public Shooter generateProtocolBufferFromKpi(ShooterKpiPart kpi)
	{
		// Only a non-null part is read, since every builder call below dereferences kpi.
		if(kpi != null)
		{
			// A new builder is made on each call, so no field values carry over between
			// conversions.
			Shooter.Builder protoKpiBuilder = new Shooter.Builder();

			// Each getProto getter is passed through getValue before it reaches the builder setter
			// of the same name. The url field here comes from getProtoUrl, while the forward
			// direction stored only the scheme and host plus a separate port.
			protoKpiBuilder
				.terminaison_id(getValue(kpi.getProtoEndId()))
				.terminaison_codemsg(getValue(kpi.getProtoTerminaisonCode()))
				.date_iso8601_with_timezone(getValue(kpi.getProtoDateMscore()))
				.ip_src_port_src(getValue(kpi.getProtoIpPortSource()))
				.ip_dst_port_dst(getValue(kpi.getProtoIpPortDestination()))
				.sid(getValue(kpi.getProtoSid()))
				.th_type_id(getValue(kpi.getProtoThroughputTypeId()))
				.volume_b(getValue(kpi.getProtoVolume()))
				.tcp_cong(getValue(kpi.getProtoTcpCongestion()))
				.time_elapsed_ms(getValue(kpi.getProtoTimeElapsed()))
				.th(getValue(kpi.getProtoThroughputFloat()))
				.seg_out(getValue(kpi.getProtoSegmentsOut()))
				.ack_in(getValue(kpi.getProtoAcknowledgementsIn()))
				.retrans(getValue(kpi.getProtoRetransmitted()))
				.retrans_sack(getValue(kpi.getProtoRetransmittedSack()))
				.retrans_rto(getValue(kpi.getProtoRetransmittedRto()))
				.geoip_as(getValue(kpi.getProtoGeoIpAs()))
				.geoip_country(getValue(kpi.getProtoGeoIpCountry()))
				.geoip_city(getValue(kpi.getProtoGeoIpCity()))
				.user_agent(getValue(kpi.getProtoUserAgent()))
				.url(getValue(kpi.getProtoUrl()))
				.tcp_options(getValue(kpi.getProtoTcpOptions()))
				.init_rwin_b(getValue(kpi.getProtoInitialReceiverWindowSize()))
				.max_rwin_b(getValue(kpi.getProtoMaximumReceiverWindowSize()))
				.nb_rtt(getValue(kpi.getProtoNumberRtt()))
				.rtt_min_ms(getValue(kpi.getProtoRttMinimum()))
				.rtt_avg_ms(getValue(kpi.getProtoRttAverage()))
				.rtt_max_ms(getValue(kpi.getProtoRttMaximum()))
				.jitter_min_ms(getValue(kpi.getProtoJitterMinimum()))
				.jitter_avg_ms(getValue(kpi.getProtoJitterAverage()))
				.jitter_max_ms(getValue(kpi.getProtoJitterMaximum()))
				.nb_syn(getValue(kpi.getProtoNumberSyn()))
				.nb_synack(getValue(kpi.getProtoNumberSynAck()))
				.rca_rwin_percent(getValue(kpi.getProtoRootCauseAnalysisRwinPercent()))
				.rca_congestion_percent(getValue(kpi.getProtoRootCauseAnalysisCongestionPercent()))
				.rca_stall_percent(getValue(kpi.getProtoRootCauseAnalysisStallPercent()))
				.rca_retrans_percent(getValue(kpi.getProtoRootCauseAnalysisRetransPercent()))
				.rca_cwnd_percent(getValue(kpi.getProtoRootCauseAnalysisCwndPercent()))
				.target_rtt_ms(getValue(kpi.getProtoTargetRtt()))
				.achievable_throughput_kbps(getValue(kpi.getProtoAchievableThroughput()))
				.percentile10_throughput_kbps(getValue(kpi.getProtoPercentile10Throughput()))
				.percentile50_throughput_kbps(getValue(kpi.getProtoPercentile50Throughput()))
				.percentile90_throughput_kbps(getValue(kpi.getProtoPercentile90Throughput()))
				.percentile10_rtt_ms(getValue(kpi.getProtoPercentile10Rtt()))
				.percentile50_rtt_ms(getValue(kpi.getProtoPercentile50Rtt()))
				.percentile90_rtt_ms(getValue(kpi.getProtoPercentile90Rtt()))
				.percentile10_rwin_b(getValue(kpi.getProtoPercentile10Rwin()))
				.percentile50_rwin_b(getValue(kpi.getProtoPercentile50Rwin()))
				.percentile90_rwin_b(getValue(kpi.getProtoPercentile90Rwin()))
				.percentile10_bif_b(getValue(kpi.getProtoPercentile10Bif()))
				.percentile50_bif_b(getValue(kpi.getProtoPercentile50Bif()))
				.percentile90_bif_b(getValue(kpi.getProtoPercentile90Bif()))
				.percentile10_interack_ms(getValue(kpi.getProtoPercentile10Interack()))
				.percentile50_interack_ms(getValue(kpi.getProtoPercentile50Interack()))
				.percentile90_interack_ms(getValue(kpi.getProtoPercentile90Interack()))
				.threads(getValue(kpi.getProtoThreadsNumber()))
				.threadid(getValue(kpi.getProtoThreadId()))
				.mem_percent(getValue(kpi.getProtoMemoryLoadPercent()))
				.cpu_percent(getValue(kpi.getProtoCpuLoadPercent()))
				.net_throughput_rx_kbps(getValue(kpi.getProtoNetThroughputRx()))
				.net_throughput_tx_kbps(getValue(kpi.getProtoNetThroughputTx()))
				.tests(getValue(kpi.getProtoNumberTests()))
				.wd_percent(getValue(kpi.getProtoWorkingDirectory()))
				.var_percent(getValue(kpi.getProtoVarDirectory()))
				.tcp_congestion_control_machine(getValue(kpi.getProtoTcpCaState()))
				.tcp_congestion_control_machine(getValue(kpi.getProtoTcpCaState()))
				.root_cause_analysis_1(getValue(kpi.getProtoRcaCause1()))
				.root_cause_analysis_2(getValue(kpi.getProtoRcaCause2()))
				.root_cause_analysis_3(getValue(kpi.getProtoRcaCause3()))
				.tcp_state_machine(getValue(kpi.getProtoTcpState()))
				.percent_retrans(getValue(kpi.getProtoRetransmittedPercent()))
				
				.percentile10_burst_ul_sent_bytes(getValue(kpi.getProtoPercentile10BurstUploadSentBytes()))
				.percentile50_burst_ul_sent_bytes(getValue(kpi.getProtoPercentile50BurstUploadSentBytes()))
				.percentile90_burst_ul_sent_bytes(getValue(kpi.getProtoPercentile90BurstUploadSentBytes()))
				
				.percentile10_burst_ul_received_bytes(getValue(kpi.getProtoPercentile10BurstUploadReceivedBytes()))
				.percentile50_burst_ul_received_bytes(getValue(kpi.getProtoPercentile50BurstUploadReceivedBytes()))
				.percentile90_burst_ul_received_bytes(getValue(kpi.getProtoPercentile90BurstUploadReceivedBytes()))
				
				.percentile10_burst_dl_sent_bytes(getValue(kpi.getProtoPercentile10BurstDownloadSentBytes()))
				.percentile50_burst_dl_sent_bytes(getValue(kpi.getProtoPercentile50BurstDownloadSentBytes()))
				.percentile90_burst_dl_sent_bytes(getValue(kpi.getProtoPercentile90BurstDownloadSentBytes()))
				
				.mscore_custom_string_1(getValue(kpi.getProtoMscoreCustomString1()))
				.mscore_custom_string_2(getValue(kpi.getProtoMscoreCustomString2()))
				.mscore_custom_string_3(getValue(kpi.getProtoMscoreCustomString3()))
				.mscore_custom_string_4(getValue(kpi.getProtoMscoreCustomString4()))
				.mscore_custom_string_5(getValue(kpi.getProtoMscoreCustomString5()))
				.mscore_custom_string_6(getValue(kpi.getProtoMscoreCustomString6()))
				.mscore_custom_string_7(getValue(kpi.getProtoMscoreCustomString7()))
				.mscore_custom_string_8(getValue(kpi.getProtoMscoreCustomString8()))
				.mscore_custom_string_9(getValue(kpi.getProtoMscoreCustomString9()))
				.mscore_custom_string_10(getValue(kpi.getProtoMscoreCustomString10()))
				.mscore_custom_string_11(getValue(kpi.getProtoMscoreCustomString11()))
				.mscore_custom_string_12(getValue(kpi.getProtoMscoreCustomString12()))
				.mscore_custom_string_13(getValue(kpi.getProtoMscoreCustomString13()))
				.mscore_custom_string_14(getValue(kpi.getProtoMscoreCustomString14()))
				.mscore_custom_string_15(getValue(kpi.getProtoMscoreCustomString15()))
				
				.mscore_version(getValue(kpi.getProtoMscoreVersion()))
				.jitter_buffer_underrun(getValue(kpi.getProtoJitterBufferUnderun()))
				.jitter_buffer_overflow(getValue(kpi.getProtoJitterBufferOverflow()))
				
				.process_identifier(getValue(kpi.getProtoProcessIdentifier()))
				.score(getValue(kpi.getProtoMeanOpinionScore()))
			
				.service_access(getValue(kpi.getProtoServiceAccess()));

			// build() turns the filled builder into the Shooter message that is returned to the
			// caller.
			return protoKpiBuilder.build();
		}
		else
			return null;
	}
}
