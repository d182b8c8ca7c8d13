package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.external.manager.result.enums.EQLocationStatus;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.Gps;

/**
 * Location of a KPI, both ways (the reverse geocoding reads it back).
 */
public class GpsPojoAdapter implements KpiPartProtoAdapter<EQGpsKpiPart, Gps> {

    @Override
    public EQGpsKpiPart generateKpiFromProtocolBuffer(Gps proto) {
        EQGpsKpiPart part = new EQGpsKpiPart();
        if (proto == null) {
            return part;
        }
        part.mLatitude = ProtocolBufferWrapper.getValue(proto.gps_lat);
        part.mLongitude = ProtocolBufferWrapper.getValue(proto.gps_lon);
        part.mAltitude = ProtocolBufferWrapper.getValue(proto.altitude);
        part.mAccuracy = ProtocolBufferWrapper.getValue(proto.accuracy);
        part.mAltitudeAccuracy = ProtocolBufferWrapper.getValue(proto.altitude_accuracy);
        part.mSpeed = ProtocolBufferWrapper.getValue(proto.speed);
        part.mProvider = ProtocolBufferWrapper.getValue(proto.provider);
        part.mTime = ProtocolBufferWrapper.getValue(proto.time);
        part.mDetailedLocation = ProtocolBufferWrapper.getValue(proto.detailed_location);
        part.mLocationConfidence = ProtocolBufferWrapper.getValue(proto.location_confidence);
        part.mAddress = ProtocolBufferWrapper.getValue(proto.address);
        part.mCity = ProtocolBufferWrapper.getValue(proto.city);
        part.mCountryCode = ProtocolBufferWrapper.getValue(proto.country_code);
        part.mZipCode = ProtocolBufferWrapper.getValue(proto.zip_code);
        Integer status = ProtocolBufferWrapper.getValue(proto.status);
        if (status != null && status >= 0 && status < EQLocationStatus.values().length) {
            part.mStatus = EQLocationStatus.values()[status];
        }
        return part;
    }

    @Override
    public Gps generateProtocolBufferFromKpi(EQGpsKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Gps.Builder()
                .gps_lat(ProtocolBufferWrapper.getValue(part.getProtoLatitude()))
                .gps_lon(ProtocolBufferWrapper.getValue(part.getProtoLongitude()))
                .address(ProtocolBufferWrapper.getValue(part.getAddress()))
                .city(ProtocolBufferWrapper.getValue(part.getCity()))
                .country_code(ProtocolBufferWrapper.getValue(part.getCountryCode()))
                .zip_code(ProtocolBufferWrapper.getValue(part.getZipCode()))
                .altitude(ProtocolBufferWrapper.getValue(part.getProtoAltitude()))
                .accuracy(ProtocolBufferWrapper.getValue(part.getProtoAccuracy()))
                .altitude_accuracy(ProtocolBufferWrapper.getValue(part.getProtoAltitudeAccuracy()))
                .speed(ProtocolBufferWrapper.getValue(part.getProtoSpeed()))
                .provider(ProtocolBufferWrapper.getValue(part.getProtoProvider()))
                .time(ProtocolBufferWrapper.getValue(part.getProtoTime()))
                .detailed_location(ProtocolBufferWrapper.getValue(part.getProtoDetailedLocation()))
                .location_confidence(ProtocolBufferWrapper.getValue(part.getProtoLocationConfidence()))
                .status(ProtocolBufferWrapper.getValue(part.getProtoStatus()))
                .build();
    }
}
