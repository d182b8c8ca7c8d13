package com.v3d.equalcore.internal.scheduler;

import com.v3d.equalcore.internal.eventquestionnaire.QuestionnaireTimes;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyCriteriaFactory;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.scheduler.config.CallConfig;
import com.v3d.equalcore.internal.scheduler.config.CellConfig;
import com.v3d.equalcore.internal.scheduler.config.CompositeConfig;
import com.v3d.equalcore.internal.scheduler.config.GpsConfig;
import com.v3d.equalcore.internal.scheduler.config.LocationConfig;
import com.v3d.equalcore.internal.scheduler.config.NetworkConfig;
import com.v3d.equalcore.internal.scheduler.config.PingConfig;
import com.v3d.equalcore.internal.scheduler.config.ProbeConfig;
import com.v3d.equalcore.internal.scheduler.config.ScanConfig;
import com.v3d.equalcore.internal.scheduler.config.ServiceConfig;
import com.v3d.equalcore.internal.scheduler.config.SpeedConfig;
import com.v3d.equalcore.internal.scheduler.config.TaskConfig;
import com.v3d.equalcore.internal.scheduler.config.ThroughputConfig;
import com.v3d.equalcore.internal.scheduler.config.TimerConfig;
import com.v3d.equalcore.internal.scheduler.config.TraceConfig;
import com.v3d.equalcore.internal.scheduler.config.VideoConfig;
import com.v3d.equalcore.internal.scheduler.config.WebConfig;
import com.v3d.equalcore.internal.scheduler.config.delay.CellDelayCalculator;
import com.v3d.equalcore.internal.scheduler.config.delay.ThroughputDelayCalculator;
import com.v3d.equalcore.internal.scheduler.config.delay.TimerDelayCalculator;
import com.v3d.equalcore.internal.scheduler.config.delay.VideoDelayCalculator;
import com.v3d.equalcore.internal.scheduler.config.delay.WebDelayCalculator;
import com.v3d.equalcore.internal.scheduler.data.CallData;
import com.v3d.equalcore.internal.scheduler.data.CellData;
import com.v3d.equalcore.internal.scheduler.data.GpsData;
import com.v3d.equalcore.internal.scheduler.data.LocationData;
import com.v3d.equalcore.internal.scheduler.data.NetworkData;
import com.v3d.equalcore.internal.scheduler.data.PingData;
import com.v3d.equalcore.internal.scheduler.data.ProbeData;
import com.v3d.equalcore.internal.scheduler.data.ScanData;
import com.v3d.equalcore.internal.scheduler.data.ServiceData;
import com.v3d.equalcore.internal.scheduler.data.SpeedData;
import com.v3d.equalcore.internal.scheduler.data.TimerData;
import com.v3d.equalcore.internal.scheduler.data.TraceData;
import com.v3d.equalcore.internal.scheduler.data.composite.CompositeData;
import com.v3d.equalcore.internal.scheduler.data.converter.CallConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.CellConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.CompositeConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.GpsConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.LocationConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.NetworkConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.PingConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.ProbeConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.ScanConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.ServiceConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.SpeedConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.ThroughputConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.TimerConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.TraceConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.VideoConverter;
import com.v3d.equalcore.internal.scheduler.data.converter.WebConverter;
import com.v3d.equalcore.internal.scheduler.data.extended.ThroughputData;
import com.v3d.equalcore.internal.scheduler.data.extended.VideoData;
import com.v3d.equalcore.internal.scheduler.data.extended.WebData;
import com.v3d.equalcore.internal.scheduler.data.serializer.CallSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.CellSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.CompositeSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.GpsSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.LocationSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.NetworkSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.PingSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.ProbeSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.ScanSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.ServiceSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.SpeedSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.ThroughputSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.TimerSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.TraceSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.VideoSerializer;
import com.v3d.equalcore.internal.scheduler.data.serializer.WebSerializer;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.task.Task;

/**
 * Builds scheduler Tasks from TaskConfig subtypes. A builder returns null when its config is
 * disabled or its gating count, delay or interval is not positive, so callers must skip nulls.
 */
public class TaskFactory {

  /**
   * Returns a copy of criteria that starts delay ms after now. Every other setting is carried
   * over, with booleans passed as 1 or 0. For example, a delay of 30000 starts the task 30 s from
   * now.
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
   * No outside criteria is given, so Scan builds its own and Composite keeps the one in its
   * config.
   */
  public Task createTask(TaskConfig config) {
    return createTaskWithCriteria(config, null);
  }

  /**
   * The first matching instanceof wins, so a config that is a subtype of several checked types
   * takes the earliest branch. Only Composite and Scan use criteria; the others use
   * config.getCriteria(). Unknown types return null.
   */
  public Task createTaskWithCriteria(TaskConfig config, ScheduleCriteria criteria) {
    if (config instanceof NetworkConfig) {
      return createNetworkTask((NetworkConfig) config);
    }
    if (config instanceof PingConfig) {
      return createPingTask((PingConfig) config);
    }
    if (config instanceof ServiceConfig) {
      return createServiceTask((ServiceConfig) config);
    }
    if (config instanceof ProbeConfig) {
      return createProbeTask((ProbeConfig) config);
    }
    if (config instanceof SpeedConfig) {
      return createSpeedTask((SpeedConfig) config);
    }
    if (config instanceof TraceConfig) {
      return createTraceTask((TraceConfig) config);
    }

    if (config instanceof CompositeConfig) {
      return createCompositeTask((CompositeConfig) config, criteria);
    }

    if (config instanceof CallConfig) {
      return createCallTask((CallConfig) config);
    }
    if (config instanceof ScanConfig) {
      return createScanTask((ScanConfig) config, criteria);
    }
    if (config instanceof LocationConfig) {
      return createLocationTask((LocationConfig) config);
    }
    if (config instanceof TimerConfig) {
      return createTimerTask((TimerConfig) config);
    }

    if (config instanceof ThroughputConfig) {
      return createThroughputTask((ThroughputConfig) config);
    }
    if (config instanceof WebConfig) {
      return createWebTask((WebConfig) config);
    }
    if (config instanceof VideoConfig) {
      return createVideoTask((VideoConfig) config);
    }
    if (config instanceof CellConfig) {
      return createCellTask((CellConfig) config);
    }
    if (config instanceof GpsConfig) {
      return createGpsTask((GpsConfig) config);
    }

    return null;
  }

  public Task createGpsTask(GpsConfig config) {
    // getDelay is in seconds. Multiplying by 1000L makes the product long, so large values don't
    // overflow int. For example, 60 becomes 60000 ms.
    if (config.isEnabled() && config.getDelay() > 0) {

      GpsData data = new GpsConverter().toEntity(config);

      GpsSerializer serializer = new GpsSerializer();

      Task task = new Task(16, KernelMode.SAMPLING, data.getKey(), serializer.toJson(data),
              withDelay(config.getCriteria(), config.getDelay() * 1000L));
      // Priorities are set only here and for Network (1), Service (2) and Trace (0). Other types
      // keep Task's default.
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
  public Task createCellTask(CellConfig config) {
    if (config.isEnabled() && config.getDelay() > 0) {
      CellData data = new CellConverter().toEntity(config);

      CellSerializer serializer = new CellSerializer();

      // Unlike the other sampling tasks, the start is aligned by withExactTime on the period from
      // CellDelayCalculator rather than simply pushed forward from now. No priority is set.
      Task cellTask = new Task(10, KernelMode.SAMPLING, data.getKey(),
              serializer.toJson(data),
              withExactTime(
                      config.getCriteria(),
                      new CellDelayCalculator().getDelay(config)
              ));

      return cellTask;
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
    // The period is in seconds, so 900000 ms gives 900. The criteria's start timestamp is the
    // epoch that both alignment calls measure from.
    long epoch = criteria.getStartTimestamp();
    // Order matters: now is floored to the period first, and the start is then derived from that
    // floored value.
    long now = QuestionnaireTimes.floorToPeriod(System.currentTimeMillis(), period, epoch);
    long start = QuestionnaireTimes.offsetFromLaunch(now, period, epoch);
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
  public Task createScanTask(ScanConfig config, ScheduleCriteria criteria) {
    SurveyCriteriaFactory scheduleCriteriaFactory =
        new SurveyCriteriaFactory();

    // A null criteria is built from the config with false. If the factory also returns null, no
    // task is made. There is no enabled or count check, so the presence of criteria is the only
    // gate.
    if(criteria == null) {
      criteria = scheduleCriteriaFactory.createCriteria(config, false);
    }

    if (criteria != null) {

      ScanConverter converter = new ScanConverter();

      ScanSerializer serializer = new ScanSerializer();

      ScanData data = converter.toEntity(config);

      // The criteria is used as is, with no delay added to its start.
      return new Task(14, KernelMode.SAMPLING, data.getKey(),
          serializer.toJson(data), criteria);

    }

    return null;
  }

  public Task createNetworkTask(NetworkConfig config) {
    if (config.isEnabled() && config.getDelay() > 0) {
      NetworkConverter converter = new NetworkConverter();

      NetworkSerializer serializer = new NetworkSerializer();

      NetworkData data = converter.toEntity(config);

      // Type 1 in sampling mode with priority 1. It starts getDelay seconds after now.
      Task task = new Task(1, KernelMode.SAMPLING, data.getKey(),
              serializer.toJson(data),
              withDelay(config.getCriteria(), config.getDelay() * 1000L));
      task.setPriority(1);
      return task;
    } else {
      return null;
    }
  }

  public Task createPingTask(PingConfig config) {
    if (config.isEnabled() && config.getDelay() > 0) {
      PingConverter converter = new PingConverter();

      PingSerializer serializer = new PingSerializer();

      PingData data = converter.toEntity(config);

      return new Task(2, KernelMode.SAMPLING, data.getKey(), serializer.toJson(data),
              withDelay(config.getCriteria(), config.getDelay() * 1000L));
    } else {
      return null;
    }
  }

  public Task createServiceTask(ServiceConfig config) {
    // Gated and delayed by getInterval seconds rather than getDelay. Probe does the same.
    if (config.isEnabled() && config.getInterval() > 0) {
      ServiceConverter converter = new ServiceConverter();

      ServiceSerializer serializer = new ServiceSerializer();

      ServiceData data = converter.toEntity(config);

      Task task = new Task(9, KernelMode.SAMPLING, data.getKey(),
              serializer.toJson(data),
              withDelay(config.getCriteria(), config.getInterval() * 1000L));
      task.setPriority(2);
      return task;
    } else {
      return null;
    }
  }

  public Task createProbeTask(ProbeConfig config) {
    if (config.isEnabled() && config.getInterval() > 0) {
      ProbeConverter converter = new ProbeConverter();

      ProbeSerializer serializer = new ProbeSerializer();

      ProbeData data = converter.toEntity(config);

      return new Task(3, KernelMode.SAMPLING, data.getKey(), serializer.toJson(data),
              withDelay(config.getCriteria(), config.getInterval() * 1000L));
    } else {
      return null;
    }
  }

  public Task createCallTask(CallConfig config) {
    // Gated on isActive and getCount, and the start delay is getCount seconds.
    if (config.isActive() && config.getCount() > 0) {
      CallConverter converter = new CallConverter();

      CallSerializer serializer = new CallSerializer();

      CallData data = converter.toEntity(config);

      return new Task(6, KernelMode.SAMPLING, data.getKey(), serializer.toJson(data),
              withDelay(config.getCriteria(), config.getCount() * 1000L));
    } else {
      return null;
    }
  }

  public Task createLocationTask(LocationConfig config) {
    if (config.isEnabled() && config.getDelay() > 0) {
      LocationConverter converter = new LocationConverter();

      LocationSerializer serializer = new LocationSerializer();

      LocationData data = converter.toEntity(config);

      return new Task(8, KernelMode.SAMPLING, data.getKey(),
              serializer.toJson(data), withDelay(config.getCriteria(), config.getDelay() * 1000L));
    } else {
      return null;
    }
  }

  public Task createTimerTask(TimerConfig config) {
    if (config.isEnabled() && config.getDelay() > 0) {
      TimerConverter converter = new TimerConverter();

      TimerSerializer serializer = new TimerSerializer();

      TimerData data = converter.toEntity(config);

      // Runs in FULL mode. The value from TimerDelayCalculator goes straight to withDelay, so it
      // is already in milliseconds.
      return new Task(15, KernelMode.FULL, data.getKey(), serializer.toJson(data),
              withDelay(config.getCriteria(),
                      new TimerDelayCalculator().getDelay(config)));
    } else {
      return null;
    }
  }

  public Task createThroughputTask(ThroughputConfig config) {
    // Throughput, Web and Video run in FULL mode, are keyed by getTaskName rather than getKey, and
    // take their delay in ms from a calculator.
    if (config.isEnabled() && config.getCount() > 0) {
      ThroughputConverter converter = new ThroughputConverter();

      ThroughputSerializer serializer = new ThroughputSerializer();

      ThroughputData data = converter.toEntity(config);

      return new Task(11, KernelMode.FULL, data.getTaskName(),
              serializer.toJson(data), withDelay(config.getCriteria(),
              new ThroughputDelayCalculator().getDelay(config)));
    } else {
      return null;
    }
  }

  public Task createWebTask(WebConfig config) {
    // Gated on getRetryCount instead of a count or a delay.
    if (config.isEnabled() && config.getRetryCount() > 0) {
      WebConverter converter = new WebConverter();

      WebSerializer serializer = new WebSerializer();

      WebData data = converter.toEntity(config);

      return new Task(12, KernelMode.FULL, data.getTaskName(), serializer.toJson(data),
              withDelay(config.getCriteria(), new WebDelayCalculator().getDelay(config)));
    } else {
      return null;
    }
  }

  public Task createVideoTask(VideoConfig config) {
    if (config.isEnabled() && config.getCount() > 0) {
      VideoConverter converter = new VideoConverter();

      VideoSerializer serializer = new VideoSerializer();

      VideoData data = converter.toEntity(config);

      return new Task(13, KernelMode.FULL, data.getTaskName(), serializer.toJson(data),
              withDelay(config.getCriteria(), new VideoDelayCalculator().getDelay(config)));
    } else {
      return null;
    }
  }

  public Task createSpeedTask(SpeedConfig config) {
    if (config.isEnabled() && config.getDelay() > 0) {
      SpeedConverter converter = new SpeedConverter();

      SpeedSerializer serializer = new SpeedSerializer();

      SpeedData data = converter.toEntity(config);

      return new Task(7, KernelMode.SAMPLING, data.getKey(), serializer.toJson(data),
              withDelay(config.getCriteria(), config.getDelay() * 1000L));
    } else {
      return null;
    }
  }

  public Task createTraceTask(TraceConfig config) {
    if (config.isEnabled() && config.getDelay() > 0) {
      TraceConverter converter = new TraceConverter();

      TraceSerializer serializer = new TraceSerializer();

      TraceData data = converter.toEntity(config);

      Task task = new Task(4, KernelMode.SAMPLING, data.getKey(),
              serializer.toJson(data),
              withDelay(config.getCriteria(), config.getDelay() * 1000L));
      task.setPriority(0);
      return task;
    } else {
      return null;
    }
  }

  public Task createCompositeTask(CompositeConfig config, ScheduleCriteria criteria) {
    // A given criteria replaces the config's own, so config.getCriteria() below returns it.
    if (criteria != null) {
      config = new CompositeConfig(config, criteria);
    }
    if (config.isEnabled()) {
      CompositeConverter converter = new CompositeConverter();

      CompositeSerializer serializer = new CompositeSerializer();

      CompositeData data = converter.toEntity(config);

      // A script with no steps yields no task.
      if (data.getSteps().size() > 0) {
        // Unlike the other types, no delay is added to the start; the criteria is used exactly as
        // it is.
        Task task = new Task(5, KernelMode.SAMPLING, data.getScriptName(),
                serializer.toJson(data), config.getCriteria());
        return task;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }
}
