/*
 * Serves hands-free usage records and per-category duration maps by forwarding each query to a
 * hands-free endpoint. Listener registration and clearing go to the shared instant-data client.
 * Every query method ends in an endpoint call whose last argument is the SIM slot: the interface's
 * two-argument forms pass null there, and the slot variants pass their int. The raw-Map interface
 * methods go through public getTyped helpers that return the endpoint's HashMap with its key type
 * visible. Both references come from the constructor, and no other state is held.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.EQHandsFreeManager;
import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.external.manager.result.data.full.EQHandsFreeData;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeVoiceStatus;
import com.v3d.equalcore.external.manager.result.enums.ProximityType;
import com.v3d.equalcore.inpc.client.endpoint.HandsFreeEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.InstantDataClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link EQHandsFreeManager} for cross process use
 *
 */
public class HandsFreeManagerProxy implements EQHandsFreeManager, Availability {

	/**
	 * Hands Free Cube Connector
	 */
	public final HandsFreeEndpoint mHandsFreeCube;
	/**
	 * Not final, unlike the hands-free endpoint, so it can be replaced after construction; the
	 * listener and clear methods read it at each call.
	 */
	public InstantDataClient mInstantDataUserInterfaceAIDL;

	/**
	 * Constructor
	 * @param mHandsFreeCube User Interface Hands Free Connector
	 */
	public HandsFreeManagerProxy(HandsFreeEndpoint mHandsFreeCube,
                                 InstantDataClient instantDataUserInterfaceAIDL) {
		this.mHandsFreeCube = mHandsFreeCube;
        this.mInstantDataUserInterfaceAIDL = instantDataUserInterfaceAIDL;
    }

	@Override
	public List<EQHandsFreeData> listHandsFreeData(Long startTimestamp, Long endTimestamp) {
		// The endpoint method is named getHandsFreeDataList, not listHandsFreeData; null fills the
		// slot position.
		return mHandsFreeCube.getHandsFreeDataList(startTimestamp, endTimestamp, null);
	}

	public List<EQHandsFreeData> listHandsFreeData(Long startTimestamp, Long endTimestamp, int simSlotId) {
		// The int slot is boxed into the same endpoint parameter that takes null above, so this
		// overload always sends a concrete slot.
		return mHandsFreeCube.getHandsFreeDataList(startTimestamp, endTimestamp, simSlotId);
	}

	/**
	 * The interface declares a raw Map, so each raw method forwards to its getTyped twin. The
	 * twin returns the endpoint's typed HashMap, and both end in the same endpoint call with a
	 * null slot.
	 */
	@SuppressWarnings({ "rawtypes" })
	@Override
	public Map getDurationByNetstate(Long startTimestamp, Long endTimestamp) {
		return getTypedDurationByNetstate(startTimestamp, endTimestamp);
	}

	/**
	 * Keyed by EQNetworkStatus; callers holding this class rather than the interface can use it to
	 * avoid casting the raw Map.
	 */
	public HashMap<EQNetworkStatus, Long> getTypedDurationByNetstate(Long startTimestamp, Long endTimestamp) {
		return mHandsFreeCube.getNetworkStatusMap(startTimestamp, endTimestamp, null);
	}

	@SuppressWarnings({ "rawtypes" })
	@Override
	public Map getDurationByAggregateBearer(Long startTimestamp, Long endTimestamp) {
		return getTypedDurationByAggregateBearer(startTimestamp, endTimestamp);
	}

	/**
	 * Keyed by EQNetworkGeneration, so the aggregate-bearer durations are the endpoint's
	 * network-generation map.
	 */
	public HashMap<EQNetworkGeneration, Long> getTypedDurationByAggregateBearer(Long startTimestamp, Long endTimestamp) {
		return mHandsFreeCube.getNetworkGenerationMap(startTimestamp, endTimestamp, null);
	}

	@SuppressWarnings({ "rawtypes" })
	@Override
	public Map getDurationByWifiStatus(Long startTimestamp, Long endTimestamp) {
		return getTypedDurationByWifiStatus(startTimestamp, endTimestamp);
	}

	/**
	 * EQWiFiStatus keys, taken from getWiFiStatusMap with a null slot.
	 */
	public HashMap<EQWiFiStatus, Long> getTypedDurationByWifiStatus(Long startTimestamp, Long endTimestamp) {
		return mHandsFreeCube.getWiFiStatusMap(startTimestamp, endTimestamp, null);
	}

	@SuppressWarnings({ "rawtypes" })
	@Override
	public Map getDurationByHandsFreeType(Long startTimestamp, Long endTimestamp) {
		return getTypedDurationByHandsFreeType(startTimestamp, endTimestamp);
	}

	/**
	 * HandsFreeType keys, with no slot filter.
	 */
	public HashMap<HandsFreeType, Long> getTypedDurationByHandsFreeType(Long startTimestamp, Long endTimestamp) {
		return mHandsFreeCube.getHandsFreeTypeMap(startTimestamp, endTimestamp, null);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map getDurationByVoiceCallStatus(Long startTimestamp, Long endTimestamp) {
		return getTypedDurationByVoiceCallStatus(startTimestamp, endTimestamp);
	}

	/**
	 * HandsFreeVoiceStatus keys, from getVoiceStatusMap with a null slot.
	 */
	public HashMap<HandsFreeVoiceStatus, Long> getTypedDurationByVoiceCallStatus(Long startTimestamp, Long endTimestamp) {
		return mHandsFreeCube.getVoiceStatusMap(startTimestamp, endTimestamp, null);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map getDurationByUserLocation(Long startTimestamp, Long endTimestamp) {
		return getTypedDurationByUserLocation(startTimestamp, endTimestamp);
	}

	/**
	 * User-location durations come from getNetworkStatusSummary and share the EQNetworkStatus key
	 * type with the netstate map, but they are a separate endpoint call.
	 */
	public HashMap<EQNetworkStatus, Long> getTypedDurationByUserLocation(Long startTimestamp, Long endTimestamp) {
		return mHandsFreeCube.getNetworkStatusSummary(startTimestamp, endTimestamp, null);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map getDurationByProximityType(Long startTimestamp, Long endTimestamp) {
		return getTypedDurationByProximityType(startTimestamp, endTimestamp);
	}

	/**
	 * ProximityType keys from getProximityMap, with the slot left null.
	 */
	public HashMap<ProximityType, Long> getTypedDurationByProximityType(Long startTimestamp, Long endTimestamp) {
		return mHandsFreeCube.getProximityMap(startTimestamp, endTimestamp, null);
	}

	@Override
	public Map<Integer, Long> getDurationBySimSlotIdentifier(Long startTimestamp, Long endTimestamp) {
		// Already returns Map<Integer, Long>, so unlike the other interface queries it needs
		// neither a raw signature nor a getTyped helper.
		return mHandsFreeCube.getIdMap(startTimestamp, endTimestamp, null);
	}

	public Map<Integer, Long> getDurationBySimSlotIdentifier(Long startTimestamp, Long endTimestamp, int simSlotId) {
		// Slot variant of the same getIdMap call; the int goes where the method above passes null.
		return mHandsFreeCube.getIdMap(startTimestamp, endTimestamp, simSlotId);
	}

	/**
	 * The sim-slot overrides skip the getTyped helpers. They call the endpoint directly and return
	 * its HashMap as a typed Map.
	 */
	@Override
	public Map<EQNetworkStatus, Long> getDurationByNetstate(Long startTimestamp, Long endTimestamp, int simSlotId) {
		return mHandsFreeCube.getNetworkStatusMap(startTimestamp, endTimestamp, simSlotId);
	}

	@Override
	public Map<EQNetworkGeneration, Long> getDurationByAggregateBearer(Long startTimestamp, Long endTimestamp, int simSlotId) {
		return mHandsFreeCube.getNetworkGenerationMap(startTimestamp, endTimestamp, simSlotId);
	}

	@Override
	public Map<EQWiFiStatus, Long> getDurationByWifiStatus(Long startTimestamp, Long endTimestamp, int simSlotId) {
		return mHandsFreeCube.getWiFiStatusMap(startTimestamp, endTimestamp, simSlotId);
	}

	@Override
	public Map<ProximityType, Long> getDurationByProximityType(Long startTimestamp, Long endTimestamp, int simSlotId) {
		return mHandsFreeCube.getProximityMap(startTimestamp, endTimestamp, simSlotId);
	}

	@Override
	public Map<HandsFreeType, Long> getDurationByHandsFreeType(Long startTimestamp, Long endTimestamp, int simSlotId) {
		return mHandsFreeCube.getHandsFreeTypeMap(startTimestamp, endTimestamp, simSlotId);
	}

	@Override
	public Map<HandsFreeVoiceStatus, Long> getDurationByVoiceCallStatus(Long startTimestamp, Long endTimestamp, int simSlotId) {
		return mHandsFreeCube.getVoiceStatusMap(startTimestamp, endTimestamp, simSlotId);
	}

	@Override
	public Map<EQNetworkStatus, Long> getDurationByUserLocation(Long startTimestamp, Long endTimestamp, int simSlotId) {
		// Mirrors getTypedDurationByUserLocation with a slot: the same getNetworkStatusSummary
		// call, also keyed by EQNetworkStatus.
		return mHandsFreeCube.getNetworkStatusSummary(startTimestamp, endTimestamp, simSlotId);
	}

    @Override
    public boolean isAvailable() {
        // Always reports available, without touching either reference.
        return true;
    }

    @Override
    public void registerInstantDataListener(EQInstantDataListener listener) {
        // Registration is delegated to the shared client's hands-free listener method; the
        // hands-free endpoint never sees the listener.
        mInstantDataUserInterfaceAIDL.registerHandsFreeListener(listener);
    }

    @Override
    public void unregisterInstantDataListener(EQInstantDataListener listener) {
        mInstantDataUserInterfaceAIDL.unregisterHandsFreeListener(listener);
    }

    @Override
    public boolean clearHandsFreeData(long deleteBeforeTimestamp) {
        // Clearing goes through the instant-data client, not the hands-free endpoint, and its
        // boolean is returned as is.
        return mInstantDataUserInterfaceAIDL.clearHandsFreeData(deleteBeforeTimestamp);
    }
}
