package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQVideoKpi;
import com.v3d.equalcore.internal.kpi.part.EQVideoKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.VideoStreaming;

/**
 * Video streaming KPI.
 */
public class VideoKpiPojoAdapter implements KpiProtoAdapter<EQVideoKpi, Kpi> {

    @Override
    public EQVideoKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQVideoKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQVideoKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .videoStreaming(build(kpi.getVideoKpiPart()))
                .build();
    }

    private static VideoStreaming build(EQVideoKpiPart part) {
        if (part == null) {
            return null;
        }
        return new VideoStreaming.Builder()
                .end_id(ProtocolBufferWrapper.getValue(part.getProtoEndId()))
                .extended_code(ProtocolBufferWrapper.getValue(part.getProtoExtendedCode()))
                .terminaison_code(ProtocolBufferWrapper.getValue(part.getProtoTerminaisonCode()))
                .volume(ProtocolBufferWrapper.getValue(part.getProtoVolume()))
                .buffering_count(ProtocolBufferWrapper.getValue(part.getProtoBufferingCount()))
                .throughput_min_buffering(ProtocolBufferWrapper.getValue(part.getProtoThroughputMinBuffering()))
                .throughput_buffering(ProtocolBufferWrapper.getValue(part.getProtoThroughputBuffering()))
                .throughput_max_buffering(ProtocolBufferWrapper.getValue(part.getProtoThroughputMaxBuffering()))
                .throughput_min_reproduction(ProtocolBufferWrapper.getValue(part.getProtoThroughputMinReproduction()))
                .throughput_reproduction(ProtocolBufferWrapper.getValue(part.getProtoThroughputReproduction()))
                .throughput_max_reproduction(ProtocolBufferWrapper.getValue(part.getProtoThroughputMaxReproduction()))
                .rtt_min_buffering(ProtocolBufferWrapper.getValue(part.getProtoRttMinBuffering()))
                .rtt_average_buffering(ProtocolBufferWrapper.getValue(part.getProtoRttAverageBuffering()))
                .rtt_max_buffering(ProtocolBufferWrapper.getValue(part.getProtoRttMaxBuffering()))
                .rtt_min_reproduction(ProtocolBufferWrapper.getValue(part.getProtoRttMinReproduction()))
                .rtt_average_reproduction(ProtocolBufferWrapper.getValue(part.getProtoRttAverageReproduction()))
                .rtt_max_reproduction(ProtocolBufferWrapper.getValue(part.getProtoRttMaxReproduction()))
                .service(ProtocolBufferWrapper.getValue(part.getProtoService()))
                .protocol(ProtocolBufferWrapper.getValue(part.getProtoProtocol()))
                .video_id(ProtocolBufferWrapper.getValue(part.getProtoVideoId()))
                .duration(ProtocolBufferWrapper.getValue(part.getProtoDuration()))
                .pdp_setup_time(ProtocolBufferWrapper.getValue(part.getProtoPdpSetupTime()))
                .service_access_time(ProtocolBufferWrapper.getValue(part.getProtoServiceAccessTime()))
                .init_buffering_time(ProtocolBufferWrapper.getValue(part.getProtoInitBufferingTime()))
                .reproduction_time(ProtocolBufferWrapper.getValue(part.getProtoReproductionTime()))
                .tiredown_time(ProtocolBufferWrapper.getValue(part.getProtoTiredownTime()))
                .pdp_release_time(ProtocolBufferWrapper.getValue(part.getProtoPdpReleaseTime()))
                .rebuffering_time(ProtocolBufferWrapper.getValue(part.getProtoRebufferingTime()))
                .session_time(ProtocolBufferWrapper.getValue(part.getProtoSessionTime()))
                .activity_time(ProtocolBufferWrapper.getValue(part.getProtoActivityTime()))
                .col(ProtocolBufferWrapper.getValue(part.getProtocol()))
                .quality_start(ProtocolBufferWrapper.getValue(part.getProtoQualityStart()))
                .quality_end(ProtocolBufferWrapper.getValue(part.getProtoQualityEnd()))
                .quality_change_number(ProtocolBufferWrapper.getValue(part.getProtoQualityChangeNumber()))
                .build();
    }
}
