/*
 * Holds the loaded Schedulable triggers in an insertion-ordered map keyed by trigger id, filled at
 * construction from five fixed ids, and routes ScheduleCriteria to them. schedule picks the first
 * trigger whose canSchedule accepts the criteria, saves the criteria through updateCriteria, and,
 * when auto-commit is on, reloads the most recent stored criteria and hands it to that trigger.
 * resubmitAll and commitMissing fetch the earliest stored criteria for each trigger and schedule
 * it again; commitMissing leaves already scheduled triggers alone. With a null database helper,
 * every lookup yields null and every update fails.
 */
package com.v3d.equalcore.internal.task;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.database.TaskManagerDbHelper;
import com.v3d.equalcore.internal.task.c.Schedulable;
import com.v3d.equalcore.internal.task.c.Trigger;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

public class TriggerManager {

    public final TaskManagerDbHelper databaseHelper;
    public final Context context;
    public final PermissionContext permissionChecker;

    /**
     * Contains the list of loaded triggers
     */
    public final Map<Integer, Schedulable> triggers = new LinkedHashMap<Integer, Schedulable>();

    public TriggerManager(Context context, TaskManagerDbHelper databaseHelper, PermissionContext permissionChecker) {
        this.context = context;
        this.databaseHelper = databaseHelper;
        this.permissionChecker = permissionChecker;
        // Must run after the fields are assigned, because addTrigger passes context and
        // permissionChecker to Trigger.create.
        loadDefaultTriggers();
    }

    /**
     * With no database helper, updateCriteria returns false, so schedule always returns false, and
     * resubmitAll and commitMissing find no criteria.
     */
    public TriggerManager(Context context, PermissionContext permissionChecker) {
        this(context, null, permissionChecker);
    }

    public void stopTriggers() {
        for (Schedulable trigger : triggers.values()) {
            trigger.cleanUp();
        }
    }

    /**
     * Triggers are tried in load order, so with the defaults 3010 is asked before 3000, then 4020,
     * 4010 and 4000; the first to accept wins.
     */
    private Schedulable findTrigger(ScheduleCriteria customBundle) {
        for (Schedulable trigger : triggers.values()) {
            if (trigger.canSchedule(customBundle)) {
                return trigger;
            }
        }
        return null;
    }

    private ScheduleCriteria findCriteriaByTrigger(int triggerId) {
        ScheduleCriteria bundle = null;
        try {
            if (databaseHelper != null) {
                Dao<ScheduleCriteria, Integer> scheduleCriteriaDAO = databaseHelper.getDao(ScheduleCriteria.class);
                // Among rows stored under the base trigger id, takes the one with the smallest
                // start timestamp; an SQL error is logged and gives null.
                bundle = scheduleCriteriaDAO.queryBuilder().orderBy(ScheduleCriteria.START_TIMESTAMP, true).where().
                        eq(ScheduleCriteria.TRIGGER_ID, Trigger.getBaseId(triggerId)).
                        queryForFirst();
            }
        } catch (SQLException ex) {
            EQLog.w("V3D-TASK-MANAGER", "Database error" + ex);
        }
        return bundle;
    }

    public boolean updateCriteria(ScheduleCriteria criteria) {
        try {
            if (databaseHelper != null) {
                // The copy keeps the caller's id, so the update targets that row, while the base
                // trigger id is set on the copy only.
                ScheduleCriteria mCriteria = new ScheduleCriteria(criteria);
                mCriteria.setTriggerId(Trigger.getBaseId(criteria.getTriggerId()));
                Dao<ScheduleCriteria, Integer> scheduleCriteriaDAO = databaseHelper.getDao(ScheduleCriteria.class);
                scheduleCriteriaDAO.update(mCriteria);
                return true;
            }
        } catch (SQLException ignored) {
        }
        return false;
    }

    public void loadDefaultTriggers() {
        // Clearing first makes a reload replace the map instead of adding to it.
        clearTriggers();
        addTrigger(3010);
        addTrigger(3000);
        addTrigger(4020);
        addTrigger(4010);
        addTrigger(4000);
    }

    private void clearTriggers() {
        triggers.clear();
    }

    private Schedulable getTrigger(int triggerId) {
        return triggers.get(triggerId);
    }

    public void addTrigger(int triggerId) {
        Schedulable schedulable = Trigger.create(context, triggerId, permissionChecker);
        // Ids for which Trigger.create returns null are left out of the map.
        if (schedulable != null) {
            triggers.put(triggerId, schedulable);
        }
    }

    public void resubmitAll() {
        for (Schedulable trigger : triggers.values()) {
            ScheduleCriteria criteria = findCriteriaByTrigger(trigger.getId());
            if (criteria != null) {
                commit(criteria);
            }
        }
    }

    /**
     * Skips triggers already scheduled, unlike commit.
     */
    private void commitCriteria(ScheduleCriteria criteria) {
        EQLog.v("V3D-TASK-MANAGER", "commit(" + criteria + ")");
        // The map is keyed by the ids given to addTrigger, so the stored trigger id is reduced to
        // its base id before the lookup.
        Schedulable trigger = getTrigger(Trigger.getBaseId(criteria.getTriggerId()));
        if (trigger != null && !trigger.isScheduled()) {
            trigger.schedule(criteria);
        }
    }


    public boolean schedule(ScheduleCriteria criteria, boolean isAutoCommit) {
        Schedulable trigger = findTrigger(criteria);
        if (trigger == null) {
            EQLog.w("V3D-TASK-MANAGER", "Failed to find trigger to commit (" + criteria + ")");
            return false;
        }

        // A zero trigger id is replaced by the accepting trigger's id, e.g. 0 becomes 3010 if 3010
        // accepted; a nonzero id is kept as given.
        criteria.setTriggerId(criteria.getTriggerId() == 0 ? trigger.getId() : criteria.getTriggerId());
        EQLog.v("V3D-TASK-MANAGER", "add(" + criteria + ") with trigger id " + trigger);
        if (!updateCriteria(criteria)) {
            EQLog.w("V3D-TASK-MANAGER", "Failed to add scheduler for task");
            return false;
        }
        // With auto-commit off this returns false even after a successful update.
        if (databaseHelper != null && isAutoCommit) {
            ScheduleCriteria recentCriteria = databaseHelper.findMostRecentCriteria(criteria);
            // The reloaded row carries the base id; it gets the caller's trigger id back, which
            // commit reduces again for the lookup.
            recentCriteria.setTriggerId(criteria.getTriggerId());
            return commit(recentCriteria);
        }
        return false;
    }

    public void commitMissing() {
        EQLog.v("V3D-TASK-MANAGER", "Will try to commit all missing jobs");
        for (Schedulable trigger : triggers.values()) {
            ScheduleCriteria criteria = findCriteriaByTrigger(trigger.getId());
            if (criteria != null) {
                commitCriteria(criteria);
            }
        }
    }

    public boolean commit(ScheduleCriteria criteria) {
        EQLog.v("V3D-TASK-MANAGER", "commit(" + criteria + ")");
        Schedulable trigger = getTrigger(Trigger.getBaseId(criteria.getTriggerId()));
        // False when no trigger is loaded for the base id, otherwise the trigger's own schedule
        // result.
        return trigger != null && trigger.schedule(criteria);
    }
}
