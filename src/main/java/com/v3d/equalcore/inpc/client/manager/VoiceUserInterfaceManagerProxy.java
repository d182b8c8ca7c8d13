/*
 * Implements EQVoiceManager by splitting calls between two collaborators given to the constructor.
 * Voice statistics queries (call issues, general information, top contacts) go to the VoiceAIDL
 * connector. Clearing stored voice data and registering or unregistering instant-data listeners go
 * to the InstantDataClient. The overloads without a subscription id pass null for that argument,
 * and those with one box it before delegating. Nothing is kept besides the two references.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.EQVoiceManager;
import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.external.manager.result.data.cube.EQTopContacts;
import com.v3d.equalcore.external.manager.result.data.cube.EQTopContactsFiltering;
import com.v3d.equalcore.external.manager.result.data.cube.EQTopContactsGrouping;
import com.v3d.equalcore.external.manager.result.data.cube.EQVoiceCallIssues;
import com.v3d.equalcore.external.manager.result.data.cube.EQVoiceGeneralInformation;
import com.v3d.equalcore.inpc.client.endpoint.InstantDataClient;
import com.v3d.equalcore.inpc.client.endpoint.VoiceAIDL;

public class VoiceUserInterfaceManagerProxy implements EQVoiceManager, Availability {

	public final VoiceAIDL mVoiceUserInterfaceCubeConnector;
	/**
	 * Unlike the connector field, this one is not final; clearing and listener calls read it on
	 * each use, so reassigning it moves those operations to the new client.
	 */
	public InstantDataClient mInstantDataUserInterfaceAIDL;
	
	public VoiceUserInterfaceManagerProxy(VoiceAIDL inVoiceUserInterfaceCubeConnector, InstantDataClient inInstantDataUserInterfaceAIDL) {
		mVoiceUserInterfaceCubeConnector = inVoiceUserInterfaceCubeConnector;
		mInstantDataUserInterfaceAIDL = inInstantDataUserInterfaceAIDL;
	}
	
    @Override
    public boolean isAvailable() {
        // Always true
        return true;
    }
    
	/**
	 * Forwards to clearVoiceData on the instant-data client, not the connector, and returns that
	 * client's boolean unchanged.
	 */
	public boolean clearVoiceDate(long inBeforeDate) {
		return mInstantDataUserInterfaceAIDL.clearVoiceData(inBeforeDate);
	}

	public EQVoiceCallIssues getCallIssues(long inTimeReference) {
		return mVoiceUserInterfaceCubeConnector.getCallIssues(inTimeReference, null);
	}

	public EQVoiceGeneralInformation getGeneralInformation(long inTimeReference) {
		return mVoiceUserInterfaceCubeConnector.getGeneralInformation(inTimeReference, null);
	}

	public EQTopContacts getTopContacts(EQTopContactsGrouping inGroupingType, long inTimeReference) {
		return mVoiceUserInterfaceCubeConnector.getTopContacts(inGroupingType, inTimeReference, null);
	}

	/**
	 * Registration and removal both go to the same client's voice-listener methods, so a listener
	 * added here is removed through unregisterInstantDataListener on this proxy.
	 */
	public void registerInstantDataListener(EQInstantDataListener inInstantDataListener) {
		mInstantDataUserInterfaceAIDL.registerVoiceListener(inInstantDataListener);
	}

	public void unregisterInstantDataListener(EQInstantDataListener inInstantDataListener) {
		mInstantDataUserInterfaceAIDL.unregisterVoiceListener(inInstantDataListener);
	}

	public EQVoiceCallIssues getCallIssues(long inTimeReference, int inSubscriptionId) {
		return mVoiceUserInterfaceCubeConnector.getCallIssues(inTimeReference, Integer.valueOf(inSubscriptionId));
	}

	public EQVoiceGeneralInformation getGeneralInformation(long inTimeReference, int inSubscriptionId) {
		// The int is boxed by the compiler here, matching the explicit Integer.valueOf used by the
		// other subscription overloads.
		return mVoiceUserInterfaceCubeConnector.getGeneralInformation(inTimeReference, inSubscriptionId);
	}

	public EQTopContacts getTopContacts(EQTopContactsGrouping inGroupingType, long inTimeReference, int inSubscriptionId) {
		return mVoiceUserInterfaceCubeConnector.getTopContacts(inGroupingType, inTimeReference, Integer.valueOf(inSubscriptionId));
	}

	public EQTopContacts getTopContacts(EQTopContactsGrouping inGroupingType, EQTopContactsFiltering inFilterType, long inTimeReference, int inSubscriptionId){
		// Passes null as the limit; the overload below passes the boxed inLimit instead, so
		// inLimit 10 becomes Integer 10.
		return mVoiceUserInterfaceCubeConnector.getFilteredTopContacts(inGroupingType, inFilterType, inTimeReference, inSubscriptionId, null);
	}

	public EQTopContacts getTopContacts(EQTopContactsGrouping inGroupingType, EQTopContactsFiltering inFilterType, long inTimeReference, int inSubscriptionId, int inLimit){
		return mVoiceUserInterfaceCubeConnector.getFilteredTopContacts(inGroupingType, inFilterType, inTimeReference, inSubscriptionId, Integer.valueOf(inLimit));
	}
}
