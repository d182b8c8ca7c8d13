package com.v3d.equalcore.internal.scenario.task;

import com.v3d.equalcore.internal.task2.TaskEntity;

/**
 * A scheduled scenario script, known to the task scheduler by its name.
 */
public interface ScriptTask extends TaskEntity {

    String getScriptName();
}
