/*
 * Finds a stored Task by id and type by passing both to TaskManagerDbHelper.findTask and returning
 * its result as is.
 */
package com.v3d.equalcore.internal.scheduler;

import com.v3d.equalcore.internal.database.TaskManagerDbHelper;
import com.v3d.equalcore.internal.task.Task;

public class TaskLookup {
  public final TaskManagerDbHelper store;

  public TaskLookup(TaskManagerDbHelper dbHelper) {
    store = dbHelper;
  }

  public Task findTask(long id, int type) {
    return store.findTask(id, type);
  }
}
