package com.v3d.equalcore.internal.task;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.kernel.KernelMode;

/**
 * Table TASK. Model that represents a scheduled job.
 */
@DatabaseTable(tableName = "task")
public class Task {

    /**
     * Column names for the task table. SCHEDULE_CRITERIA holds the foreign id of the
     * ScheduleCriteria row, which cannot be null, is created along with the task and is refreshed
     * on load.
     */
    public static final String TASK_ID                          = "task_id";
    public static final String CUSTOM_ID                        = "custom_id";
    public static final String SCHEDULE_CRITERIA                = "schedule_criteria";
    public static final String PRIORITY                         = "priority";
    public static final String CONSUMER_CLASS                   = "consumer_class";
    public static final String NAME                             = "name";
    public static final String TASK_ENTITY_IDENTIFIER           = "task_entity_identifier";
    public static final String TASK_ENTITY_CONTENT              = "task_entity_configuration_content";

    /**
     * Id of the task.
     * Used to identify and track each task.
     */
    @DatabaseField(columnName = TASK_ID, generatedId = true)
    public int mId;

    /**
     * Id of the custom task.
     */
    @DatabaseField(columnName = CUSTOM_ID)
    public int mCustomId = -1;

    /**
     * Scheduling associated to current task
     */
    @DatabaseField(columnName = SCHEDULE_CRITERIA, canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public ScheduleCriteria mScheduleCriteria;

    /**
     * Priority of current task related to other tasks
     */
    @DatabaseField(columnName = PRIORITY)
    public int mPriority = 0;

    /**
     * Holds a mode name set by the constructors, not a class name.
     */
    @DatabaseField(columnName = CONSUMER_CLASS)
    public String mConsumerClass;

    @DatabaseField(columnName = NAME)
    public String mName;

    /**
     * Stays 0 unless set through the typed constructor.
     */
    @DatabaseField(columnName = TASK_ENTITY_IDENTIFIER)
    public int mTaskEntityIdentifier = 0;

    @DatabaseField(columnName = TASK_ENTITY_CONTENT)
    public String mTaskEntityConfigurationContent;

    /**
     * No-argument constructor needed by ORMLite to build instances from rows.
     */
    public Task(){
    }

    /**
     * Stores the KernelMode name in mConsumerClass; mCustomId stays -1 and mPriority 0. schedule
     * must be non-null for the row to be inserted.
     */
    public Task(int type, KernelMode kernelMode, String name, String content, ScheduleCriteria schedule){
        mTaskEntityIdentifier = type;
        mConsumerClass = kernelMode.name();
        mName = name;
        mTaskEntityConfigurationContent = content;
        mScheduleCriteria = schedule;
    }


    /**
     * The mode value goes to mConsumerClass and the name argument to mName;
     * mTaskEntityIdentifier stays 0 and the configuration content null.
     */
    public Task(ModeSource modeSource, String name, ScheduleCriteria schedule) {
        this.mConsumerClass = String.valueOf(modeSource.getMode());
        this.mName = name;
        this.mScheduleCriteria = schedule;
    }

    /**
     * Get the task identifier
     *
     * @return Id of the task
     */
    public int getId() {
        return mId;
    }

    public String getConsumerClass() {
        return mConsumerClass;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Get the custom id
     */
    public int getCustomId() {
        return mCustomId;
    }

    public void setCustomId(int customId) {
        mCustomId = customId;
    }

    /**
     * Get the scheduling
     *
     * @return Associated {@link ScheduleCriteria}
     */
    public ScheduleCriteria getScheduleBundle() {
        return mScheduleCriteria;
    }

    /**
     * Get the priority
     *
     * @return Associated priority
     */
    public int getPriority() {
        return mPriority;
    }
    /**
     * Update Id
     *
     * @param newId new id of the task
     */
    public void setId(int newId) {
        mId = newId;
    }

    public int getTaskEntityIdentifier() {
        return mTaskEntityIdentifier;
    }

    public String getTaskEntityConfigurationContent() {
        return mTaskEntityConfigurationContent;
    }

    /**
     * Update priority
     *
     * @param newPriority set new priority
     */
    public void setPriority(int newPriority) {
        mPriority = newPriority;
    }

    @Override
    public String toString() {
        return "Task{" +
                "mId=" + mId +
                ", mConsumerClass='" + mConsumerClass + '\'' +
                ", mName='" + mName + '\'' +
                ", mCustomId=" + mCustomId +
                ", mScheduleCriteria=" + mScheduleCriteria +
                ", mPriority=" + mPriority +
                ", mTaskEntityIdentifier=" + mTaskEntityIdentifier +
                ", mTaskEntityConfigurationContent='" + mTaskEntityConfigurationContent + '\'' +
                '}';
    }
}
