/*
 * Gives access to agent settings through an AgentSettingsClient. Typed custom values are stored as
 * strings under a type tag ("DOUBLE", "INTEGER" or "STRING") and an integer id. The KPI overloads
 * wrap the caller's EQKpiOverloadInterface in an anonymous KpiOverloadStub, which passes each
 * (tag, value) call back and returns the caller's string. Getters fall back to the caller's
 * default only when the client returns null; otherwise they parse the string. Setters convert
 * values with String.valueOf so the same tag round-trips.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.settings.aidl.KpiOverloadStub;
import com.v3d.equalcore.external.manager.EQAgentSettingsManager;
import com.v3d.equalcore.external.manager.EQKpiOverloadInterface;
import com.v3d.equalcore.inpc.client.endpoint.AgentSettingsClient;

public class AgentSettingsManagerProxy implements EQAgentSettingsManager, Availability
{
    //--- Agent Settings 's AIDL
    public AgentSettingsClient mAgentSettingsAIDL;

    public AgentSettingsManagerProxy(AgentSettingsClient pAgentSettingsAIDL) {
        mAgentSettingsAIDL = pAgentSettingsAIDL;
    }

    /**
     * Only null falls back to the default. A stored string that is not a valid double throws
     * NumberFormatException instead. Example: "2.5" gives 2.5, and no value gives pDefaultValue.
     */
    public double getCustomDouble(int pId, double pDefaultValue)
    {
        //--- return double value
        String lCustomData = mAgentSettingsAIDL.getCustomData("DOUBLE", pId);
        if (lCustomData != null)
            return Double.parseDouble(lCustomData);
        return pDefaultValue;
    }

    /**
     * A stored "3.0" or a number outside the int range throws NumberFormatException rather than
     * returning the default. A value written by setCustomInt, such as "42", parses back to 42.
     */
    public int getCustomInt(int pId, int pDefaultValue)
    {

        //--- return int value
        String lCustomData = mAgentSettingsAIDL.getCustomData("INTEGER", pId);
        if (lCustomData != null)
            return Integer.parseInt(lCustomData);
        return pDefaultValue;
    }

    /**
     * An empty stored string is returned as is; only null is replaced by the default.
     */
    public String getCustomString(int pId, String pDefaultValue)
    {
        //--- return String value
        String lCustomData = mAgentSettingsAIDL.getCustomData("STRING", pId);
        if (lCustomData != null)
            return lCustomData;
        return pDefaultValue;
    }

    public boolean isHttpEncryptionEnabled()
    {
        //--- get encryption option
        return mAgentSettingsAIDL.isHttpEncryptionEnabled();
    }


    public boolean isLambert2Enabled()
    {
        return mAgentSettingsAIDL.isLambert2Enabled();
    }

    public boolean isOverloadedKpi(String pKpiName)
    {
        return mAgentSettingsAIDL.isOverloadedKpi(pKpiName);
    }

    /**
     * Without a one-shot argument this passes true, so it behaves like overloadKpi(name,
     * interface, true). The parameter is final so the anonymous stub can capture it.
     */
    public boolean overloadKpi(String pKpiName, final EQKpiOverloadInterface pKpiOverloadInterface)
    {
        //--- overload kpi
        return mAgentSettingsAIDL.overloadKpi3p(
                        pKpiName,
                        new KpiOverloadStub()
                        {
                            @Override
                            public String overloadKpi(String pTag, String pValue)
                            {
                                return pKpiOverloadInterface.overloadKpi(pTag, pValue);
                            }
                        },
                true);
    }

    /**
     * The "DOUBLE" tag must match the one used by setCustomDouble and getCustomDouble, or a
     * different typed slot is targeted.
     */
    public boolean removeCustomDouble(int pId)
    {
        //--- remove custom double
        return mAgentSettingsAIDL.removeCustomData("DOUBLE", pId);
    }

    public boolean removeCustomInt(int pId)
    {
        //--- remove custom int
        return mAgentSettingsAIDL.removeCustomData("INTEGER", pId);
    }

    public boolean removeCustomString(int pId)
    {
        //--- remove custom string
        return mAgentSettingsAIDL.removeCustomData("STRING", pId);
    }

    public boolean removeOverloadedKpi(String pKpiName)
    {
        //--- remove overloaded Kpi
        return mAgentSettingsAIDL.removeOverloadedKpi(pKpiName);
    }

    /**
     * String.valueOf keeps a form Double.parseDouble reads back in getCustomDouble: 1.0 becomes
     * "1.0" and NaN becomes "NaN".
     */
    public boolean setCustomDouble(int pId, double pValue)
    {
        //--- set Custom double (convert Double)
        return mAgentSettingsAIDL.setCustomData("DOUBLE", pId, String.valueOf(pValue));
    }

    public boolean setCustomInt(int pId, int pValue)
    {
        //--- set Custom int (convert int)
        return mAgentSettingsAIDL.setCustomData("INTEGER", pId, String.valueOf(pValue));
    }

    /**
     * The string goes through unchanged, including null.
     */
    public boolean setCustomString(int pId, String pValue)
    {
        //--- set Custom string
        return mAgentSettingsAIDL.setCustomData("STRING", pId, pValue);
    }

    public void setLambert2Enabled(boolean pLambert2Enabled)
    {
        mAgentSettingsAIDL.setLambert2Enabled(pLambert2Enabled);
    }

    /**
     * Variant of isOverloadedKpi that also sends pId to the client.
     */
    public boolean isOverloadedKpi(String pKpiName, int pId) {
        return mAgentSettingsAIDL.isOverloadedKpi(pKpiName, pId);
    }

    /**
     * Sends to overloadKpi3pWithDuration with one-shot set to true and pId as the last argument.
     */
    public boolean overloadKpi(String pKpiName, final EQKpiOverloadInterface pKpiOverloadInterface, int pId) {
        return mAgentSettingsAIDL.overloadKpi3pWithDuration(
                pKpiName,
                new KpiOverloadStub()
                {
                    @Override
                    public String overloadKpi(String pTag, String pValue)
                    {
                        return pKpiOverloadInterface.overloadKpi(pTag, pValue);
                    }
                },
                true,
                pId);
    }

    public boolean removeOverloadedKpi(String pKpiName, int pId) {
        return mAgentSettingsAIDL.removeOverloadedKpi(pKpiName, pId);
    }

    /**
     * Same as the two-argument form, except the caller chooses the one-shot flag instead of it
     * being fixed to true.
     */
    public boolean overloadKpi(String pKpiName, final EQKpiOverloadInterface pKpiOverloadInterface, boolean pOneShot) {
        return mAgentSettingsAIDL.overloadKpi3p(
                pKpiName,
                new KpiOverloadStub()
                {
                    @Override
                    public String overloadKpi(String pTag, String pValue)
                    {
                        return pKpiOverloadInterface.overloadKpi(pTag, pValue);
                    }
                },
                pOneShot);
    }

    /**
     * The most general form; the overloads above are this call with one-shot fixed to true, pId
     * left out, or both.
     */
    public boolean overloadKpi(String pKpiName, final EQKpiOverloadInterface pKpiOverloadInterface, boolean pOneShot, int pId) {
        return mAgentSettingsAIDL.overloadKpi3pWithDuration(
                        pKpiName,
                        new KpiOverloadStub()
                {
                    @Override
                    public String overloadKpi(String pTag, String pValue)
                    {
                        return pKpiOverloadInterface.overloadKpi(pTag, pValue);
                    }
                },
                pOneShot,
                pId);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
