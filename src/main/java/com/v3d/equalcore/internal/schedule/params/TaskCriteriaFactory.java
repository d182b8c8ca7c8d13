/*
 * Turns a Task into the matching ScheduleParams. toParams asks the TaskEntityParser for the task's
 * entity, then uses the task's entity identifier to pick one of sixteen converters. It casts the
 * entity to the class that converter expects and returns what the converter builds from the entity
 * and a new ScheduleCriteria made from the given criteria. The caller supplies the parser, while
 * the converters are created in the constructor and reused for every call. null comes back when no
 * entity is parsed or the identifier is not handled.
 */
package com.v3d.equalcore.internal.schedule.params;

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
import com.v3d.equalcore.internal.task2.TaskEntity;
import com.v3d.equalcore.internal.task2.TicketTask;
import com.v3d.equalcore.internal.task2.TransitionTask;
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
import com.v3d.equalcore.internal.converter.TaskEntityParser;
import com.v3d.equalcore.internal.converter.TimedEntryConverter;
import com.v3d.equalcore.internal.converter.WideEntryConverter;
import com.v3d.equalcore.internal.converter.ZonedEntryConverter;
import com.v3d.equalcore.internal.scenario.serializer.ScenarioConfig;
import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TbmBatteryTaskConfig;
import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TbmDatTaskConfig;
import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TbmRatTaskConfig;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.task.Task;

public class TaskCriteriaFactory {
  /**
   * The caller supplies the parser, and toParams uses it on every call to obtain the task's
   * entity.
   */
  public final TaskEntityParser parser;

  /**
   * Each converter serves exactly one entity identifier in toParams, and only the switch there
   * fixes the pairing, not the field names. For example, wideConverter handles SpoolerTask under
   * identifier 1.
   */
  public final SimpleEntryConverter simpleConverter;
  public final TaggedEntryConverter taggedConverter;
  public final WideEntryConverter wideConverter;
  public final ExtraEntryConverter extraConverter;
  public final LargeEntryConverter largeConverter;
  public final NestedEntryConverter nestedConverter;
  public final CompactEntryConverter compactConverter;
  public final ZonedEntryConverter zonedConverter;
  public final DetailedEntryConverter detailedConverter;
  public final ResultEntryConverter resultConverter;
  public final ReportEntryConverter reportConverter;
  public final StatusEntryConverter statusConverter;
  public final TimedEntryConverter timedConverter;
  public final CountedEntryConverter countedConverter;
  public final ExtendedEntryConverter extendedConverter;
  public final PairEntryConverter pairConverter;

  /**
   * Only parser comes from outside. Every converter is constructed here with no arguments and kept
   * for the lifetime of the factory.
   */
  public TaskCriteriaFactory(TaskEntityParser parser) {
    this.parser = parser;

    this.simpleConverter = new SimpleEntryConverter();
    this.taggedConverter = new TaggedEntryConverter();
    this.wideConverter = new WideEntryConverter();
    this.extraConverter = new ExtraEntryConverter();
    this.largeConverter = new LargeEntryConverter();
    this.nestedConverter = new NestedEntryConverter();
    this.compactConverter = new CompactEntryConverter();
    this.zonedConverter = new ZonedEntryConverter();
    this.detailedConverter = new DetailedEntryConverter();
    this.resultConverter = new ResultEntryConverter();
    this.reportConverter = new ReportEntryConverter();
    this.statusConverter = new StatusEntryConverter();
    this.timedConverter = new TimedEntryConverter();
    this.countedConverter = new CountedEntryConverter();
    this.extendedConverter = new ExtendedEntryConverter();
    this.pairConverter = new PairEntryConverter();
  }

  /**
   * Works in three steps: parse the entity, build a separate ScheduleCriteria from criteria, then
   * dispatch. For example, a task whose identifier is 5 has its entity cast to ScenarioConfig and
   * handed to nestedConverter. Identifier 0 or 17 falls through to default and yields null.
   */
  public ScheduleParams toParams(Task task, ScheduleCriteria criteria) {
    TaskEntity entity = parser.parseTaskEntity(task);
    // Converters receive this new ScheduleCriteria rather than the caller's object, and since it
    // is created per call, each returned ScheduleParams gets its own criteria instance.
    ScheduleCriteria copy = new ScheduleCriteria(criteria);
    // A task for which the parser yields no entity produces null before the identifier is looked
    // at.
    if (entity == null) return null;
    // The task entity identifier selects the converter for the parsed entity
    switch (task.getTaskEntityIdentifier()) {
      // Each cast assumes the parser returned the class matching the identifier. If it did not,
      // the cast throws ClassCastException instead of returning null.
      case 1: return wideConverter.toTask((SpoolerTask) entity, copy);
      case 2: return simpleConverter.toTask((LogsTask) entity, copy);
      case 3: return extraConverter.toTask((ConfigurationUpdateTask) entity, copy);
      case 4: return taggedConverter.toTask((ReverseGeocodingTask) entity, copy);
      case 5: return nestedConverter.toTask((ScenarioConfig) entity, copy);
      case 6: return compactConverter.toTask((BootTask) entity, copy);
      case 7: return countedConverter.toTask((TicketTask) entity, copy);
      case 8: return timedConverter.toTask((MessageTask) entity, copy);
      case 9: return largeConverter.toTask((TransitionTask) entity, copy);
      case 10: return extendedConverter.toTask((ApplicationStatisticsTask) entity, copy);
      case 11: return resultConverter.toTask((TbmBatteryTaskConfig) entity, copy);
      case 12: return reportConverter.toTask((TbmRatTaskConfig) entity, copy);
      case 13: return statusConverter.toTask((TbmDatTaskConfig) entity, copy);
      case 14: return zonedConverter.toTask((EventQuestionnaireTask) entity, copy);
      case 15: return detailedConverter.toTask((HandsFreeTask) entity, copy);
      case 16: return pairConverter.toTask((PostProcessingTask) entity, copy);
      // Identifiers outside 1 to 16 leave the switch here and reach the null return below.
      default:
        break;
    }
    return null;
  }
}
