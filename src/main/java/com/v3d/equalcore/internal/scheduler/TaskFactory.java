/*
 * Turns schedule configs into Task records for the scheduler. createTaskWithCriteria picks a
 * builder by the config's runtime type. The builder converts the config to a task entity with its
 * converter, serializes that entity to JSON, and wraps the JSON in a Task with a kernel mode, a
 * key, a ScheduleCriteria and a type number from 1 to 16 that differs for each builder. Most
 * builders set the start to now plus a delay through withDelay; application statistics aligns it
 * through withExactTime, while scenario and questionnaire tasks keep their criteria as given. The
 * class holds no fields, so one instance can serve any number of calls.
 */
package com.v3d.equalcore.internal.scheduler;

import com.v3d.equalcore.internal.converter.CompactEntryConverter;
import com.v3d.equalcore.internal.converter.CountedEntryConverter;
import com.v3d.equalcore.internal.converter.DetailedEntryConverter;
import com.v3d.equalcore.internal.converter.ExtendedEntryConverter;
import com.v3d.equalcore.internal.converter.ExtraEntryConverter;
import com.v3d.equalcore.internal.converter.LargeEntryConverter;
import com.v3d.equalcore.internal.converter.NestedEntryConverter;
import com.v3d.equalcore.internal.converter.PairEntryConverter;
import com.v3d.equalcore.internal.converter.ReportEntryConverter;
import com.v3d.equalcore.internal.converter.ResultEntryConverter;
import com.v3d.equalcore.internal.converter.SimpleEntryConverter;
import com.v3d.equalcore.internal.converter.StatusEntryConverter;
import com.v3d.equalcore.internal.converter.TaggedEntryConverter;
import com.v3d.equalcore.internal.converter.TimedEntryConverter;
import com.v3d.equalcore.internal.converter.WideEntryConverter;
import com.v3d.equalcore.internal.converter.ZonedEntryConverter;
import com.v3d.equalcore.internal.scenario.serializer.ScenarioConfig;
import com.v3d.equalcore.internal.schedule.params.CellScheduleParams;
import com.v3d.equalcore.internal.schedule.params.DefaultScheduledTaskConfig;
import com.v3d.equalcore.internal.schedule.params.FlagScheduleParams;
import com.v3d.equalcore.internal.schedule.params.GpsRoamingScheduleParams;
import com.v3d.equalcore.internal.schedule.params.GpsScheduleParams;
import com.v3d.equalcore.internal.schedule.params.KpiScheduleParams;
import com.v3d.equalcore.internal.schedule.params.MonitoringTaskConfig;
import com.v3d.equalcore.internal.schedule.params.NetworkScheduleParams;
import com.v3d.equalcore.internal.schedule.params.RoamingScheduleParams;
import com.v3d.equalcore.internal.schedule.params.ScenarioScheduleParams;
import com.v3d.equalcore.internal.schedule.params.ScheduleParams;
import com.v3d.equalcore.internal.schedule.params.ScheduledTaskConfig;
import com.v3d.equalcore.internal.schedule.params.SimpleScheduleParams;
import com.v3d.equalcore.internal.schedule.params.TbmScheduleParams;
import com.v3d.equalcore.internal.schedule.params.ThresholdScheduleParams;
import com.v3d.equalcore.internal.schedule.params.TimedScheduleParams;
import com.v3d.equalcore.internal.schedule.params.UrlScheduleParams;
import com.v3d.equalcore.internal.scheduling.delay.CellDelayCalculator;
import com.v3d.equalcore.internal.scheduling.delay.CurrentDelayCalculator;
import com.v3d.equalcore.internal.scheduling.delay.KpiDelayCalculator;
import com.v3d.equalcore.internal.scheduling.delay.LegacyDelayCalculator;
import com.v3d.equalcore.internal.scheduling.delay.ScheduledDelayCalculator;
import com.v3d.equalcore.internal.serialization.ConfigurationSerializer;
import com.v3d.equalcore.internal.serialization.IntervalTaskSerializer;
import com.v3d.equalcore.internal.serialization.LocationTaskSerializer;
import com.v3d.equalcore.internal.serialization.LogTaskSerializer;
import com.v3d.equalcore.internal.serialization.QuestionnaireTaskSerializer;
import com.v3d.equalcore.internal.serialization.RoamingTaskSerializer;
import com.v3d.equalcore.internal.serialization.ScenarioConfigSerializer;
import com.v3d.equalcore.internal.serialization.StorageSettingsSerializer;
import com.v3d.equalcore.internal.serialization.SurveySerializer;
import com.v3d.equalcore.internal.serialization.TaskEntitySerializer;
import com.v3d.equalcore.internal.serialization.TaskSerializer;
import com.v3d.equalcore.internal.serialization.TaskSettingsSerializer;
import com.v3d.equalcore.internal.serialization.TbmAlarmSerializer;
import com.v3d.equalcore.internal.serialization.TbmCampaignSerializer;
import com.v3d.equalcore.internal.serialization.TbmMonitoringSerializer;
import com.v3d.equalcore.internal.serialization.TechnoTaskSerializer;
import com.v3d.equalcore.internal.task2.ApplicationStatisticsTask;
import com.v3d.equalcore.internal.task2.BootTask;
import com.v3d.equalcore.internal.task2.ConfigurationUpdateTask;
import com.v3d.equalcore.internal.task2.EventQuestionnaireTask;
import com.v3d.equalcore.internal.task2.HandsFreeTask;
import com.v3d.equalcore.internal.task2.LogsTask;
import com.v3d.equalcore.internal.task2.MessageTask;
import com.v3d.equalcore.internal.task2.PostProcessingTask;
import com.v3d.equalcore.internal.task2.ReverseGeocodingTask;
import com.v3d.equalcore.internal.task2.SpoolerTask;
import com.v3d.equalcore.internal.task2.TicketTask;
import com.v3d.equalcore.internal.task2.TransitionTask;
import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TbmBatteryTaskConfig;
import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TbmDatTaskConfig;
import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TbmRatTaskConfig;
import com.v3d.equalcore.internal.eventquestionnaire.QuestionnaireTimes;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyCriteriaFactory;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.task.Task;

/**
 * Builds scheduler Tasks from ScheduleParams subtypes. A builder returns null when its config is
 * disabled or its gating count, delay or interval is not positive, so callers must skip nulls.
 */
public class TaskFactory {

  /**
   * Copies every criteria field except the start, which becomes the current time plus delay in
   * milliseconds; a delay of 60000 starts the task one minute after the call. The boolean flags
   * are passed on as 1 or 0.
   */
  private ScheduleCriteria withDelay(ScheduleCriteria criteria, long delay) {
    return new ScheduleCriteria(criteria.getTriggerId(),
            System.currentTimeMillis() + delay,
            criteria.getOverrideDeadline(),
            criteria.isChargingRequired() ? 1 : 0,
            criteria.isDeviceIdleRequired() ? 1 : 0,
            criteria.getRequiredNetworkType(),
            criteria.isExactTimeRequired() ? 1 : 0,
            criteria.isDozeAuthorized() ? 1 : 0);
  }

  /**
   * No outside criteria is given, so Questionnaire builds its own and Scenario keeps the one in its
   * config.
   */
  public Task createTask(ScheduleParams config) {
    return createTaskWithCriteria(config, null);
  }

  /**
   * The first matching instanceof wins, so a config that is a subtype of several checked types
   * takes the earliest branch. Only Scenario and Questionnaire use criteria; the others use
   * config.getCriteria(). Unknown types return null.
   */
  public Task createTaskWithCriteria(ScheduleParams config, ScheduleCriteria criteria) {
    if (config instanceof ThresholdScheduleParams) {
      return createSpoolerTask((ThresholdScheduleParams) config);
    }
    if (config instanceof UrlScheduleParams) {
      return createLogsTask((UrlScheduleParams) config);
    }
    if (config instanceof DefaultScheduledTaskConfig) {
      return createTransitionTask((DefaultScheduledTaskConfig) config);
    }
    if (config instanceof ScheduledTaskConfig) {
      return createConfigurationUpdateTask((ScheduledTaskConfig) config);
    }
    if (config instanceof GpsRoamingScheduleParams) {
      return createTicketTask((GpsRoamingScheduleParams) config);
    }
    if (config instanceof TimedScheduleParams) {
      return createReverseGeocodingTask((TimedScheduleParams) config);
    }

    if (config instanceof ScenarioScheduleParams) {
      return createScenarioTask((ScenarioScheduleParams) config, criteria);
    }

    if (config instanceof GpsScheduleParams) {
      return createBootTask((GpsScheduleParams) config);
    }
    if (config instanceof CellScheduleParams) {
      return createQuestionnaireTask((CellScheduleParams) config, criteria);
    }
    if (config instanceof RoamingScheduleParams) {
      return createMessageTask((RoamingScheduleParams) config);
    }
    if (config instanceof FlagScheduleParams) {
      return createHandsFreeTask((FlagScheduleParams) config);
    }

    if (config instanceof KpiScheduleParams) {
      return createBatteryTask((KpiScheduleParams) config);
    }
    if (config instanceof MonitoringTaskConfig) {
      return createRatTask((MonitoringTaskConfig) config);
    }
    if (config instanceof TbmScheduleParams) {
      return createDatTask((TbmScheduleParams) config);
    }
    if (config instanceof NetworkScheduleParams) {
      return createApplicationStatisticsTask((NetworkScheduleParams) config);
    }
    if (config instanceof SimpleScheduleParams) {
      return createPostProcessingTask((SimpleScheduleParams) config);
    }

    // Also reached for a null config, because instanceof is false for null, so createTask(null)
    // returns null instead of throwing.
    return null;
  }

  public Task createPostProcessingTask(SimpleScheduleParams config) {
    // One value both gates and sets the start, in seconds: count 30 gives now plus 30 * 1000L =
    // 30000 ms. A count of 0 or less, or a disabled config, gives null.
    if (config.isEnabled() && config.getCount() > 0) {

      PostProcessingTask data = new PairEntryConverter().toEntity(config);

      IntervalTaskSerializer serializer = new IntervalTaskSerializer();

      // Multiplying by 1000L keeps the arithmetic in long, so a large count does not wrap around
      // as int multiplication would.
      Task task = new Task(16, KernelMode.SAMPLING, data.getKey(), serializer.toJson(data),
              withDelay(config.getCriteria(), config.getCount() * 1000L));
      // Priority is set explicitly in only four builders: this one and reverse geocoding use 0,
      // the spooler uses 1 and the transition builder uses 2; the rest keep the Task default.
      task.setPriority(0);
      return task;
    } else {
      return null;
    }
  }

  /**
   * @param config The cell measurement configuration to transfer to model
   * @return An equalcore Task.
   */
  public Task createApplicationStatisticsTask(NetworkScheduleParams config) {
    // The delay here only gates. The start comes from withExactTime fed with the
    // CellDelayCalculator value, which makes this the only builder whose start is aligned rather
    // than simply now plus a delay.
    if (config.isEnabled() && config.getDelay() > 0) {
      ApplicationStatisticsTask data = new ExtendedEntryConverter().toEntity(config);

      TaskSerializer serializer = new TaskSerializer();

      return new Task(10, KernelMode.SAMPLING, data.getKey(),
              serializer.toJson(data),
              withExactTime(
                      config.getCriteria(),
                      new CellDelayCalculator().getDelay(config)
              ));
    } else {
      return null;
    }
  }

  /**
   * withExactTime.
   *
   * @param criteria ScheduleCriteria to copy
   * @param delay period in milliseconds
   * @return a copy of the criteria whose start timestamp is aligned on the period
   */
  private ScheduleCriteria withExactTime(ScheduleCriteria criteria, long delay) {
    // the cast applies before the division
    int period = (int) delay / 1000;
    // The criteria's own start timestamp serves as the reference epoch, and the period passed on
    // is in seconds: a delay of 900000 ms gives period 900.
    long epoch = criteria.getStartTimestamp();
    // The clock reading goes through floorToPeriod, and offsetFromLaunch then works on that
    // result. The new start therefore depends on the old start timestamp as well as on the current
    // time.
    long now = QuestionnaireTimes.floorToPeriod(System.currentTimeMillis(), period, epoch);
    long start = QuestionnaireTimes.offsetFromLaunch(now, period, epoch);
    // Only the start changes; the other fields and flags are copied exactly as in withDelay.
    return new ScheduleCriteria(criteria.getTriggerId(),
            start,
            criteria.getOverrideDeadline(),
            criteria.isChargingRequired() ? 1 : 0,
            criteria.isDeviceIdleRequired() ? 1 : 0,
            criteria.getRequiredNetworkType(),
            criteria.isExactTimeRequired() ? 1 : 0,
            criteria.isDozeAuthorized() ? 1 : 0);
  }

  /**
   * @param config The scan configuration to transfer to model
   * @param criteria The ScheduleCriteria to use. It can be null, then it is built from the config.
   * @return An equalcore Task.
   */
  public Task createQuestionnaireTask(CellScheduleParams config, ScheduleCriteria criteria) {
    SurveyCriteriaFactory scheduleCriteriaFactory =
        new SurveyCriteriaFactory();

    // When called through createTask the criteria is always null here. The SurveyCriteriaFactory
    // result, built with false as its second argument, then decides the schedule.
    if(criteria == null) {
      criteria = scheduleCriteriaFactory.createCriteria(config, false);
    }

    // No enabled or count check happens here. A null criteria from the factory is the only way
    // this builder returns null, and any criteria it gets is used as is, with no delay added.
    if (criteria != null) {

      ZonedEntryConverter converter = new ZonedEntryConverter();

      QuestionnaireTaskSerializer serializer = new QuestionnaireTaskSerializer();

      EventQuestionnaireTask data = converter.toEntity(config);

      return new Task(14, KernelMode.SAMPLING, data.getKey(),
          serializer.toJson(data), criteria);

    }

    return null;
  }

  public Task createSpoolerTask(ThresholdScheduleParams config) {
    // The delay in seconds both gates and sets the start: a delay of 120 gives now plus 120000 ms.
    if (config.isEnabled() && config.getDelay() > 0) {
      WideEntryConverter converter = new WideEntryConverter();

      StorageSettingsSerializer serializer = new StorageSettingsSerializer();

      SpoolerTask data = converter.toEntity(config);

      Task task = new Task(1, KernelMode.SAMPLING, data.getKey(),
              serializer.toJson(data),
              withDelay(config.getCriteria(), config.getDelay() * 1000L));
      task.setPriority(1);
      return task;
    } else {
      return null;
    }
  }

  public Task createLogsTask(UrlScheduleParams config) {
    // Uses the same count rule as post-processing, so a count of 10 starts the task 10000 ms after
    // the call; no priority is set.
    if (config.isEnabled() && config.getCount() > 0) {
      SimpleEntryConverter converter = new SimpleEntryConverter();

      LogTaskSerializer serializer = new LogTaskSerializer();

      LogsTask data = converter.toEntity(config);

      return new Task(2, KernelMode.SAMPLING, data.getKey(), serializer.toJson(data),
              withDelay(config.getCriteria(), config.getCount() * 1000L));
    } else {
      return null;
    }
  }

  public Task createTransitionTask(DefaultScheduledTaskConfig config) {
    // The interval both gates and sets the start, in seconds: an interval of 3600 gives now plus
    // 3600000 ms.
    if (config.isEnabled() && config.getInterval() > 0) {
      LargeEntryConverter converter = new LargeEntryConverter();

      ConfigurationSerializer serializer = new ConfigurationSerializer();

      TransitionTask data = converter.toEntity(config);

      Task task = new Task(9, KernelMode.SAMPLING, data.getKey(),
              serializer.toJson(data),
              withDelay(config.getCriteria(), config.getInterval() * 1000L));
      task.setPriority(2);
      return task;
    } else {
      return null;
    }
  }

  public Task createConfigurationUpdateTask(ScheduledTaskConfig config) {
    // Follows the same interval rule as the transition builder, but with its own converter,
    // serializer and type 3, and no priority.
    if (config.isEnabled() && config.getInterval() > 0) {
      ExtraEntryConverter converter = new ExtraEntryConverter();

      TaskEntitySerializer serializer = new TaskEntitySerializer();

      ConfigurationUpdateTask data = converter.toEntity(config);

      return new Task(3, KernelMode.SAMPLING, data.getKey(), serializer.toJson(data),
              withDelay(config.getCriteria(), config.getInterval() * 1000L));
    } else {
      return null;
    }
  }

  public Task createBootTask(GpsScheduleParams config) {
    // This builder checks isActive rather than isEnabled; the count then gives the start offset in
    // seconds.
    if (config.isActive() && config.getCount() > 0) {
      CompactEntryConverter converter = new CompactEntryConverter();

      LocationTaskSerializer serializer = new LocationTaskSerializer();

      BootTask data = converter.toEntity(config);

      return new Task(6, KernelMode.SAMPLING, data.getKey(), serializer.toJson(data),
              withDelay(config.getCriteria(), config.getCount() * 1000L));
    } else {
      return null;
    }
  }

  public Task createMessageTask(RoamingScheduleParams config) {
    // The count gates the task and gives its offset in seconds, as in the logs builder.
    if (config.isEnabled() && config.getCount() > 0) {
      TimedEntryConverter converter = new TimedEntryConverter();

      RoamingTaskSerializer serializer = new RoamingTaskSerializer();

      MessageTask data = converter.toEntity(config);

      return new Task(8, KernelMode.SAMPLING, data.getKey(),
              serializer.toJson(data), withDelay(config.getCriteria(), config.getCount() * 1000L));
    } else {
      return null;
    }
  }

  public Task createHandsFreeTask(FlagScheduleParams config) {
    // The start delay only gates here; the offset actually used comes from KpiDelayCalculator
    // below.
    if (config.isEnabled() && config.getStartDelay() > 0) {
      DetailedEntryConverter converter = new DetailedEntryConverter();

      TechnoTaskSerializer serializer = new TechnoTaskSerializer();

      HandsFreeTask data = converter.toEntity(config);

      // Runs in FULL mode. The value from KpiDelayCalculator goes straight to withDelay, so it
      // is already in milliseconds.
      return new Task(15, KernelMode.FULL, data.getKey(), serializer.toJson(data),
              withDelay(config.getCriteria(),
                      new KpiDelayCalculator().getDelay(config)));
    } else {
      return null;
    }
  }

  public Task createBatteryTask(KpiScheduleParams config) {
    // This is one of four FULL-mode builders, and the three time-based monitoring ones key the
    // task by getTaskName. The count only gates; the offset is the LegacyDelayCalculator value,
    // passed on unscaled.
    if (config.isEnabled() && config.getCount() > 0) {
      ResultEntryConverter converter = new ResultEntryConverter();

      TbmAlarmSerializer serializer = new TbmAlarmSerializer();

      TbmBatteryTaskConfig data = converter.toEntity(config);

      return new Task(11, KernelMode.FULL, data.getTaskName(),
              serializer.toJson(data), withDelay(config.getCriteria(),
              new LegacyDelayCalculator().getDelay(config)));
    } else {
      return null;
    }
  }

  public Task createRatTask(MonitoringTaskConfig config) {
    // Gated on the retry count; the offset is the CurrentDelayCalculator value, used directly as
    // milliseconds.
    if (config.isEnabled() && config.getRetryCount() > 0) {
      ReportEntryConverter converter = new ReportEntryConverter();

      TbmMonitoringSerializer serializer = new TbmMonitoringSerializer();

      TbmRatTaskConfig data = converter.toEntity(config);

      return new Task(12, KernelMode.FULL, data.getTaskName(), serializer.toJson(data),
              withDelay(config.getCriteria(), new CurrentDelayCalculator().getDelay(config)));
    } else {
      return null;
    }
  }

  public Task createDatTask(TbmScheduleParams config) {
    // The count only gates; the offset comes unscaled from ScheduledDelayCalculator.
    if (config.isEnabled() && config.getCount() > 0) {
      StatusEntryConverter converter = new StatusEntryConverter();

      TbmCampaignSerializer serializer = new TbmCampaignSerializer();

      TbmDatTaskConfig data = converter.toEntity(config);

      return new Task(13, KernelMode.FULL, data.getTaskName(), serializer.toJson(data),
              withDelay(config.getCriteria(), new ScheduledDelayCalculator().getDelay(config)));
    } else {
      return null;
    }
  }

  public Task createTicketTask(GpsRoamingScheduleParams config) {
    // The timeout both gates and sets the start in seconds: a timeout of 45 starts the task 45000
    // ms after the call.
    if (config.isEnabled() && config.getTimeout() > 0) {
      CountedEntryConverter converter = new CountedEntryConverter();

      SurveySerializer serializer = new SurveySerializer();

      TicketTask data = converter.toEntity(config);

      return new Task(7, KernelMode.SAMPLING, data.getKey(), serializer.toJson(data),
              withDelay(config.getCriteria(), config.getTimeout() * 1000L));
    } else {
      return null;
    }
  }

  public Task createReverseGeocodingTask(TimedScheduleParams config) {
    // Uses the same delay rule as the spooler, and sets priority 0 below.
    if (config.isEnabled() && config.getDelay() > 0) {
      TaggedEntryConverter converter = new TaggedEntryConverter();

      TaskSettingsSerializer serializer = new TaskSettingsSerializer();

      ReverseGeocodingTask data = converter.toEntity(config);

      Task task = new Task(4, KernelMode.SAMPLING, data.getKey(),
              serializer.toJson(data),
              withDelay(config.getCriteria(), config.getDelay() * 1000L));
      task.setPriority(0);
      return task;
    } else {
      return null;
    }
  }

  public Task createScenarioTask(ScenarioScheduleParams config, ScheduleCriteria criteria) {
    // A given criteria is folded into a new config built from the old one and that criteria, so
    // the task below takes its schedule from the rebuilt config.
    if (criteria != null) {
      config = new ScenarioScheduleParams(config, criteria);
    }
    if (config.isEnabled()) {
      NestedEntryConverter converter = new NestedEntryConverter();

      ScenarioConfigSerializer serializer = new ScenarioConfigSerializer();

      ScenarioConfig data = converter.toEntity(config);

      // An enabled scenario with no steps still returns null. The key is the script name, and the
      // criteria is used with no added delay.
      if (data.getSteps().size() > 0) {
        return new Task(5, KernelMode.SAMPLING, data.getScriptName(),
                serializer.toJson(data), config.getCriteria());
      } else {
        return null;
      }
    } else {
      return null;
    }
  }
}
