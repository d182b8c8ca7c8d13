/*
 * Holds hands-free settings: enabled and repeating flags, a session id, start and end delays and a
 * timeout, all set once in the constructor. The key includes the session id, so each session gets
 * its own key.
 */
package com.v3d.equalcore.internal.task2;

/**
 * Task for configuration of Hands-free
 */

public class HandsFreeTask implements TaskEntity {

    public final int sessionId;

    public final boolean enabled;
    public final boolean repeating;
    public final int startDelay;
    public final int endDelay;
    public final int timeout;

    /**
     * Public constructor
     */
    public HandsFreeTask(boolean enabled, boolean repeating, int sessionId, int startDelay, int endDelay, int timeout)
    {
        this.enabled = enabled;
        this.repeating = repeating;
        this.sessionId = sessionId;
        this.startDelay = startDelay;
        this.endDelay = endDelay;
        this.timeout = timeout;
    }

    /**
     * @return true if the hands-free feature is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public String getKey() {
        // For example, sessionId 7 gives "HANDS_FREE_TASK_7".
        return "HANDS_FREE_TASK_"+sessionId;
    }

    /**
     * @return session id
     */
    public int getSessionId() {
        return sessionId;
    }

    public int getEndDelay() {
        return endDelay;
    }

    public int getTimeout() {
        return timeout;
    }

    public HandsFreeTask() {
        // Default: disabled but repeating, session id 100 (so the key is "HANDS_FREE_TASK_100"),
        // and -1 for both delays and the timeout.
        this(false, true, 100, -1, -1, -1);
    }

}
