/*
 * Holds the post-processing settings, an enabled flag and a priority, fixed at construction and
 * keyed by the constant "POST_PROCESSING_TASK"; the getters mirror the public fields.
 */
package com.v3d.equalcore.internal.task2;

/**
 * Task used for Post Processing feature
 */
public class PostProcessingTask implements TaskEntity {

    public final boolean enabled;
    public final int priority;

    /**
     * Public constructor
     */
    public PostProcessingTask(boolean enabled,
                              int priority)
    {
        this.enabled = enabled;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Default: disabled, with priority -1.
     */
    public PostProcessingTask() {
        this.enabled = false;
        this.priority = -1;
    }

    public String getKey() {
        return "POST_PROCESSING_TASK";
    }

}
