/*
 * Builds Tasks from configs, saves them through TaskManagerDbHelper and hands their
 * ScheduleCriteria to TriggerManager. injectAll saves every non-null task and schedules it with a
 * false flag, then ends with commitMissing or resubmitAll depending on preAdd. insert saves one
 * ready-made task and schedules it with a true flag.
 */
package com.v3d.equalcore.internal.scheduler;

import com.v3d.equalcore.internal.schedule.params.ScheduleParams;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.database.TaskManagerDbHelper;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.task.Task;
import com.v3d.equalcore.internal.task.TriggerManager;

import java.sql.SQLException;
import java.util.List;

import net.sqlcipher.database.SQLiteException;

public class TaskInjector {
  public TaskFactory factory;
  public TriggerManager scheduler;
  public final TaskManagerDbHelper store;

  public TaskInjector(TaskManagerDbHelper dbHelper, TaskFactory factory,
      TriggerManager scheduler) {
    store = dbHelper;
    this.scheduler = scheduler;
    this.factory = factory;
  }

  /**
   * A saved task whose getScheduleBundle is null is never handed to the scheduler.
   */
  private void applySchedule(ScheduleCriteria schedule, boolean preAdded) {
    if (schedule != null) {
      scheduler.schedule(schedule, preAdded);
    }
  }

  public void injectAll(List<ScheduleParams> configs, boolean preAdd) {
    for (ScheduleParams item : configs) {
      Task task = factory.createTask(item);
      if (task != null) {
        // Configs the factory turns into null, such as disabled ones, are skipped without logging.
        insertTask(task, false, preAdd);
      }
    }
    store.getReadableDatabase();
    if (preAdd) {
      scheduler.commitMissing();
    } else {
      scheduler.resubmitAll();
    }
  }

  public boolean insert(Task task) {
    return insertTask(task, true, false);
  }

  public boolean insertTask(Task task, boolean addToScheduler, boolean preAdd) {
    try {
      // Scheduling happens only when saveTask returns 1. Any other result still returns true; only
      // a SQLiteException or SQLException logs a warning and returns false.
      if (store.saveTask(task, preAdd) == 1) {
        EQLog.v("TaskInjector", "created or updated Task : " + task);
        ScheduleCriteria schedule = task.getScheduleBundle();
        applySchedule(schedule, addToScheduler);
      }
      return true;
    } catch (SQLiteException | SQLException e) {
      EQLog.w("TaskInjector", "Failed to add Task for reason : " + e.getMessage());
      return false;
    }
  }

  public void cancelAll() {
    scheduler.stopTriggers();
  }
}
