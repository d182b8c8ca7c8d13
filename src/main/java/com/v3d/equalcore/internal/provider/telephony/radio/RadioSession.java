package com.v3d.equalcore.internal.provider.telephony.radio;

import android.content.Context;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.RawRadio;
import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.monitor.cell.extractor.gsm.CellIdExtractor;
import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.monitor.cell.extractor.gsm.LacExtractor;
import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.provider.CellSourceProvider;
import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.validator.CellIdValidator;
import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.validator.CellLacValidator;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

import java.util.List;

/**
 * Turns the radio readings of one slot into a radio KPI part ({@link #result}) when started.
 */
public class RadioSession {

    public final Context context;
    public final RadioFactory.Settings settings;
    public final CellSourceProvider cellSourceProvider;
    public final EQRadioKpiPart result = new EQRadioKpiPart();

    public RadioSession(Context context, RadioFactory.Settings settings, CellSourceProvider cellSourceProvider) {
        this.context = context;
        this.settings = settings;
        this.cellSourceProvider = cellSourceProvider;
    }

    public void start() {
        long now = System.currentTimeMillis();
        result.setTimestamp(now);
        result.setTelephonyNetworkType(settings.radioType);
        result.setTechnology(NetworkEnumMapper.NetworkTypeMapper.networkTypeFromCode(settings.radioType));
        result.setDataState(dataState(settings.dataState));
        String op = settings.networkOperator;
        if (op != null && op.length() > 3 && op.matches("\\d+")) {
            result.setMcc(Integer.valueOf(op.substring(0, 3)));
            result.setMnc(Integer.valueOf(op.substring(3)));
        }
        result.setNetState(netState(settings.serviceState));
        if (settings.serviceState != null) {
            result.setRadioOperatorName(settings.serviceState.getOperatorAlphaLong());
        }
        boolean cell = settings.cellLocation instanceof GsmCellLocation;
        if (cell) {
            GsmCellLocation location = (GsmCellLocation) settings.cellLocation;
            if (cellSourceProvider != null) {
                cellSourceProvider.getCellSource().update(location, now);
            }
            Integer cid = new CellIdExtractor().extract(location);
            Integer lac = new LacExtractor().extract(location);
            result.setCid(new CellIdValidator<GsmCellLocation>().validate(cid, location) ? cid : null);
            result.setLac(new CellLacValidator<GsmCellLocation>().validate(lac, location) ? lac : null);
        }
        Integer dbm = rssiDbm();
        result.setRssiDbm(dbm);
        result.setSource(cell ? (dbm != null ? RawRadio.Source.CELL_LOCATION_SIGNAL_STRENGTH : RawRadio.Source.CELL_LOCATION) : RawRadio.Source.NOT_AVAILABLE);
    }

    private Integer rssiDbm() {
        if (settings.signalStrength == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            List<CellSignalStrength> strengths = settings.signalStrength.getCellSignalStrengths();
            int dbm = strengths.isEmpty() ? Integer.MAX_VALUE : strengths.get(0).getDbm();
            return dbm == Integer.MAX_VALUE ? null : dbm;
        }
        int asu = settings.signalStrength.getGsmSignalStrength();
        return asu == 99 ? null : 2 * asu - 113;
    }

    private EQNetworkStatus netState(ServiceState state) {
        if (state == null) {
            return EQNetworkStatus.UNKNOWN;
        }
        switch (state.getState()) {
            case ServiceState.STATE_IN_SERVICE:
                if (!state.getRoaming()) {
                    return EQNetworkStatus.HOME_NETWORK;
                }
                Integer mcc = result.getProtoMcc();
                return settings.simPart == null || mcc == null ? EQNetworkStatus.ROAMING
                        : mcc == settings.simPart.getMcc() ? EQNetworkStatus.ROAMING_NATIONAL : EQNetworkStatus.ROAMING_INTERNATIONAL;
            case ServiceState.STATE_EMERGENCY_ONLY:
                return EQNetworkStatus.EMERGENCY_ONLY;
            case ServiceState.STATE_POWER_OFF:
                return EQNetworkStatus.AIRPLANE;
            default:
                return EQNetworkStatus.NO_SERVICE;
        }
    }

    private static EQDataStatus dataState(int state) {
        switch (state) {
            case TelephonyManager.DATA_CONNECTED:
                return EQDataStatus.CONNECTED;
            case TelephonyManager.DATA_CONNECTING:
                return EQDataStatus.CONNECTING;
            case TelephonyManager.DATA_SUSPENDED:
                return EQDataStatus.SUSPENDED;
            case TelephonyManager.DATA_DISCONNECTING:
                return EQDataStatus.DISCONNECTING;
            case TelephonyManager.DATA_DISCONNECTED:
                return EQDataStatus.DISCONNECTED;
            default:
                return EQDataStatus.UNKNOWN;
        }
    }
}
