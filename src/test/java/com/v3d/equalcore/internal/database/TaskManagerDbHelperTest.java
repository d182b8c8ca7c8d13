package com.v3d.equalcore.internal.database;

import static org.junit.Assert.assertEquals;

import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.task.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerDbHelperTest {

    /** Saving a known task again with a new schedule stores that schedule. */
    @Test
    public void savingAnExistingTaskStoresItsNewSchedule() throws Exception {
        TaskManagerDbHelper db = new TaskManagerDbHelper(RuntimeEnvironment.getApplication());
        db.saveTask(new Task(1, KernelMode.FULL, "upload", "", new ScheduleCriteria(5, 1000L, 2000L, 0, 0, 0, 0, 0)), false);
        db.saveTask(new Task(1, KernelMode.FULL, "upload", "", new ScheduleCriteria(5, 3000L, 4000L, 0, 0, 0, 0, 0)), false);
        assertEquals(3000L, db.findFirstCriteria(5).getStartTimestamp());
    }
}
