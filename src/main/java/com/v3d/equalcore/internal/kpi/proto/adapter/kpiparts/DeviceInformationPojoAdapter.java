package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQDeviceKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.DeviceInformation;

/**
 * Device information of a KPI. The common part of every KPI only holds the Wi-Fi MAC address,
 * which the DeviceInformation message has no field for; the boot KPI sends the whole device part.
 */
public class DeviceInformationPojoAdapter implements KpiPartProtoAdapter<DeviceInformationKpiPart, DeviceInformation> {

    @Override
    public DeviceInformationKpiPart generateKpiFromProtocolBuffer(DeviceInformation proto) {
        throw new UnsupportedOperationException("DeviceInformation is only written");
    }

    @Override
    public DeviceInformation generateProtocolBufferFromKpi(DeviceInformationKpiPart part) {
        return part == null ? null : new DeviceInformation.Builder().build();
    }

    public DeviceInformation generateProtocolBufferFromDevice(EQDeviceKpiPart part) {
        if (part == null) {
            return null;
        }
        return new DeviceInformation.Builder()
                .application_name(ProtocolBufferWrapper.getValue(part.getProtoApplicationName()))
                .application_provider(ProtocolBufferWrapper.getValue(part.getProtoApplicationProvider()))
                .config_version(ProtocolBufferWrapper.getValue(part.getProtoConfigVersion()))
                .device_imei(ProtocolBufferWrapper.getValue(part.getProtoDeviceIMEI()))
                .device_number_of_sim_slot(ProtocolBufferWrapper.getValue(part.getProtoDeviceNumberOfSimSlot()))
                .device_uid(ProtocolBufferWrapper.getValue(part.getProtoDeviceUID()))
                .dqa_version_code(ProtocolBufferWrapper.getValue(part.getProtoDqaVersionCode()))
                .dqa_version_name(ProtocolBufferWrapper.getValue(part.getProtoDqaVersionName()))
                .firmware(ProtocolBufferWrapper.getValue(part.getProtoFirmware()))
                .internal_free_hdd_space(ProtocolBufferWrapper.getValue(part.getProtoInternalFreeHddSpace()))
                .internal_total_hdd_size(ProtocolBufferWrapper.getValue(part.getProtoInternalTotalHddSize()))
                .kernel_version(ProtocolBufferWrapper.getValue(part.getProtoKernelVersion()))
                .manufacturer(ProtocolBufferWrapper.getValue(part.getProtoManufacturer()))
                .model(ProtocolBufferWrapper.getValue(part.getProtoModel()))
                .multi_app(ProtocolBufferWrapper.getValue(part.getProtoMultiApp()))
                .opt_in(ProtocolBufferWrapper.getValue(part.getProtoOptIn()))
                .os_build(ProtocolBufferWrapper.getValue(part.getProtoOsBuild()))
                .os_sdk_version(ProtocolBufferWrapper.getValue(part.getProtoOsSdkVersion()))
                .os_version(ProtocolBufferWrapper.getValue(part.getProtoOsVersion()))
                .permissions(ProtocolBufferWrapper.getValue(part.getProtoPermissions()))
                .radio_layer_version(ProtocolBufferWrapper.getValue(part.getProtoRadioLayerVersion()))
                .relative_free_internal_hdd_space(ProtocolBufferWrapper.getValue(part.getProtoRelativeFreeInternalHddSpace()))
                .root(ProtocolBufferWrapper.getValue(part.getProtoRoot()))
                .screen_density(ProtocolBufferWrapper.getValue(part.getProtoScreenDensity()))
                .screen_height(ProtocolBufferWrapper.getValue(part.getProtoScreenHeight()))
                .screen_width(ProtocolBufferWrapper.getValue(part.getProtoScreenWidth()))
                .sdk_version(ProtocolBufferWrapper.getValue(part.getProtoSdkVersion()))
                .type_allocation_code(ProtocolBufferWrapper.getValue(part.getProtoTypeAllocationCode()))
                .os(ProtocolBufferWrapper.getValue(part.getProtoOs()))
                .build();
    }
}
