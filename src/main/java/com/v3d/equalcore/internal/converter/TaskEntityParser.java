/*
 * Turns a Task's stored configuration text into a TaskEntity by choosing a serializer from the
 * task's integer entity identifier and calling its fromJson. The content is read once; if it is
 * null, or the identifier matches none of the sixteen cases, the result is null rather than an
 * exception. The serializer fields are created with the parser and serve only as the targets of
 * that dispatch.
 */
package com.v3d.equalcore.internal.converter;

import com.v3d.equalcore.internal.task2.TaskEntity;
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
import com.v3d.equalcore.internal.task.Task;

/**
 * Picks a serializer by the task's entity identifier and turns the stored configuration content
 * into a TaskEntity. Each parser instance builds one of every serializer once and reuses them on every
 * call.
 */
public class TaskEntityParser {

    /**
     * These public final fields are built once per parser. Their declaration order is unrelated to
     * the identifiers; for example, identifier 1 uses storageSettingsSerializer, the third field.
     * Only the switch in parseTaskEntity decides which serializer an identifier gets.
     */
    public final LogTaskSerializer logTaskSerializer = new LogTaskSerializer();
    public final TaskSettingsSerializer taskSettingsSerializer = new TaskSettingsSerializer();
    public final StorageSettingsSerializer storageSettingsSerializer = new StorageSettingsSerializer();
    public final TaskEntitySerializer taskEntitySerializer = new TaskEntitySerializer();
    public final SurveySerializer surveySerializer = new SurveySerializer();
    public final ScenarioConfigSerializer scenarioConfigSerializer = new ScenarioConfigSerializer();
    public final LocationTaskSerializer locationTaskSerializer = new LocationTaskSerializer();
    public final TechnoTaskSerializer technoTaskSerializer = new TechnoTaskSerializer();
    public final TbmAlarmSerializer tbmAlarmSerializer = new TbmAlarmSerializer();
    public final TbmMonitoringSerializer tbmMonitoringSerializer = new TbmMonitoringSerializer();
    public final TbmCampaignSerializer tbmCampaignSerializer = new TbmCampaignSerializer();
    public final ConfigurationSerializer configurationSerializer = new ConfigurationSerializer();
    public final QuestionnaireTaskSerializer questionnaireTaskSerializer = new QuestionnaireTaskSerializer();
    public final RoamingTaskSerializer roamingTaskSerializer = new RoamingTaskSerializer();
    public final TaskSerializer taskSerializer = new TaskSerializer();
    public final IntervalTaskSerializer intervalTaskSerializer = new IntervalTaskSerializer();

    /**
     * Parses the task's entity configuration with the serializer matching its entity identifier.
     *
     * @return the parsed entity, or null when there is no configuration or the identifier is unknown.
     */
    public TaskEntity parseTaskEntity(Task task) {

        // Reads the content into a local once, so the null check and the chosen serializer see the
        // same value.
        final String value = task.getTaskEntityConfigurationContent();

        // With null content, the identifier is never looked at and the method returns null even
        // for a known identifier.
        if (value != null) {
            // Each case returns immediately, so there is no fall-through between cases. Adding an
            // entity type means adding a case with a new identifier and, if needed, a new
            // serializer field.
            switch (task.getTaskEntityIdentifier()) {
                case 1:
                    // Example: a task with identifier 1 and non-null content returns
                    // storageSettingsSerializer.fromJson(content), while identifier 5 goes to
                    // scenarioConfigSerializer.
                    return storageSettingsSerializer.fromJson(value);
                case 2:
                    return logTaskSerializer.fromJson(value);
                case 3:
                    return taskEntitySerializer.fromJson(value);
                case 4:
                    return taskSettingsSerializer.fromJson(value);
                case 5:
                    return scenarioConfigSerializer.fromJson(value);
                case 6:
                    return locationTaskSerializer.fromJson(value);
                case 7:
                    return surveySerializer.fromJson(value);
                case 8:
                    return roamingTaskSerializer.fromJson(value);
                case 9:
                    return configurationSerializer.fromJson(value);
                case 10:
                    return taskSerializer.fromJson(value);
                case 11:
                    return tbmAlarmSerializer.fromJson(value);
                case 12:
                    return tbmMonitoringSerializer.fromJson(value);
                case 13:
                    return tbmCampaignSerializer.fromJson(value);
                case 14:
                    return questionnaireTaskSerializer.fromJson(value);
                case 15:
                    return technoTaskSerializer.fromJson(value);
                case 16:
                    return intervalTaskSerializer.fromJson(value);
                // Identifiers outside 1 to 16, such as 0 or 17, leave the switch and reach the
                // shared null return.
                default:
                    break;
            }
        }

        // Null is the single result for both missing content and an unknown identifier, so callers
        // cannot tell these two cases apart from the return value.
        return null;
    }
}
