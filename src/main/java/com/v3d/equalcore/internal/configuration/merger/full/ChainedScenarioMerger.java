/*
 * Turns the chained-test scenarios of a server configuration into ScenarioConfig objects, keyed by
 * each scenario's position in the server list. buildChainedScenarios checks its preconditions and
 * then calls buildScenario once per server scenario. buildScenario puts each scenario together
 * from its triggers, filters, timers and schedule periods, using the private converters below and
 * the inherited buildStepConfigs. A scenario that comes back null or with no steps is left out of
 * the map, but the index still moves on. A schedule time that cannot be parsed drops only that
 * scenario and logs an error.
 */
package com.v3d.equalcore.internal.configuration.merger.full;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.AdaptiveTimerConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepOptions;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.configuration.server.model.AdaptiveTimer;
import com.v3d.equalcore.internal.configuration.server.model.Period;
import com.v3d.equalcore.internal.configuration.server.model.RandomTimer;
import com.v3d.equalcore.internal.configuration.server.model.Scheduling;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.configuration.server.model.SsmChainedtestScenario;
import com.v3d.equalcore.internal.configuration.server.model.steps.TestFilter;
import com.v3d.equalcore.internal.configuration.server.model.steps.TestTrigger;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.rule.config.SchedulePeriod;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ChainedScenarioMerger extends AbstractConfigMerger
{

  public ChainedScenarioMerger(EqualoneConfig config, ServerConfiguration serverConf, PrivacySettingsManager pManager, ProviderFilter pFilter)
  {
    super(serverConf, pManager);
  }

  /**
   * Converts server test triggers into step trigger configs. Each trigger id is looked up with
   * EQKpiEvents.fromInt, and an id with no matching event (null) is dropped. The others go through
   * the inherited mapKpiEvent, keeping input order. pTriggers is iterated directly, so it must not
   * be null.
   */
  private List<StepTriggerConfig> buildHttpDetails(List<TestTrigger> pTriggers)
  {

    List<StepTriggerConfig> res = new ArrayList<StepTriggerConfig>();

    for (TestTrigger trig : pTriggers)
    {
      EQKpiEvents event = EQKpiEvents.fromInt(trig.getId());
      if (event != null)
      {
        res.add(new StepTriggerConfig(AbstractConfigMerger.mapKpiEvent(event)));
      }
    }

    return res;
  }

  /**
   * Build the Chained testing scenarios
   *
   * @param pServerConf Server configuration
   * @param pReportMgr Report manager
   * @param pFilter Provider filter
   * @return Chained scenario configurations by index
   */
  public LinkedHashMap<Integer, ScenarioConfig> buildChainedScenarios(ServerConfiguration pServerConf,
      PrivacySettingsManager pReportMgr, ProviderFilter pFilter)
  {
    ServerConfiguration serverConf = pServerConf;
    // Chained tests must be present, the provider filter must allow all providers and report data
    // must be enabled; if any of these fails, an empty map is returned rather than null.
    // getConfiguration() is dereferenced without a check, so a non-null serverConf must carry a
    // configuration.
    if (serverConf != null && serverConf.getConfiguration().getChainedTests() != null
        && pFilter.allowsAllProviders() && pReportMgr.isReportDataEnabled())
    {
      // LinkedHashMap keeps insertion order, so iterating the result follows ascending scenario
      // index.
      LinkedHashMap<Integer, ScenarioConfig> res = new LinkedHashMap<Integer, ScenarioConfig>();

      // The counter advances for every server scenario, built or not, so keys keep the server-list
      // position. With three scenarios where the second has no steps, the map holds keys 0 and 2.
      int nScenario = 0;
      if (serverConf.getConfiguration().getChainedTests() != null)
      {
        for (SsmChainedtestScenario scenario : serverConf.getConfiguration().getChainedTests().getSsm()
            .getSsmChainedtestScenarios())
        {
          ScenarioConfig chainedScenario = buildScenario(nScenario, serverConf, pReportMgr, scenario);
          if (chainedScenario != null && chainedScenario.getSteps().size() > 0)
          {
            res.put(nScenario, chainedScenario);
          }
          nScenario++;
        }
      }
      return res;
    }
    return new LinkedHashMap<Integer, ScenarioConfig>();
  }

  /**
   * Build the chained testing scenario:
   *
   * @param pIndex Scenario index
   * @param pServerConf Server configuration
   * @param pReportMgr Report manager
   * @param pScenario Complete scenario config
   * @return Chained testing scenario configuration
   */
  private ScenarioConfig buildScenario(int pIndex, ServerConfiguration pServerConf,
      PrivacySettingsManager pReportMgr, SsmChainedtestScenario pScenario)
  {

    // A null return here is skipped by buildChainedScenarios.
    if (pScenario == null || pScenario.getSteps() == null || !pReportMgr.isReportDataEnabled())
    {
      return null;
    }

    try
    {
      // Arguments are evaluated left to right, so steps, triggers and filters are built before the
      // timers and schedule periods. A ParseException raised while building any argument is caught
      // below and the whole scenario is discarded.
      return new ScenarioConfig(pIndex, true,
          pScenario.getIteration(),
          pScenario.getIgnoreCancelMode(),
          -1,
          false,
          null,
          buildStepConfigs(pServerConf, pReportMgr, pScenario.getGps(), pScenario.getSteps().getSteps(), buildHttpDetails(pScenario.getTriggers()), buildFtpDetails(pScenario.getFilters()), false),
          toAdaptiveTimerConfig(pScenario.getAdaptiveTimer()),
          toRandomTimerConfig(pScenario.getRandomTimer()),
          toSchedulePeriods(pScenario.getScheduling()),
          pScenario.getLabel(),
          pScenario.getMode());
    }
    catch (ParseException e)
    {
      // Logs under the V3D-EQ-CONFIG tag and returns null, which the caller treats as a scenario
      // to skip.
      EQLog.e("V3D-EQ-CONFIG", "Failed to parse scheduling. " + e.getLocalizedMessage());
      return null;
    }
  }

  /**
   * With no adaptive timer, the result is the default from the no-argument AdaptiveTimerConfig
   * constructor. Otherwise the config is flagged true, with min, max, distance, max iteration and
   * default copied from the server timer.
   */
  private AdaptiveTimerConfig toAdaptiveTimerConfig(AdaptiveTimer pTimer)
  {
    AdaptiveTimerConfig adaptiveConf = new AdaptiveTimerConfig();
    if (pTimer != null)
    {
      adaptiveConf = new AdaptiveTimerConfig(true, pTimer.getMin(), pTimer.getMax(), pTimer.getDistance(),
          pTimer.getMaxiteration(), pTimer.getDefault());
    }
    return adaptiveConf;
  }

  /**
   * With no random timer, the result is a default StepOptions. Otherwise it is flagged true and
   * carries the server's tests-per-week value.
   */
  private StepOptions toRandomTimerConfig(RandomTimer pTimer)
  {
    StepOptions options = new StepOptions();
    if (pTimer != null)
    {
      options = new StepOptions(true, pTimer.getTestsPerWeek());
    }
    return options;
  }

  /**
   * Each period's start and end are parsed as HH:mm only to validate them; the SchedulePeriod
   * keeps the original strings and the weekday. A period of 08:00 to 18:30 is kept as given, while
   * a value such as "8h" throws ParseException and aborts the whole list, and with it the
   * scenario. pScheduling is dereferenced without a check.
   */
  private List<SchedulePeriod> toSchedulePeriods(Scheduling pScheduling) throws ParseException
  {
    List<SchedulePeriod> res = new ArrayList<SchedulePeriod>();
    for (Period hour : pScheduling.getPeriod())
    {
      String startStr = hour.getStart();
      String endStr = hour.getEnd();

      // SimpleDateFormat is lenient by default, so an out-of-range value such as 25:00 still
      // parses and the period is kept.
      SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
      Date start = sdf.parse(startStr);
      Date end = sdf.parse(endStr);

      if ((start != null) && (end != null))
      {
        res.add(new SchedulePeriod(hour.getWeekday(), hour.getStart(), hour.getEnd()));
      }
    }

    return res;
  }

  /**
   * Build list of step filter configurations
   *
   * @param pFilters List of step filters to build configuration from
   * @return List of {@link StepFilterConfig}
   */
  private List<StepFilterConfig> buildFtpDetails(List<TestFilter> pFilters)
  {

    List<StepFilterConfig> res = new ArrayList<>();

    for (TestFilter ftpFilter : pFilters)
    {
      EQNetworkGeneration nwtype = NetworkEnumMapper.NetworkGenerationMapper.networkGenerationFromCode(ftpFilter.getId());
      if (nwtype != EQNetworkGeneration.UNKNOWN)
      {
        res.add(new StepFilterConfig(nwtype));
      }
    }
    return res;
  }

}
