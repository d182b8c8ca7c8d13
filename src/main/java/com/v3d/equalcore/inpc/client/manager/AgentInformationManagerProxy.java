/*
 * Implements the agent-information interface by forwarding each call to the AgentInfoAIDL endpoint
 * given at construction. Most methods pass arguments and results straight through. The others
 * translate between enum constants and the int ordinals the endpoint uses, turn URL strings into
 * URL objects, or unpack Bundles into step-detail objects. The endpoint reference is the only
 * state and every method reads it, so it must be set before any call. Availability is reported as
 * true at all times.
 */
package com.v3d.equalcore.inpc.client.manager;

import android.os.Bundle;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.EQAnonymousFilter;
import com.v3d.equalcore.external.EQCouponListener;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.EQAgentInformationManager;
import com.v3d.equalcore.external.manager.agentinformation.EQConfigurationListener;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;
import com.v3d.equalcore.external.manager.result.data.full.EQLiveData;
import com.v3d.equalcore.external.manager.result.enums.EQLiveDataEnum;
import com.v3d.equalcore.inpc.client.endpoint.AgentInfoAIDL;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AgentInformationManagerProxy implements EQAgentInformationManager, Availability
{
    //-- Aidl 's Agent info
    public AgentInfoAIDL mAgentInfoAIDLProxy;

    /**
     * The endpoint is stored without a null check, so a null endpoint only fails, with
     * NullPointerException, on the first forwarded call. The field is public, so a later
     * reassignment changes the target of every following call.
     */
    public AgentInformationManagerProxy(AgentInfoAIDL pTheAgentInfoAIDLProxy)
    {
        mAgentInfoAIDLProxy = pTheAgentInfoAIDLProxy;
    }

    public boolean activateBatteryProtection()
    {
        return mAgentInfoAIDLProxy.activateBatteryProtection();
    }

    public int getAbsoluteMaxSizeDefinedForSpooler()
    {
        return mAgentInfoAIDLProxy.getAbsoluteMaxSizeDefinedForSpooler();
    }

    @Override
    public String getAgentVersion()
    {
        return mAgentInfoAIDLProxy.getAgentVersion();
    }

    /**
     * Maps each int from the endpoint to the EQAnonymousFilter constant with that ordinal, keeping
     * the endpoint's order and any duplicates. For example, {2, 0} gives [values()[2],
     * values()[0]], and an empty array gives an empty list. This relies on both sides using the
     * same constant order, and a value outside 0..values().length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public List<EQAnonymousFilter> getAllFieldsNotAnonymised()
    {
        //--- create array list
        List<EQAnonymousFilter> lListFiltersTmp = new ArrayList<EQAnonymousFilter>();

        //--- each all enum's values and add the values list
        for(int lValue: mAgentInfoAIDLProxy.getAllFieldsNotAnonymised())
        {
            lListFiltersTmp.add(EQAnonymousFilter.values()[lValue]);
        }

        //--- return the enum from native values
        return  lListFiltersTmp;
    }

    public int getBatteryProtectionDisableDelay()
    {
        return mAgentInfoAIDLProxy.getBatteryProtectionDisableDelay();
    }

    public int getBatteryProtectionLevel()
    {
        return mAgentInfoAIDLProxy.getBatteryProtectionLevel();
    }

    public String getClusterId()
    {
        return mAgentInfoAIDLProxy.getClusterId();
    }

    public ClusterStatus getClusterStatus()
    {
        return mAgentInfoAIDLProxy.getClusterStatus();
    }

    @Override
    public int getConfigurationId()
    {
        return mAgentInfoAIDLProxy.getConfigurationId();
    }

    public long getConfigurationTimestamp()
    {
        return mAgentInfoAIDLProxy.getConfigurationTimestamp();
    }

    /**
     * Sends the requested constants as ordinals in the order given, so constants with ordinals 3
     * and 1 are sent as {3, 1}. With no arguments an empty array is sent. A null element throws
     * NullPointerException before the endpoint is called.
     */
    public EQLiveData getCurrentConditions(EQLiveDataEnum... pEQLiveDataListEnum)
    {
        //---
        int[] lTabIntLiveDataEnum = new int[pEQLiveDataListEnum.length];

        //--- build a list of ENUM data
        for(int i=0; i<pEQLiveDataListEnum.length; i++)
            lTabIntLiveDataEnum[i] = pEQLiveDataListEnum[i].ordinal();

        //--- return the live data
        return mAgentInfoAIDLProxy.getCurrentConditions(lTabIntLiveDataEnum);
    }

    /**
     * Returns null instead of throwing when the endpoint's string is not a valid URL. The failure
     * is only printed as a stack trace, so callers must check for null.
     */
    public URL getDownloadUrlAgent()
    {
        URL lURLTmp = null;

        //--- get string URL
        String lStringURL = mAgentInfoAIDLProxy.getDownloadUrlAgent();

        try
        {
            //--- build an URL
            lURLTmp = new URL(lStringURL);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }

        //--- return the url
        return lURLTmp;
    }

    @Override
    public String getDqaId()
    {
        return mAgentInfoAIDLProxy.getDqaId();
    }

    public String getFolder() {
        return mAgentInfoAIDLProxy.getFolder();
    }

    public int getMaxDurationDefinedForSpooler()
    {
        return mAgentInfoAIDLProxy.getMaxDurationDefinedForSpooler();
    }

    public int getRelativeMaxSizeDefinedForSpooler()
    {
        return mAgentInfoAIDLProxy.getRelativeMaxSizeDefinedForSpooler();
    }

    public String getSMSCGatewayNumber()
    {
        return mAgentInfoAIDLProxy.getSMSCGatewayNumber();
    }

    /**
     * Each Bundle carries its step detail as a Serializable under the key "DATA", cast back here.
     * A bundle without that key adds null to the list, and a value of another type throws
     * ClassCastException. The result keeps the endpoint's order.
     */
    public ArrayList<EQOnClickStepDetail> getScenarioChainedTests()
    {
        //--- get the bundle with all information
        List<Bundle> lBundleData = mAgentInfoAIDLProxy.getScenarioChainedTests();

        //--- create an array list
        ArrayList<EQOnClickStepDetail> lDataTmp = new ArrayList<>();

        //--- loop on the bundle and add the data
        for (Bundle lBundle : lBundleData)
        {
            //--- Save it
            lDataTmp.add((EQOnClickStepDetail) lBundle.getSerializable("DATA"));
        }

        //--- return the final list
        return lDataTmp;
    }

    /**
     * Behaves like getDownloadUrlAgent and returns null on a malformed URL, but it swallows the
     * exception without printing anything.
     */
    public URL getServerURL()
    {
        URL lURLTmp = null;

        //--- get string URL
        String lStringURL = mAgentInfoAIDLProxy.getServerURL();

        try
        {
            //--- build an URL
            lURLTmp = new URL(lStringURL);
        }
        catch (MalformedURLException ignored) {}

        //--- return the url
        return lURLTmp;
    }

    public boolean isBatteryProtectionActive()
    {
        return mAgentInfoAIDLProxy.isBatteryProtectionActive();
    }

    public boolean isBatteryProtectionEnabled()
    {
        return mAgentInfoAIDLProxy.isBatteryProtectionEnabled();
    }

    public boolean isIdleDataCollect()
    {
        return mAgentInfoAIDLProxy.isIdleDataCollect();
    }

    @Override
    public boolean isLicenseActive()
    {
        return mAgentInfoAIDLProxy.isLicenseActive();
    }

    /**
     * The endpoint receives the service ordinal first and the mode ordinal second. isServiceActive
     * sends them in the opposite order, so keep each call matched to its own parameter order.
     */
    public boolean isLocationEnabledFromConfiguration(EQService pService, EQServiceMode pReference)
    {
        return mAgentInfoAIDLProxy.isLocationEnabledFromConfig(pService.ordinal(), pReference.ordinal());
    }

    public boolean isLocationEnabledFromGlobalConfiguration()
    {
        return mAgentInfoAIDLProxy.isLocationEnabledFromGlobalConfiguration();
    }

    public boolean isReportDataEnabledInRoaming()
    {
        return mAgentInfoAIDLProxy.isReportDataEnabledInRoaming();
    }

    public boolean isRoamingProtectionActive()
    {
        return mAgentInfoAIDLProxy.isRoamingProtectionActive();
    }

    public boolean isRoamingProtectionEnabled()
    {
        return mAgentInfoAIDLProxy.isRoamingProtectionEnabled();
    }

    public boolean isSchedulingProtectionActive()
    {
        return mAgentInfoAIDLProxy.isSchedulingProtectionActive();
    }

    /**
     * Sends the mode ordinal before the service ordinal, following this method's parameter order.
     */
    public boolean isServiceActive(EQServiceMode pServiceMode, EQService pService)
    {
        return mAgentInfoAIDLProxy.isServiceActive(pServiceMode.ordinal(), pService.ordinal());
    }

    public void setBatteryProtectionDisableDelay(int pTimeMinute)
    {
        mAgentInfoAIDLProxy.setBatteryProtectionDisableDelay(pTimeMinute);
    }

    public void setClusterId(String clusterId) {
        mAgentInfoAIDLProxy.setClusterId(clusterId);
    }

    /**
     * Converts the filters to ordinals the same way getCurrentConditions does, so the endpoint
     * answers for exactly the constants given, in order.
     */
    public boolean shouldBeAnonymous(EQAnonymousFilter... pEQAnonymousLabels)
    {
        //--- create an array int
        int[] lArrayInt = new int[pEQAnonymousLabels.length];

        //--- add each value
        for(int i=0; i<pEQAnonymousLabels.length; i++)
            lArrayInt[i] = pEQAnonymousLabels[i].ordinal();

        return mAgentInfoAIDLProxy.shouldBeAnonymous(lArrayInt);
    }

    /**
     * Nothing is returned here; the outcome reaches the caller only through the listener handed to
     * the endpoint.
     */
    public void submitCoupon(String pSubmitCoupon, EQCouponListener pEQCouponListener)
    {
        //--- submit the coupon
        mAgentInfoAIDLProxy.submitCoupon(pSubmitCoupon, pEQCouponListener);
    }

    @Override
    public void updateConfiguration(EQConfigurationListener pEQConfigurationListener)
    {
        //--- update the configuration
        mAgentInfoAIDLProxy.updateConfiguration(pEQConfigurationListener);
    }


    /**
     * Returns true without checking the endpoint, so a missing or failing endpoint is not detected
     * here.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Same ordinal conversion as the single-argument overload, but it goes to
     * getCurrentConditionsFor with the mobile core index. The index is passed unchanged and not
     * range-checked here.
     */
    public EQLiveData getCurrentConditions(int pMobileCoreIndex, EQLiveDataEnum... pEQLiveDataEnums) {

        int[] lTabIntLiveDataEnum = new int[pEQLiveDataEnums.length];

        //--- build a list of ENUM data
        for(int i=0; i<pEQLiveDataEnums.length; i++)
            lTabIntLiveDataEnum[i] = pEQLiveDataEnums[i].ordinal();

        //--- return the live data
        return mAgentInfoAIDLProxy.getCurrentConditionsFor(pMobileCoreIndex, lTabIntLiveDataEnum);
    }
}
