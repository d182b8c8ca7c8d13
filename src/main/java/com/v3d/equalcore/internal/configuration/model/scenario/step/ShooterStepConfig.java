/*
 * Holds the configuration of a network step that reports EQService.SHOOTER: target URLs, a string
 * parameter map, an optional module number, a portal URL and a campaign id. Typed getters parse
 * the parameter map on each call and return fixed defaults, or null, when a key is missing or
 * unparsable. getStepExecutor turns these values into a best-server selector, a Wi-Fi access point
 * scanner, a gateway KPI mapper and a post-processing engine, and passes them with this config to
 * a ShooterStepExecutor. Equality and hashing rely on the URL text, parameters, module and portal
 * URL text.
 */
package com.v3d.equalcore.internal.configuration.model.scenario.step;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickShooterStepDetail;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.shooter.MScoreStepConfigParser;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorEngine;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.gateway.GatewayKpiMapper;
import com.v3d.equalcore.internal.provider.impl.wifi.ScanResultCache;
import com.v3d.equalcore.internal.provider.impl.wifi.ScanResultConverter;
import com.v3d.equalcore.internal.provider.impl.wifi.WiFiChannels;
import com.v3d.equalcore.internal.provider.impl.wifi.WifiAccessPointScanner;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.shooter.ResultCodeMapper;
import com.v3d.equalcore.internal.scenario.shooter.ShooterConfigFactory;
import com.v3d.equalcore.internal.scenario.shooter.ShooterKpiPartBuilder;
import com.v3d.equalcore.internal.scenario.shooter.ShooterStepExecutor;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.BestServerSelector;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.DnsResolver;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.InetResolver;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.ServerCandidateList;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.ServerPreferenceStore;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.probes.ProbeRegistry;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ShooterStepConfig extends BaseStepConfig implements EQOnClickShooterStepDetail
{
    /**
     * Kept as given; getStepExecutor casts it to ArrayList, so another list class makes that call
     * throw ClassCastException.
     */
    public final List<URL> mUrls;

    public final HashMap<String, String> mParameters;

    public final Integer mScoreModule;

    public final URL mPortalUrl;

    /**
     * String form of mUrls computed once at construction and used by equals and hashCode, so URLs
     * are compared as text and not through URL.equals, which can resolve host names.
     */
    public final List<String> mUrlsString;

    /**
     * Used only by getGatewayDataFetcherConfigurations to parse the decoded cpelist value.
     */
    public final MScoreStepConfigParser mMScoreStepConfigParser;

    /**
     * Mutable and excluded from equals and hashCode, so updating it leaves equality and the hash
     * unchanged.
     */
    public int mCampaignId;

    public ShooterStepConfig(boolean isEnabled, boolean isSilent, List<StepTriggerConfig> triggers,
            List<StepFilterConfig> filters, GpsConfig gpsConfig, List<URL> urls,
            HashMap<String, String> parameters, Integer mScoreModule, URL portalUrl, RoamingMode roamingMode,
            int campaignId)
    {
        super(isEnabled, isSilent, triggers, filters, gpsConfig, roamingMode);

        mUrls = urls;
        this.mParameters = parameters;
        this.mScoreModule = mScoreModule;
        this.mPortalUrl = portalUrl;
        // Must come after mUrls is set, since urlsToStrings reads mUrls.size(); a null urls list
        // throws NullPointerException here.
        this.mUrlsString = urlsToStrings(this.mUrls);
        this.mCampaignId = campaignId;

        mMScoreStepConfigParser = new MScoreStepConfigParser();
    }

    @Override
    public boolean requiresNetwork()
    {
        return true;
    }

    @Override
    public EQService getService()
    {
        return EQService.SHOOTER;
    }

    public List<URL> getUrls()
    {
        return mUrls;
    }

    private List<String> urlsToStrings(List<URL> urls)
    {
        // The list is sized from mUrls but filled from the argument; the constructor passes mUrls,
        // so the two agree.
        List<String> list = new ArrayList<String>(mUrls.size());
        for (URL url : urls)
        {
            list.add(url.toExternalForm());
        }
        return list;
    }

    public List<GatewayDataFetcherConfiguration> getGatewayDataFetcherConfigurations()
    {
        // Yields null if cpelist is missing or decoding or parsing throws; otherwise the text is
        // URL-decoded as UTF-8 and the parser's list is copied into a new ArrayList.
        String cpeStr = mParameters.get("cpelist");
        if (cpeStr != null)
        {
            try
            {
                cpeStr = URLDecoder.decode(cpeStr, "UTF-8");
                return new ArrayList<GatewayDataFetcherConfiguration>(mMScoreStepConfigParser.getGatewayDataFetcherConfigurations(cpeStr));
            }
            catch (UnsupportedEncodingException | IllegalArgumentException e)
            {
                // URLDecoder throws IllegalArgumentException for broken escapes such as a trailing
                // %; the message is logged at verbose level and null is returned below.
                EQLog.v("V3D-EQ-SCENARIO", e.getMessage());
            }
        }
        return null;
    }

    public boolean shouldStartCPEScan()
    {
        // Boolean.parseBoolean returns true only for "true", ignoring case; a missing key or text
        // such as "1" gives false.
        return parseBooleanOrDefault(mParameters.get("cpescan"), false);
    }

    public boolean shouldStartScan()
    {
        // "yes" must match exactly while "true" matches in any case: "TRUE" gives true, "YES"
        // gives false.
        String wifiScan = mParameters.get("wifiscan");
        // "yes" is accepted as well as "true"
        return parseBooleanOrDefault(wifiScan, false) || "yes".equals(wifiScan);
    }


    public HashMap<String, String> getParameters()
    {
        return mParameters;
    }

    public Integer getMscoreModule()
    {
        return mScoreModule;
    }

    public URL getPortalUrl()
    {
        return mPortalUrl;
    }

    public int getCampaignId()
    {
        return mCampaignId;
    }

    public Set<Integer> getWifiChannels()
    {
        String channels = mParameters.get("wifichannels");
        // Null or empty text returns the shared default channel set; anything else is parsed into
        // a new set by parseIntegerSet.
        if (channels == null || channels.isEmpty())
        {
            return WiFiChannels.DEFAULT_CHANNELS;
        }
        return parseIntegerSet(channels);
    }

    public int getType()
    {
        // da_service defaults to 1 when absent or not an integer.
        return parseIntOrDefault(mParameters.get("da_service"), 1);
    }

    public int getTimeoutInMilliseconds()
    {
        // Reads the timeout key, defaulting to 180 * 1000 = 180000 ms, three minutes.
        return parseIntOrDefault(mParameters.get("timeout"), 180 * 1000);
    }

    public long getVolumeInBytes()
    {
        // Missing or unparsable volume gives 0.
        return parseLongOrDefault(mParameters.get("volume"), 0);
    }

    public int getSocketsNumber()
    {
        return parseIntOrDefault(mParameters.get("nbsocket"), 1);
    }

    public int getPort()
    {
        return parseIntOrDefault(mParameters.get("port"), 80);
    }

    public boolean isDownload()
    {
        String rawDirection = mParameters.get("da_direction");
        if (rawDirection == null)
            //if direction is not set, set download by default
            return true;
        // With the key present, only "2" returns true; "1", "" or any other text returns false.
        return "2".equals(rawDirection);
    }

    public int getCarrierInterferenceRSSI5GHzThreshold() {
        // Carrier interference thresholds default to -70 for RSSI and 15 for SINR on both bands.
        return parseIntOrDefault(mParameters.get("ci_rssi_5ghz_threshold"), -70);
    }

    public int getCarrierInterferenceSINR5GHzThreshold()
    {
        return parseIntOrDefault(mParameters.get("ci_sinr_5ghz_threshold"), 15);
    }

    public int getCarrierInterferenceRSSI24GHzThreshold()
    {
        return parseIntOrDefault(mParameters.get("ci_rssi_24ghz_threshold"), -70);
    }

    public int getCarrierInterferenceSINR24GHzThreshold()
    {
        return parseIntOrDefault(mParameters.get("ci_sinr_24ghz_threshold"), 15);
    }

    public Long getRSSI24GHzThreshold()
    {
        // These four CPE thresholds have no default: missing or unparsable text gives null, which
        // getStepExecutor passes as is to GatewayKpiMapper.
        return parseLongOrNull(mParameters.get("cpe_rssi_24ghz_threshold"));
    }

    public Long getRSSI5GHzThreshold()
    {
        return parseLongOrNull(mParameters.get("cpe_rssi_5ghz_threshold"));
    }

    public Long getPHYRate24GHzThreshold()
    {
        return parseLongOrNull(mParameters.get("cpe_phy_rate_24ghz_threshold"));
    }

    public Long getPHYRate5GHzThreshold()
    {
        return parseLongOrNull(mParameters.get("cpe_phy_rate_5ghz_threshold"));
    }

    /**
     * Swallows every exception and returns the default, e.g. for null, " 5" with a space, or
     * 3000000000, which exceeds the int range.
     */
    private int parseIntOrDefault(String rawValue, int defaultIntValue)
    {
        try
        {
            return Integer.parseInt(rawValue);
        }
        catch (Exception ignore)
        {
        }
        return defaultIntValue;
    }

    private long parseLongOrDefault(String rawValue, long defaultLongValue)
    {
        try
        {
            return Long.parseLong(rawValue);
        }
        catch (Exception ignore)
        {
        }
        return defaultLongValue;
    }

    private boolean parseBooleanOrDefault(String rawValue, boolean defaultBooleanValue)
    {
        try
        {
            return Boolean.parseBoolean(rawValue);
        }
        catch (Exception ignore)
        {
        }
        return defaultBooleanValue;
    }

    /**
     * The argument is the raw text; any parse failure returns null instead of a default.
     */
    private Long parseLongOrNull(String defaultLongValue)
    {
        try
        {
            return Long.parseLong(defaultLongValue);
        }
        catch (Exception ignore)
        {
        }
        return null;
    }

    /**
     * UTF-8 decodes, splits on commas, trims and collects into a sorted set, dropping duplicates:
     * "11, 1,11" gives {1, 11}. A non-number ends the loop and is logged, keeping what was already
     * read: "1,x,6" gives {1}.
     */
    private Set<Integer> parseIntegerSet(String rawValue)
    {
        TreeSet<Integer> resultSet = new TreeSet<Integer>();
        try
        {
            String decodedValue = URLDecoder.decode(rawValue, "UTF-8");
            String[] splitValues = decodedValue.split(",");
            for (String s : splitValues)
            {
                resultSet.add(Integer.parseInt(s.trim()));
            }
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
            EQLog.e("V3D-EQ-CONFIG", e.getMessage());
        }
        return resultSet;
    }

    @Override
    public EQBaseStepExecutor getStepExecutor(Context context, KpiTerminationChecker checker,
            PermissionContext permissionContext, KpiAnonymousFilter filter, ManagerRegistry managerRegistry,
            ProviderService providerService, Looper stepLooper)
    {
        // Receives this config's hashCode(), so configs equal under equals pass the same value and
        // any change to URLs, parameters, module or portal URL passes another.
        ServerPreferenceStore serverPreferenceStore = new ServerPreferenceStore(context, "com.v3d.equalcore.best_score_server_prefs", hashCode());
        // The candidate list requires getUrls() to be an ArrayList; the shooter config is created
        // from portal URL, URLs, module, service and parameters, with null first.
        BestServerSelector bestServerSelector = new BestServerSelector(serverPreferenceStore,
                new ServerCandidateList(serverPreferenceStore, (ArrayList<URL>) getUrls()),
                new DnsResolver(new InetResolver()),
                new com.v3d.equalcore.internal.scenario.bestserver.task.BestServerSelector(),
                new ShooterConfigFactory().createConfig(null, getPortalUrl(), getUrls(), getMscoreModule(), getService(), getParameters()),
                stepLooper);

        // The Wi-Fi service comes from the application context and is paired with the shared
        // ScanResultCache in the scanner.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiAccessPointScanner wifiAccessPointScanner = new WifiAccessPointScanner(context,
                ScanResultCache.getInstance(), new ScanResultConverter(), wifiManager);

        GatewayKpiMapper gatewayKpiMapper = new GatewayKpiMapper(
                getRSSI24GHzThreshold(),
                getRSSI5GHzThreshold(),
                getPHYRate24GHzThreshold(),
                getPHYRate5GHzThreshold()
        );

        // A fresh ProbeRegistry per call supplies only the executor used by the post-processing
        // engine.
        ProbeRegistry probeRegistry = new ProbeRegistry();
        KpiPostProcessorEngine engine = new KpiPostProcessorEngine(probeRegistry.getKpiPostProcessingExecutor(), context, filter, managerRegistry);

        // Each call returns a new executor with new collaborators; this config keeps none of them.
        return new ShooterStepExecutor(context, this, filter, checker, managerRegistry, providerService,
                stepLooper, bestServerSelector, new ResultCodeMapper(), new ShooterKpiPartBuilder(), wifiAccessPointScanner, engine, gatewayKpiMapper);
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // Exact class check, so a subclass instance or a ScoringStepConfig with identical values
        // is never equal.
        if (o == null || ShooterStepConfig.class != o.getClass())
            return false;

        ShooterStepConfig that = (ShooterStepConfig) o;

        // URL text lists must match element by element in order.
        if (!mUrlsString.equals(that.mUrlsString))
            return false;
        if (!mParameters.equals(that.mParameters))
            return false;
        if (mScoreModule != null ? !mScoreModule.equals(that.mScoreModule) : that.mScoreModule != null)
            return false;
        // Portal URLs compare by external form; both null counts as equal, exactly one null does
        // not. Campaign id and base-class fields are not compared.
        if (mPortalUrl != null && that.mPortalUrl != null)
        {
            return mPortalUrl.toExternalForm().equals(that.mPortalUrl.toExternalForm());
        }
        else
        {
            return mPortalUrl == null && that.mPortalUrl == null;
        }
    }

    @Override
    public int hashCode()
    {
        // Folds the same four values equals checks with multiplier 31, keeping equal objects on
        // equal hashes; a null module or portal URL adds 0.
        int result = mUrlsString.hashCode();
        result = 31 * result + mParameters.hashCode();
        result = 31 * result + (mScoreModule != null ? mScoreModule.hashCode() : 0);
        result = 31 * result + (mPortalUrl != null ? mPortalUrl.toExternalForm().hashCode() : 0);
        return result;
    }
}
