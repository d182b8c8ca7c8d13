package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.Task2;
import com.v3d.equalcore.internal.serialization.ConfigurationSerializer;
import com.v3d.equalcore.internal.serialization.IntervalTaskSerializer;
import com.v3d.equalcore.internal.serialization.LocationTaskSerializer;
import com.v3d.equalcore.internal.serialization.LogTaskSerializer;
import com.v3d.equalcore.internal.serialization.QuestionnaireTaskSerializer;
import com.v3d.equalcore.internal.serialization.RoamingTaskSerializer;
import com.v3d.equalcore.internal.serialization.ScenarioSerializer2;
import com.v3d.equalcore.internal.serialization.StorageSettingsSerializer;
import com.v3d.equalcore.internal.serialization.SurveySerializer;
import com.v3d.equalcore.internal.serialization.TaskEntitySerializer;
import com.v3d.equalcore.internal.serialization.TaskSerializer;
import com.v3d.equalcore.internal.serialization.TaskSettingsSerializer;
import com.v3d.equalcore.internal.serialization.TbmAlarmSerializer;
import com.v3d.equalcore.internal.serialization.TbmCampaignSerializer;
import com.v3d.equalcore.internal.serialization.TbmMonitoringSerializer;
import com.v3d.equalcore.internal.serialization.TechnoTaskSerializer;
import com.v3d.equalcore.internal.task.Task;

/**
 * Picks a serializer by the task's entity identifier and turns the stored configuration content
 * into a Task2. Each parser instance builds one of every serializer once and reuses them on every
 * call.
 */
public class TaskEntityParser {

    /**
     * The field names do not follow the identifier numbering. The switch in parseTaskEntity is the
     * only place that ties an identifier to a serializer, so read the mapping from there rather
     * than from these names.
     */
    public final LogTaskSerializer simpleParser = new LogTaskSerializer();
    public final TaskSettingsSerializer nestedParser = new TaskSettingsSerializer();
    public final StorageSettingsSerializer countedParser = new StorageSettingsSerializer();
    public final TaskEntitySerializer timedParser = new TaskEntitySerializer();
    public final SurveySerializer resultParser = new SurveySerializer();
    public final ScenarioSerializer2 largeParser = new ScenarioSerializer2();
    public final LocationTaskSerializer compactParser = new LocationTaskSerializer();
    public final TechnoTaskSerializer pairParser = new TechnoTaskSerializer();
    public final TbmAlarmSerializer reportParser = new TbmAlarmSerializer();
    public final TbmMonitoringSerializer extraParser = new TbmMonitoringSerializer();
    public final TbmCampaignSerializer parameterizedParser = new TbmCampaignSerializer();
    public final ConfigurationSerializer statusParser = new ConfigurationSerializer();
    public final QuestionnaireTaskSerializer zonedParser = new QuestionnaireTaskSerializer();
    public final RoamingTaskSerializer taggedParser = new RoamingTaskSerializer();
    public final TaskSerializer extendedParser = new TaskSerializer();
    public final IntervalTaskSerializer wideParser = new IntervalTaskSerializer();

    /**
     * Parses the task's entity configuration with the serializer matching its entity identifier.
     *
     * @return the parsed entity, or null when there is no configuration or the identifier is unknown.
     */
    public Task2 parseTaskEntity(Task task) {

        // When the content is null the method returns null before reading the identifier, so tasks
        // with no configuration never reach a serializer.
        final String value = task.getTaskEntityConfigurationContent();

        if (value != null) {
            // Identifiers 1 through 16 each select exactly one serializer, and any other value
            // falls through to the null return. Adding an entity type needs both a serializer
            // field above and a case here, or its content is silently ignored.
            switch (task.getTaskEntityIdentifier()) {
                case 1:
                    return countedParser.fromJson(value);
                case 2:
                    return simpleParser.fromJson(value);
                case 3:
                    return timedParser.fromJson(value);
                case 4:
                    return nestedParser.fromJson(value);
                case 5:
                    return largeParser.fromJson(value);
                case 6:
                    return compactParser.fromJson(value);
                case 7:
                    return resultParser.fromJson(value);
                case 8:
                    return taggedParser.fromJson(value);
                case 9:
                    return statusParser.fromJson(value);
                case 10:
                    return extendedParser.fromJson(value);
                case 11:
                    return reportParser.fromJson(value);
                case 12:
                    return extraParser.fromJson(value);
                case 13:
                    return parameterizedParser.fromJson(value);
                case 14:
                    return zonedParser.fromJson(value);
                case 15:
                    return pairParser.fromJson(value);
                case 16:
                    return wideParser.fromJson(value);
                default:
                    break;
            }
        }

        // The same null comes back for absent content and for an unrecognised identifier, so
        // callers cannot tell these two cases apart from the result alone.
        return null;
    }
}
