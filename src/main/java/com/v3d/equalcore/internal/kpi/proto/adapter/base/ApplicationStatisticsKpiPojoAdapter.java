package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQApplicationStatisticsKpi;
import com.v3d.equalcore.internal.kpi.part.EQApplicationStatisticsKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.ApplicationStatistics;
import fr.v3d.model.proto.Kpi;

/**
 * Application statistics KPI.
 */
public class ApplicationStatisticsKpiPojoAdapter implements KpiProtoAdapter<EQApplicationStatisticsKpi, Kpi> {

    @Override
    public EQApplicationStatisticsKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQApplicationStatisticsKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQApplicationStatisticsKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .applicationStatistics(build(kpi.getApplicationStatisticsKpiPart()))
                .build();
    }

    private static ApplicationStatistics build(EQApplicationStatisticsKpiPart part) {
        if (part == null) {
            return null;
        }
        return new ApplicationStatistics.Builder()
                .free_field_info(ProtocolBufferWrapper.getValue(part.getProtoFreeFieldInfo()))
                .application_name(ProtocolBufferWrapper.getValue(part.getProtoApplicationName()))
                .package_name(ProtocolBufferWrapper.getValue(part.getProtoPackageName()))
                .application_version(ProtocolBufferWrapper.getValue(part.getProtoApplicationVersion()))
                .duration(ProtocolBufferWrapper.getValue(part.getProtoDuration()))
                .upload_volume(ProtocolBufferWrapper.getValue(part.getProtoUploadVolume()))
                .download_volume(ProtocolBufferWrapper.getValue(part.getProtoDownloadVolume()))
                .total_volume(ProtocolBufferWrapper.getValue(part.getProtoTotalVolume()))
                .volume_upload_foreground(ProtocolBufferWrapper.getValue(part.getProtoVolumeUploadForeground()))
                .volume_upload_background(ProtocolBufferWrapper.getValue(part.getProtoVolumeUploadBackground()))
                .volume_download_foreground(ProtocolBufferWrapper.getValue(part.getProtoVolumeDownloadForeground()))
                .volume_download_background(ProtocolBufferWrapper.getValue(part.getProtoVolumeDownloadBackground()))
                .total_use_duration(ProtocolBufferWrapper.getValue(part.getProtoTotalUseDuration()))
                .launches(ProtocolBufferWrapper.getValue(part.getProtoLaunches()))
                .volume_download_screen_on(ProtocolBufferWrapper.getValue(part.getProtoVolumeDownloadScreenOn()))
                .volume_upload_screen_on(ProtocolBufferWrapper.getValue(part.getProtoVolumeUploadScreenOn()))
                .average_throughput_download(ProtocolBufferWrapper.getValue(part.getProtoAverageThroughputDownload()))
                .maximum_throughput_download(ProtocolBufferWrapper.getValue(part.getProtoMaximumThroughputDownload()))
                .average_throughput_upload(ProtocolBufferWrapper.getValue(part.getProtoAverageThroughputUpload()))
                .maximum_throughput_upload(ProtocolBufferWrapper.getValue(part.getProtoMaximumThroughputUpload()))
                .activity_time_download(ProtocolBufferWrapper.getValue(part.getProtoActivityTimeDownload()))
                .activity_time_upload(ProtocolBufferWrapper.getValue(part.getProtoActivityTimeUpload()))
                .build();
    }
}
