package com.v3d.equalcore.internal.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.sqlcipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.task.Task;
import com.v3d.equalcore.internal.task.c.Trigger;

import java.sql.SQLException;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Helper for the Task database
 */
public class TaskManagerDbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Tag use for debug
     */
    private static final String TAG = "V3D-EQ-DB";

	/**
     * Construct the databse
     */
    public TaskManagerDbHelper(Context context) {
        // Schema version 3. When the stored database has a lower version, OrmLite calls onUpgrade.
        // The table config is a raw resource looked up by name at runtime, and the key comes from
        // EncryptedDatabaseHelper.
        super(context, "task_manager.db", null, 3, context.getResources().getIdentifier("ormlite_config_kpis", "raw",
                context.getPackageName()), EncryptedDatabaseHelper.getDatabaseKey());
	}

    /**
     * Clear the content of the tables
     */
    private void clearTables(ConnectionSource connectionSource) {
        try {
            // Both clears share one try block, so if the Task clear fails the ScheduleCriteria
            // table is left as it was. The tables themselves are kept and only their rows go.
            TableUtils.clearTable(connectionSource, Task.class);
            TableUtils.clearTable(connectionSource, ScheduleCriteria.class);
        } catch (SQLException e) {
            EQLog.w(TAG, "Database error " + e);
        }
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Create the database
     * {@inheritDoc}
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        createTables();
    }

    /**
     * Upgrade database
     * {@inheritDoc}
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        EQLog.v(TAG, "Upgrade Tasks DB from version " + oldVersion + "  to version " + newVersion);
        // There is no migration. Every stored task and criteria is dropped and the empty tables
        // are recreated, so any version bump discards all schedules.
        dropTables(connectionSource);
        onCreate(sqLiteDatabase, connectionSource);
    }

    /**
     * Drop the table
     */
    private void dropTables(ConnectionSource connectionSource) {
        try {
            EQLog.i(TAG, "Upgrade Task Table");
            // The true flag makes OrmLite ignore drop errors, such as a table that does not exist,
            // so an upgrade from a partial schema still goes on to create.
            TableUtils.dropTable(connectionSource, Task.class, true);
            TableUtils.dropTable(connectionSource, ScheduleCriteria.class, true);
        } catch (net.sqlcipher.SQLException e) {
            EQLog.w(TAG, "Failed to upgrade TaskManager Tables" + e);
        } catch (java.sql.SQLException e) {
            EQLog.w(TAG, "Failed to upgrade TaskManager Tables" + e);
        }
    }

    /**
     * Create Tables, one at a time
     */
    private void createTables() {
        // Each table gets its own try block so a failure creating Task still lets ScheduleCriteria
        // be created, and the reverse. Errors are only logged, and onCreate never throws.
        try {
            EQLog.i(TAG, "Create Task table");
            TableUtils.createTable(getConnectionSource(), Task.class);
        } catch (Exception e) {
            EQLog.w(TAG, "Failed to create Task" + e);
        }

        try {
            EQLog.i(TAG, "Create ScheduleCriteria table");
            TableUtils.createTable(getConnectionSource(), ScheduleCriteria.class);
        } catch (Exception e) {
            EQLog.w(TAG, "Failed to create ScheduleCriteria" + e);
        }
    }

    /**
     * Utility method to describe the tasks stored in the database, with their schedule criteria
     */
    public String getDatabaseKey() {
        try {
            // Do a join between the tables
            QueryBuilder<ScheduleCriteria, ?> scheduleCQB = getDao(ScheduleCriteria.class).queryBuilder().selectColumns("start_timestamp", "network_type")
                    .orderBy("trigger_id", true).orderBy("start_timestamp", true);
            // The join only returns tasks that have a matching criteria row. The text relies on
            // each Task's toString.
            QueryBuilder<Task, ?> tasksCQB = getDao(Task.class).queryBuilder().selectColumns("name", "schedule_criteria")
                    .join(scheduleCQB);

            return "Task: {" + tasksCQB.query() + "}";
        } catch (SQLException | net.sqlcipher.SQLException e) {
            // A database error returns this fixed text instead of throwing.
            return "Failed to retrieve information";
        }
    }

    /**
     * Remove all the tasks corresponding to this kernel mode, or all if null.
     *
     * @param mode : the mode
     * @return the number of rows deleted
     */
    public int deleteTasks(KernelMode mode) throws SQLException {

        QueryBuilder<Task, ?> taskQb = getDao(Task.class).queryBuilder();
        // A null mode adds no where clause, so every task in the table is deleted.
        if (mode != null) {
            taskQb.where().eq("consumer_class", mode.name());
        }

        // Tasks are deleted one by one through deleteTask so each task's criteria row goes with
        // it.
        return deleteTasks(taskQb.query());
    }

    public void clearAllTables() {
        clearTables(getConnectionSource());
    }

    /**
     * Remove a task, and the associated criteria from the database
     *
     * @param task : the task to remove from the database
     * @return the number of rows deleted
     */
    public int deleteTask(Task task) throws SQLException {
        EQLog.i(TAG, "Delete " + task);

        // Delete the schedule criteria
        Dao<ScheduleCriteria, ?> scheduleCriteriaDao = getDao(ScheduleCriteria.class);
        // The criteria row is removed first, then the task rows. The count returned covers task
        // rows only, not the criteria.
        scheduleCriteriaDao.delete(task.getScheduleBundle());

        // Delete all the tasks with the same name
        Dao<Task, ?> taskDao = getDao(Task.class);
        DeleteBuilder<Task, ?> taskDeleteBuilder = taskDao.deleteBuilder();
        // This matches on name alone, so tasks with this name under any consumer class are deleted
        // too.
        taskDeleteBuilder.where().eq("name", task.getName());
        return taskDeleteBuilder.delete();
    }

    /**
     * Try to find the most recent criteria from the database, with the same trigger id
     *
     * @param criteria a newly inserted criteria
     * @return criteria the most recent criteria found in the database (which may not necessarily be the same as the input criteria)
     */
    public ScheduleCriteria findMostRecentCriteria(ScheduleCriteria criteria) {
        ScheduleCriteria moreRecentCriteria;
        try {
            Dao<ScheduleCriteria, ?> scheduleCriteriaDao = getDao(ScheduleCriteria.class);
            // Find the most recent criteria (excluding this one)
            // Find criteria with a start time, lower than current criteria start time, but greater than current time
            moreRecentCriteria = scheduleCriteriaDao.queryBuilder().orderBy("start_timestamp", true)
                    .where().lt("start_timestamp", criteria.getStartTimestamp()).and()
                    .gt("start_timestamp", System.currentTimeMillis()).and()
                    .eq("trigger_id", Trigger.getBaseId(criteria.getTriggerId()))
                    .queryForFirst();

            if (moreRecentCriteria != null) {
                EQLog.i(TAG, "More recent task already set, reschedule it : " + moreRecentCriteria);
                criteria = moreRecentCriteria;
            } else {
                EQLog.i(TAG, "No More recent task set, schedule it: " + criteria);
            }
        } catch (SQLException ignored) {
            // Keep the given criteria
        }
        return criteria;
    }

    public int deleteTasks(List<Task> taskList) throws SQLException {
        int deleted = 0;
        // deleteTask removes every task sharing a name. A later list entry with the same name as
        // an earlier one therefore adds 0 to the count.
        for (Task task : taskList) {
            deleted += deleteTask(task);
        }
        return deleted;
    }

    /**
     * Find the task corresponding to a time and trigger id
     *
     * @param time      The alarm time
	 * @param triggerId the trigger Id
     * @return the task
     */
    public Task findTask(long time, int triggerId) {
        Dao<Task, ?> tasksDao;
        QueryBuilder<Task, ?> tasksCQB;
        QueryBuilder<ScheduleCriteria, ?> scheduleCriteriaCQB;
        Task task = null;

        try {
            tasksDao = getDao(Task.class);
            tasksCQB = tasksDao.queryBuilder();
            scheduleCriteriaCQB = getDao(ScheduleCriteria.class).queryBuilder();
            // Only retrieve tasks whose criteria start before the given time, for this trigger
            scheduleCriteriaCQB.orderBy("start_timestamp", true).where().le("start_timestamp", time).and().eq("trigger_id", triggerId);
            // Returns null when nothing matches or when a table can't be read.
            task = tasksCQB.join(scheduleCriteriaCQB).queryForFirst();
        } catch (SQLException e) {
            EQLog.w(TAG, "Cannot access table " + e);
        }

        return task;
    }

    public int updateTask(Dao<Task, ?> dao, Task task) throws SQLException {
        return dao.update(task);
    }

    /**
     * Find a task that match the same name and consumer class
     *
     * @param newTask the task that may exist in db
     * @return a task if found, null otherwise
     */
    public Task findExistingTask(Task newTask) {
        Task oldTask = null;
        try {
            Dao<Task, ?> tasksDao = getDao(Task.class);
            QueryBuilder<ScheduleCriteria, ?> criteriaQb = getDao(ScheduleCriteria.class).queryBuilder();
            QueryBuilder<Task, ?> tasksQb = tasksDao.queryBuilder();
            // The inner join means only tasks that have a criteria row are found here, and the
            // match needs both consumer class and name.
            oldTask = tasksQb.join(criteriaQb).where().eq("consumer_class", newTask.getConsumerClass()).and().eq("name", newTask.getName()).queryForFirst();
        } catch (SQLException e) {
            EQLog.w(TAG, e.getLocalizedMessage());
        }

        return oldTask;
    }

    /**
     * Save a task to the database
     *
     * @param newTask : the task to save
     * @return the number of rows inserted or updated, 0 if the task wasn't saved
     */
	public int saveTask(Task newTask, boolean handleUnexpectedKernelRestart) throws SQLException {
        Dao<Task, ?> tasksDao = getDao(Task.class);
        int rowInserted = 0;

        // A Task already exist?
        Task oldTask = findExistingTask(newTask);
        // If the old task exists...
        if (oldTask != null) {

            // If unexpected kernel restart occurs, skip if exists
            if (!handleUnexpectedKernelRestart) {

                // Update the existing task
                ScheduleCriteria oldCriteria = oldTask.getScheduleBundle();
                ScheduleCriteria newCriteria = newTask.getScheduleBundle();
                if (newCriteria != null && oldCriteria != null) {
                    // Copying the stored ids onto the new objects makes the update overwrite the
                    // existing rows instead of adding new ones. If either criteria is null,
                    // nothing is written and 0 is returned.
                    newTask.setId(oldTask.getId());
                    newCriteria.setId(oldCriteria.getId());
                    getDao(ScheduleCriteria.class).update(newCriteria);
                    rowInserted = updateTask(tasksDao, newTask);
                }
            }
        } else {
            rowInserted = insertTask(tasksDao, newTask);
        }

        return rowInserted;
    }

    public int insertTask(Dao<Task, ?> tasksDao, Task task) throws SQLException {
        return tasksDao.create(task);
    }

    /**
     * delete a the specified criteria from database
     *
     * @param criteria the criteria to delete
     */
    public void deleteCriteria(ScheduleCriteria criteria) {
        try {
            // Logs the number of rows deleted. Failures are logged and not rethrown.
            EQLog.v(TAG, "criteria deletion status : " + getDao(ScheduleCriteria.class).delete(criteria));
        } catch (SQLException e) {
            EQLog.i(TAG, "Failed to delete criteria from DB : "+ e.getMessage());
        }
    }

    /**
     * Retrieve the first met scheduled criteria for the specified trigger
     *
     * @param triggerId : the trigger id
     * @return the schedule criteria or null if not found
     */
    public ScheduleCriteria findFirstCriteria(int triggerId) {
        ScheduleCriteria firstMetCriteria = null;
        try {
            Dao<ScheduleCriteria, ?> scheduleCriteriaDao = getDao(ScheduleCriteria.class);
            // This takes the earliest start for this exact trigger id with no time bound, so
            // criteria already in the past are included.
            firstMetCriteria = scheduleCriteriaDao.queryBuilder().orderBy("start_timestamp", true)
                    .where().eq("trigger_id", triggerId)
                    .queryForFirst();

        } catch (Exception e) {
            EQLog.w(TAG, "Failed to retrieve the first met criteria for trigger id " + triggerId);
        }
        return firstMetCriteria;
    }

    /**
     * Delete all the criteria who does not have a task attached to them
     */
    public void deleteUnusedCriteria() {
        try {
            Dao<ScheduleCriteria, ?> scheduleCriteriaDao = getDao(ScheduleCriteria.class);
            DeleteBuilder<ScheduleCriteria, ?> deleteBuilder = scheduleCriteriaDao.deleteBuilder();
            QueryBuilder<Task, ?> tasksQb = getDao(Task.class).queryBuilder();
            tasksQb.selectColumns("schedule_criteria");
            // This deletes criteria whose id is not in any task's schedule_criteria column. By SQL
            // NOT IN rules, a single task with a null schedule_criteria makes the condition match
            // nothing, so no row is deleted.
            deleteBuilder.where().notIn("schedule_criteria_id", tasksQb);

            int rowDeleted = deleteBuilder.delete();
            EQLog.v(TAG, "Did clean " + rowDeleted + " rows from the ScheduleCriteria table");
        } catch (SQLException | net.sqlcipher.SQLException e) {
            EQLog.w(TAG, e.getMessage());
        }
    }
}
