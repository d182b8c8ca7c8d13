package com.v3d.equalcore.internal.scenario.shooter;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shooter scenario parameters
 */
public class ShooterConfig
{

    /**
     * m_urls and m_config must be non-null: equals and hashCode read them without null checks. The
     * getters return these same objects, so changing them alters equality and the hash.
     */
    public final String m_host;
    public final ArrayList<URL> m_urls;
    public final Integer m_endId;
    public final URL m_url;
    public final EQService m_service;
    public final HashMap<String, String> m_config;

    /**
     * Constructor
     * @param host
     * @param url
     * @param urls
     * @param endId
     * @param service
     * @param config
     */
    public ShooterConfig(String host, URL url, ArrayList<URL> urls, Integer endId, EQService service, HashMap<String, String> config)
    {
        m_host = host;
        m_url = url;
        m_endId = endId;
        m_service = service;
        m_config = config;
        m_urls = urls;
    }

    /**
     * Get rssi 24ghz tresh hold
     * @return rssi int val
     */
    public int getRssi24GhzThreshold()
    {
        // A missing or non-numeric value gives -70. Integer.parseInt throws on null, so absence is
        // handled by the same fallback.
        return parseIntOrDefault(m_config.get("ci_rssi_24ghz_threshold"), -70);
    }

    /**
     * Get rssi 5ghz tresh hold
     * @return rssi int val
     */
    public int getRssi5GhzThreshold()
    {
        return parseIntOrDefault(m_config.get("ci_rssi_5ghz_threshold"), -70);
    }

    /**
     * Get LOGS extra time from configuration
     * @return logs extra time
     */
    public int getLogsExtraTime(){
        return parseIntOrDefault(m_config.get("logsextratime"), 0);
    }

    /**
     * Get end id
     * @return
     */
    public Integer getEndId() {
        return m_endId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ShooterConfig.class != o.getClass()) return false;

        ShooterConfig that = (ShooterConfig) o;

        if (m_host != null ? !m_host.equals(that.m_host) : that.m_host != null) return false;
        // Lists compare element by element and maps entry by entry. The urls must therefore be in
        // the same order to be equal.
        if (!m_urls.equals(that.m_urls)) return false;
        if (!m_config.equals(that.m_config)) return false;
        if (m_endId != null ? !m_endId.equals(that.m_endId) : that.m_endId != null) return false;
        if (m_url != null ? !m_url.equals(that.m_url) : that.m_url != null) return false;
        // EQService is an enum, so identity comparison is enough.
        return m_service == that.m_service;

    }

    /**
     * Get cpe phy rate 24ghz tresh hold
     * @return rate val as long.
     */
    public long getCpePhyRate24GhzThreshold()
    {
        return parseLongOrDefault(m_config.get("cpe_phy_rate_24ghz_threshold"), 30);
    }

    /**
     * Get cpe phy rate 5ghz tresh hold
     * @return rate val as long.
     */
    public long getCpePhyRate5GhzThreshold()
    {
        return parseLongOrDefault(m_config.get("cpe_phy_rate_5ghz_threshold"), 40);
    }

    /**
     * Get config
     * @return hash table of values.
     */
    public HashMap<String, String> getConfig()
    {
        return m_config;
    }

    @Override
    public int hashCode() {
        int result = m_host != null ? m_host.hashCode() : 0;
        result = 31 * result + m_urls.hashCode();
        result = 31 * result + m_config.hashCode();
        result = 31 * result + (m_endId != null ? m_endId.hashCode() : 0);
        result = 31 * result + (m_url != null ? m_url.hashCode() : 0);
        // Unlike equals, this line needs m_service to be non-null.
        result = 31 * result + m_service.hashCode();
        return result;
    }

    /**
     * Get port from configuration
     * @return int
     */
    public int getPort()
    {
        return parseIntOrDefault(m_config.get("port"), 80);
    }

    /**
     * Get URL
     * @return
     */
    public URL getUrl()
    {
        return m_url;
    }

    /**
     * Get POST timeout
     * @return int
     */
    public int getPostTimeout()
    {
        return parseIntOrDefault(m_config.get("posttimeout"), 30000);
    }

    /**
     * Get all URLS available for scenario
     * @return
     */
    public ArrayList<URL> getUrls()
    {
        return m_urls;
    }

    /**
     * Get EQService
     * @return
     */
    public EQService getService()
    {
        return m_service;
    }

    /**
     * Get DA_service
     * @return int
     */
    public int getDaService()
    {
        return parseIntOrDefault(m_config.get("da_service"), 1);
    }

    /**
     * Get NB socket
     * @return int
     */
    public int getNbSocket()
    {
        return parseIntOrDefault(m_config.get("nbsocket"), 1);
    }

    /**
     * Get timeout
     * @return int
     */
    public int getTimeout()
    {
        // A null m_service throws NullPointerException here. SCORING reads "emodel_duration" with
        // default 10000. Every other service reads "timeout" with default 180000.
        switch (m_service)
        {
            case SCORING:
                return parseIntOrDefault(m_config.get("emodel_duration"), 10000);
            case SHOOTER:
            default:
                return parseIntOrDefault(m_config.get("timeout"), 180000);
        }
    }

    /**
     * Get host
     * @return String host
     */
    public String getHost()
    {
        return m_host;
    }

    /**
     * Get volume
     * @return Long
     */
    public long getVolume()
    {
        // The default is Integer.MAX_VALUE widened to long (2147483647), not Long.MAX_VALUE.
        return parseLongOrDefault(m_config.get("volume"), Integer.MAX_VALUE);
    }

    /**
     * Get direction
     * @return EQDirection
     */
    public EQDirection getDirection() {
        return isDirectionIncoming() ? EQDirection.INCOMING : EQDirection.OUTGOING;
    }

    /**
     * Get incoming state
     * @return Bool State
     */
    public boolean isDirectionIncoming()
    {
        String daDirection = m_config.get("da_direction");

        // An absent "da_direction" counts as incoming. Among present values, only the exact string
        // "2" is incoming; "1" or any other value is outgoing.
        if (daDirection == null || "2".equals(daDirection))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Check if Logs are enabled
     * @return boolean logs
     */
    public boolean isLogsEnabled()
    {
        return parseBooleanOrDefault(m_config.get("logs"), false);
    }

    /**
     * Check if scenario have to execute wifi scan
     * @return boolean scan wifi
     */
    public boolean isWifiScanEnabled()
    {
        return parseBooleanOrDefault(m_config.get("wifiscan"), false);
    }

    /**
     * Any parse failure returns def, including null, "", " 80" with a space, or values beyond int
     * range. For example, "abc" with def 80 gives 80.
     */
    private int parseIntOrDefault(String val, int def)
    {
        try
        {
            return Integer.parseInt(val);
        }
        catch (Exception e)
        {
            return def;
        }
    }

    /**
     * This uses the same fallback rule as parseIntOrDefault, but with long range. A value like
     * "3000000000" parses here but would fall back in the int version.
     */
    private long parseLongOrDefault(String val, long def)
    {
        try
        {
            return Long.parseLong(val);
        }
        catch (Exception e)
        {
            return def;
        }
    }

    private boolean parseBooleanOrDefault(String val, boolean def)
    {
        if (val == null)
        {
            return def;
        }
        else {
            // The match is case-sensitive. "TRUE" or "1" gives false, not def; def is used only
            // when the key is absent.
            return "true".equals(val) || "yes".equals(val);
        }
    }
}
