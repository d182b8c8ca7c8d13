/*
 * Compares the previous and current radio information lists and reports each detected change to a
 * DetectorListener. Only the first entry of each list is examined, and nothing is reported unless
 * the current entry carries SIM information with a slot index, from which a SimIdentifier is
 * built. With a previous entry present, network status, data status, network type, cell identity
 * and RSSI are compared in that order, each difference producing its own event. A RADIO_UPDATED
 * event then follows for every reportable current entry, even when there is no previous one. SIM
 * information changes are only logged.
 */
package com.v3d.equalcore.internal.provider;

import com.v3d.android.library.logger.EQLog;
import com.v3d.android.library.radio.radio.RadioInformationProviderCallback;
import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.android.library.radio.radio.model.NetworkType;
import com.v3d.android.library.radio.radio.model.RadioInformation;
import com.v3d.android.library.radio.sim.SimInformation;
import com.v3d.android.library.radio.sim.SimInformationProviderCallback;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQRadioBearerChanged;
import com.v3d.equalcore.internal.provider.events.EQRadioDataStateChanged;
import com.v3d.equalcore.internal.provider.events.EQRadioLocationChanged;
import com.v3d.equalcore.internal.provider.events.EQRadioNetstatChanged;
import com.v3d.equalcore.internal.provider.events.EQRadioRssiChanged;
import com.v3d.equalcore.internal.provider.events.RadioUpdated;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.radio.convert.DataStatusMapper;
import com.v3d.equalcore.internal.provider.radio.convert.NetworkStatusMapper;
import com.v3d.equalcore.internal.provider.radio.convert.TechnologyMapper;

import java.util.Arrays;
import java.util.List;

public class InformationEventDetector implements SimInformationProviderCallback, RadioInformationProviderCallback {

    public final DetectorListener listener;
    /**
     * Fixed-size list of the six event types that onRadioInformationsChanged can emit.
     */
    public static final List<EQKpiEvents> MONITORED_EVENTS = Arrays.asList(
            EQKpiEvents.RADIO_NETSTAT_CHANGED,
            EQKpiEvents.RADIO_BEARER_CHANGED,
            EQKpiEvents.RADIO_DATA_STATE_CHANGED,
            EQKpiEvents.RADIO_RSSI_CHANGED,
            EQKpiEvents.RADIO_LOCATION_CHANGED,
            EQKpiEvents.RADIO_UPDATED);

    public InformationEventDetector(DetectorListener listener) {
        this.listener = listener;
    }

    /**
     * A cell counts as changed when either the cid or the LacTac value differs, with null equal
     * only to null; e.g. cid 10 to 10 but LacTac 5 to 6 is a change.
     */
    private boolean hasCellChanged(CellInformation prevCell, CellInformation cell) {
        return !equalsNullable(prevCell.getCid(), cell.getCid())
                || !equalsNullable(prevCell.getLacTac(), cell.getLacTac());
    }

    /**
     * This check and the network status check both call equals on the previous value, so it must
     * be non-null; the network type check below tolerates null on either side.
     */
    private boolean hasDataStatusChanged(RadioInformation previous, RadioInformation current) {
        return !previous.getDataStatus().equals(current.getDataStatus());
    }

    private boolean hasNetworkStatusChanged(RadioInformation previous, RadioInformation current) {
        return !previous.getNetworkStatus().equals(current.getNetworkStatus());
    }

    private boolean hasNetworkTypeChanged(RadioInformation previous, RadioInformation current) {
        return !equalsNullable(previous.getNetworkType(), current.getNetworkType());
    }

    /**
     * A reading that disappears is not a change, while one that appears or differs is; e.g. null
     * to -85 counts, but -85 to null does not.
     */
    private boolean hasRssiChanged(CellInformation prevCell, CellInformation cell) {
        return cell.getRssiDbm() != null && !equalsNullable(prevCell.getRssiDbm(), cell.getRssiDbm());
    }


    @Override
    public void onRadioInformationsChanged(List<RadioInformation> previousInformations, List<RadioInformation> informations) {
        EQLog.v("InformationProviderEventDetector", "onRadioInformationsChanged(" + previousInformations+" + "+informations+")");
        // Empty lists map to null, and only index 0 is compared; any further entries are ignored.
        RadioInformation previous = previousInformations.isEmpty() ? null:previousInformations.get(0);
        RadioInformation current = informations.isEmpty() ? null:informations.get(0);
        if(current != null) {
            SimInformation sim = current.getSimInformation();
            if(sim != null) {
                Integer slotIndex = sim.getSlotIndex();
                // Without a slot index no identifier can be built, so no event is sent, not even
                // RADIO_UPDATED.
                if(slotIndex != null) {
                    Integer subscriptionIdentifier = sim.getSubscriptionIdentifier();
                    // A missing subscription id is passed as -1.
                    SimIdentifier identifier = new SimIdentifier(slotIndex, subscriptionIdentifier != null ? subscriptionIdentifier:-1);
                    // With no previous entry there is nothing to compare, so only the
                    // RADIO_UPDATED event below is sent.
                    if(previous != null) {
                        CellInformation prevCell = previous.getCellInformation();
                        CellInformation cell = current.getCellInformation();
                        // The netstat event carries both the old and new mapped statuses, whereas
                        // the data-state event carries only the new one.
                        if (hasNetworkStatusChanged(previous, current)) {

                            // Notifying the listener if the network status has changed
                            EQRadioNetstatChanged netstatChanged = new EQRadioNetstatChanged(
                                    NetworkStatusMapper.mapNetworkStatus(previous.getNetworkStatus()),
                                    NetworkStatusMapper.mapNetworkStatus(current.getNetworkStatus()),
                                    identifier
                            );
                            listener.onDetected(EQKpiEvents.RADIO_NETSTAT_CHANGED, netstatChanged, identifier);
                        }
                        if(hasDataStatusChanged(previous, current)) {
                            // Notifying the listener if the data status has changed
                            EQRadioDataStateChanged dataStateChanged = new EQRadioDataStateChanged(
                                    DataStatusMapper.mapDataStatus(current.getDataStatus()), identifier);
                            listener.onDetected(EQKpiEvents.RADIO_DATA_STATE_CHANGED, dataStateChanged, identifier);
                        }
                        // A network type changing to null is detected but yields no event, because
                        // the bearer event needs a type to map.
                        if(hasNetworkTypeChanged(previous, current)) {
                            NetworkType networkType = current.getNetworkType();
                            if(networkType != null) {
                                // The generation read from the network type is passed alongside it
                                // to pick the technology value.
                                EQNetworkType tech = TechnologyMapper.toTechnology(networkType, networkType.getGeneration());
                                EQRadioBearerChanged bearerChanged = new EQRadioBearerChanged(tech, identifier);
                                listener.onDetected(EQKpiEvents.RADIO_BEARER_CHANGED, bearerChanged, identifier);
                            }
                        }
                        // Location and RSSI checks are skipped when either side lacks cell
                        // information.
                        if(prevCell != null && cell != null) {
                            if(hasCellChanged(prevCell, cell)){
                                Integer cid = cell.getCid();
                                Integer lac = cell.getLacTac();
                                // A cell change is reported only when both the new cid and LacTac
                                // are known; moving to an unknown cell sends no location event.
                                if(cid != null && lac != null) {
                                    EQRadioLocationChanged locationChanged = new EQRadioLocationChanged(cid, lac, identifier);
                                    listener.onDetected(EQKpiEvents.RADIO_LOCATION_CHANGED, locationChanged, identifier);
                                }
                            }
                            if(hasRssiChanged(prevCell, cell)) {
                                Integer rssi = cell.getRssiDbm();
                                if(rssi != null) {
                                    EQRadioRssiChanged rssiChanged = new EQRadioRssiChanged(rssi, identifier);
                                    listener.onDetected(EQKpiEvents.RADIO_RSSI_CHANGED, rssiChanged, identifier);
                                }
                            }
                        }
                    }
                    // Sent after any change events, once per call that yields an identifier.
                    RadioUpdated update = new RadioUpdated(identifier);
                    listener.onDetected(EQKpiEvents.RADIO_UPDATED, update, identifier);
                }
            }
        }
    }

    @Override
    public void onSimInformationsChanged(List<? extends SimInformation> previousInformations, List<? extends SimInformation> informations) {
        EQLog.v("InformationProviderEventDetector", "onSimInformationsChanged(" + previousInformations+" + "+informations+")");
    }

    /**
     * Null-safe equality: two nulls are equal, a null never equals a non-null value, and identical
     * references short-circuit before equals.
     */
    public static <T> boolean equalsNullable(T a, T b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Receives each detected event together with the same identifier that was also passed to the
     * event's constructor.
     */
    public interface DetectorListener {
        void onDetected(EQKpiEvents event, EQKpiEventInterface eventKpi, SimIdentifier identifier);
    }

}
