package com.v3d.equalcore.internal.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.EQKpiOverloadInterface;
import com.v3d.equalcore.internal.api.FeatureSettings;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.FlagPairRule;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeSender;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.impl.device.DeviceInfo;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.utils.BootKpiHelper;
import com.v3d.equalcore.internal.utils.d0.PreferenceStore;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.HashMap;
import java.util.List;

/**
 * This class is in charge of saving settings, like OverloadKpi or Https
 * 
 *
 */
public class SettingsAgent extends AbstractManager<FlagPairRule> implements FeatureSettings
{
	/**
	 * Tag for logging
	 */
	public static final String TAG = "SDK-SETTINGS";
	
	/**
	 * DeviceUserProvider for user access into user info
	 */
	public final PermissionContext deviceProvider;
	
	/**
	 * AnonymousFilter for manage anonymous data
	 */
	public final KpiAnonymousFilter anonymousFilter;
	
	/**
	 * Store used to save custom choices
	 */
	public final PreferenceStore overloadStore;
	
	/**
	 * Overloaded KPI
	 */
	public final HashMap<String, String> mOverloadedKpis = new HashMap<String, String>();

	/**
	 * See {@link FeatureSettings#setLambert2Enabled(boolean)}
	 */
	public boolean mIsLambert2Dispatch = false;

	/**
	 * KPI Envelope
	 */
	public final KpiEnvelopeSender kpiSender = new KpiEnvelopeSender();
	
	/**
	 * UserInfo
	 */
	public final ManagerRegistry managerRegistry;
	
	/**
	 * Boot KPI builder
	 */
	public final BootKpiHelper bootKpiBuilder = new BootKpiHelper();
	
	/**
	 * SettingsAgent constructor, used for initialize few parameter needed.
	 * @param pContext The android context
	 * @param pConfig The settings configuration
	 * @param pDeviceUserProvider The DeviceUserProvider to can access device user info
	 * @param pAnonymousFilter The AnonymousFilter to can manage datas that are anonymous
	 * @param pManagerRegistry The manager registry
	 */
	public SettingsAgent(Context pContext, FlagPairRule pConfig, PermissionContext pDeviceUserProvider,
			KpiAnonymousFilter pAnonymousFilter, ManagerRegistry pManagerRegistry)
	{
		super(pContext, pConfig);
		
		overloadStore = new PreferenceStore(pContext);
		deviceProvider = pDeviceUserProvider;
		anonymousFilter = pAnonymousFilter;
		managerRegistry = pManagerRegistry;
	}
	
	/**
	 * Create a boot KPI for customer information if old or new value not null and have changed
	 * @param pOldValue : previous value
	 * @param pNewValue : new value
	 * @param pKpiId : KPI id
	 */
	public void sendCustomerInfoUpdate(String pOldValue, String pNewValue, String pKpiId)
	{
		// Sends only when the values differ, with null counted as a value: null to "x" and "x" to
		// null both send, while null to null or two equal strings send nothing.
		if((pOldValue != null && !pOldValue.equals(pNewValue)) || (pNewValue != null && !pNewValue.equals(pOldValue)))
		{
			//Send the kpi update
			Bundle data = new Bundle();
			// Boot KPIs are posted with "isResult" set to false, the same as the boot receiver and
			// the GPS boot task do.
			data.putSerializable("isResult", false);
			EQBootKpi kpi = bootKpiBuilder.createBootKpi(EQBootFlag.UPDATE_CUSTOMER_INFORMATION, managerRegistry.getProviderManager(), managerRegistry.getUserMetricsManager());
			// The helper returns the KPI to send, so the reassignment must be kept and the
			// returned object used.
			kpi = bootKpiBuilder.sanitizeMsisdn(kpi, pKpiId);
			kpiSender.send(kpi, data, managerRegistry);
		}
	}
	
	@Override
	public void start() {}

	@Override
	public void stop(@SuppressWarnings("unused") EQKpiEvents pKpiEventsManager) {}

	@Override
	public String getName() { return "AGENT-SETTINGS"; }
	
	public boolean isLz4FormatEnabled()
	{
		// LZ4 compression reads the rule's KPI compression flag.
		return getConfig().isKpiCompression();
	}
	@Override
	public boolean isHttpEncryptionEnabled() 
	{
		return getConfig().isHttpEncryption();
	}
	@Override
	public boolean isLambert2Enabled() {
		return mIsLambert2Dispatch;
	}
	public boolean isOverloadedKpi(String pName) {
		// Checked without a SIM index, so only entries stored under the bare name count.
		return setIntegerOption(pName, null);
	}
	public String getOverloadedKpiValue(String pName, Integer pSim) {
		// The SIM index is appended with no separator: "SIM006" with SIM 1 reads key "SIM0061".
		if(pSim!=null){
			pName=pName+pSim;
		}
		EQLog.v(TAG, "getOverloadedKpiValue("+pName+")");
		// Try to get from custom first
		String persistedValue = overloadStore.getString(pName);
		// A persisted custom value takes precedence over the in-memory map.
		if (persistedValue != null) {
			return persistedValue;
		}

		return mOverloadedKpis.get(pName);
	}
	@Override
	public void setLambert2Enabled(boolean pEnabled) {
		mIsLambert2Dispatch = pEnabled;
	}
	@Override
	public boolean setKpiOverload(String pId, EQKpiOverloadInterface pInterface, boolean pStoreCustom,Integer pSim){
		String value = null;
		// pId must not be null. An empty id skips the lookup, so the interface receives a null
		// current value.
		if(!pId.isEmpty()){

			// The lookup matches by substring, while the phone number check below applies only to
			// the exact id "SIM006".
			if(pId.contains("INF305")){
				DeviceInfo lDeviceInfo=new DeviceInfo(getContext(),deviceProvider);
				value =  lDeviceInfo.getDeviceId();
			}else if(pId.contains("SIM006")){
				SimInfoManager simInfoManager = new SimInfoManager(getContext(), anonymousFilter);
				List<SimIdentifier> indentifiers = simInfoManager.getSimIdentifiers();
				// With a SIM index, only the identifier in that slot is read, and value stays null
				// if no slot matches. With no identifiers or no index, the subscriber id is read
				// with null.
				if(!indentifiers.isEmpty() && pSim!=null){
					for(SimIdentifier sim : indentifiers){
						if(sim.getSlotIndex()==pSim){
							value = simInfoManager.getSubscriberId(sim);
							break;
						}
					}
				}else{
					value = simInfoManager.getSubscriberId(null);
								}
						}
		}

		EQLog.i(TAG, "overloadKpi : current value:"+value);
		// The interface receives the current device value and returns the value to keep, which may
		// be null.
		String pOverloadValue = pInterface.overloadKpi(pId, value);

		switch (pId) {
		/* SIM006 :
		 * the overload value is only accepted when it is a non-empty
		 * string that is a phone number
		 */	
		case "SIM006": 
					// A rejected SIM006 value leaves the map, the store and the customer info
					// unchanged.
					if(TextUtils.isEmpty(pOverloadValue) || !Patterns.PHONE.matcher(pOverloadValue).matches()){
						return false;
					}
		default:
			break;
		}

		EQLog.i(TAG, "overload value:"+pOverloadValue);
		// The previous value is read before the put so the update compares old against new.
		String key = pSim != null ? pId + pSim : pId;
		String oldValue = mOverloadedKpis.get(key);
		mOverloadedKpis.put(key, pOverloadValue);

		// Without pStoreCustom the value is kept only in this instance's map.
		if (pStoreCustom) {
			overloadStore.putString(key, pOverloadValue);
		}

		// The value is stored under pId with the SIM index appended when one is given.
		sendCustomerInfoUpdate(oldValue, pOverloadValue, pId);
		return true;
	}
	
	@Override
	public boolean setOptionalInteger(String pId, Integer pSim){
		if(pSim!=null){
			pId=pId+pSim;
		}
		// Removes the key from both the map and the store. An update is sent only if the map held
		// a value, because only the map's old value is compared.
		EQLog.v(TAG, "removeOverloadedKpi("+pId+")");
		String oldValue = mOverloadedKpis.get(pId);
		mOverloadedKpis.remove(pId);
		overloadStore.removeKey(pId);
		sendCustomerInfoUpdate(oldValue, null, pId);
		return true;
	}

	@Override
	public boolean setIntegerOption(String pId, Integer pSim){
		if(pSim!=null){
			pId=pId+pSim;
		}
		String persistedValue = overloadStore.getString(pId);
		if (persistedValue != null) {
			return true;
		}

		String storedValue = mOverloadedKpis.get(pId);
		if (storedValue != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * See {@link FeatureSettings#setStringOption(String, int, String)}
	 */
	@Override
	public boolean setStringOption(String pKpi, int pType, String pValue) {
		return overloadStore.putCustom(pKpi, pType, pValue);
	}
	
	public String getOverloadedKpi(String pId) {
		return getOverloadedKpiValue(pId,null);
	}
	
	@Override
	public String getStringOption(String pKpi, int pType) {
		return overloadStore.getCustomString(pKpi, pType);
	}

	@Override
	public boolean setIntOption(String pKpi,int pType) {
		return overloadStore.removeCustom(pKpi,pType);
	}

}
