package com.v3d.equalcore.internal.scenario.scheduling.task;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.cache.CacheManager;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.merger.full.ChainedScenarioMerger;
import com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.scenario.Scenario;
import com.v3d.equalcore.internal.scenario.ScenarioRig;
import com.v3d.equalcore.internal.scenario.state.ScenarioState;
import com.v3d.equalcore.internal.scenario.state.store.PreferencesStateStore;
import com.v3d.equalcore.internal.schedule.params.ScheduleParams;
import com.v3d.equalcore.internal.scheduler.TaskManager;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskFactory;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.scheduling.mapper.ScenarioScheduleMapper;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Scheduled (SSM) chained test: merged from the server config, mapped to schedule params and built by the kernel's TaskFactory. */
@RunWith(RobolectricTestRunner.class)
public class ScenarioTaskTest {

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<ScheduleCriteria> next = new CopyOnWriteArrayList<>();
    private final List<Boolean> flags = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @After
    public void tearDown() {
        ScenarioRig.release(server);
    }

    @Test
    public void scheduledScenarioRunsItsRoundsThenReschedules() throws Exception {
        server = ScenarioRig.serve(requests, 0);
        ScenarioRig.kernel();
        ServerConfiguration config = ScenarioRig.config("<chainedtests><ssm><enable>true</enable><chainedtest><label>SSM</label><iteration>2</iteration><steps>"
                + ScenarioRig.httpStep(server).replace("<throughputtesturl>", "<useractivity>true</useractivity><throughputtesturl>") + "</steps></chainedtest></ssm></chainedtests>");
        PrivacySettingsManager privacy = ScenarioRig.privacy();
        ProviderFilter filter = new ProviderFilter(-1);
        ScenarioConfig ssm = new ChainedScenarioMerger(new EqualoneConfig(app), config, privacy, filter).buildChainedScenarios(config, privacy, filter).get(0);
        ScenarioTask task = TaskManager.getRunner(KernelApi.getKernel().getDataCollector()).taskFactory.createTask(new ScenarioScheduleMapper().toTask(ssm));
        task.executeTask(new TaskScheduler() {
            public void scheduleWithCriteria(ScheduledTask t, ScheduleCriteria c) { next.add(c); }
            public void scheduleWithCriteriaFlag(ScheduledTask t, ScheduleCriteria c, boolean f) { next.add(c); flags.add(f); }
        });
        long end = System.currentTimeMillis() + 20000;
        while (next.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(List.of("GET /dl.bin", "GET /dl.bin"), requests);
        assertEquals(Scenario.EQScenarioStatus.SUCCESS, task.scenario.getStatus());
        // all rounds done: the task asks for no next run and its state says no next launch
        assertEquals(1, next.size());
        assertEquals(List.of(false), flags);
        ScenarioState state = new PreferencesStateStore(new CacheManager(app).getCache("scenario_manager")).load(ssm.getScenarioId());
        assertEquals(Long.MAX_VALUE, state.getNextLaunch());
    }

    /** A scenario spread over the week, woken for its last round: it ends instead of scheduling another round. */
    @Test
    public void spreadScenarioEndsAfterItsLastRound() throws Exception {
        server = ScenarioRig.serve(requests, 0);
        ScenarioRig.kernel();
        ServerConfiguration config = ScenarioRig.config("<chainedtests><ssm><enable>true</enable><chainedtest><label>SSM</label><iteration>1</iteration><randomtimer><tests>7</tests></randomtimer><steps>"
                + ScenarioRig.httpStep(server).replace("<throughputtesturl>", "<useractivity>true</useractivity><throughputtesturl>") + "</steps></chainedtest></ssm></chainedtests>");
        PrivacySettingsManager privacy = ScenarioRig.privacy();
        ProviderFilter filter = new ProviderFilter(-1);
        ScenarioConfig ssm = new ChainedScenarioMerger(new EqualoneConfig(app), config, privacy, filter).buildChainedScenarios(config, privacy, filter).get(0);
        TaskFactory factory = TaskManager.getRunner(KernelApi.getKernel().getDataCollector()).taskFactory;
        PreferencesStateStore store = new PreferencesStateStore(new CacheManager(factory.context).getCache("scenario_manager"));
        // as saved by the first run, which only waits for its random start delay: round 1, now due
        store.save(new ScenarioState(ssm.getScenarioId(), 0, 1, System.currentTimeMillis(), System.currentTimeMillis() - 1));
        ScenarioTask task = factory.createTask(new ScenarioScheduleMapper().toTask(ssm));
        task.executeTask(new TaskScheduler() {
            public void scheduleWithCriteria(ScheduledTask t, ScheduleCriteria c) { next.add(c); }
            public void scheduleWithCriteriaFlag(ScheduledTask t, ScheduleCriteria c, boolean f) { next.add(c); }
        });
        ScenarioRig.waitFor(() -> !next.isEmpty());
        assertEquals(List.of("GET /dl.bin"), requests);
        assertEquals(Scenario.EQScenarioStatus.SUCCESS, task.scenario.getStatus());
        assertEquals(Long.MAX_VALUE, store.load(ssm.getScenarioId()).getNextLaunch());
    }

    /** Two scheduled scenarios of the server config: stored as two tasks, scheduled as a job, which runs each once when JobScheduler starts it. */
    @Test
    public void twoScheduledScenariosRunOnceEachFromTheirJob() throws Exception {
        server = ScenarioRig.serve(requests, 0);
        ScenarioRig.kernel();
        String step = ScenarioRig.httpStep(server).replace("<throughputtesturl>", "<useractivity>true</useractivity><throughputtesturl>");
        ServerConfiguration config = ScenarioRig.config("<chainedtests><ssm><enable>true</enable>"
                + "<chainedtest><label>A</label><iteration>1</iteration><steps>" + step.replace("dl.bin", "a.bin") + "</steps></chainedtest>"
                + "<chainedtest><label>B</label><iteration>1</iteration><steps>" + step.replace("dl.bin", "b.bin") + "</steps></chainedtest></ssm></chainedtests>");
        PrivacySettingsManager privacy = ScenarioRig.privacy();
        ProviderFilter filter = new ProviderFilter(-1);
        // the tasks TaskBuilder makes of the licensed snapshot's scenarios, injected as TaskManager.scheduleTasks does
        List<ScheduleParams> tasks = new ArrayList<>();
        for (ScenarioConfig ssm : new ChainedScenarioMerger(new EqualoneConfig(app), config, privacy, filter).buildChainedScenarios(config, privacy, filter).values()) {
            tasks.add(new ScenarioScheduleMapper().toTask(ssm));
        }
        TaskManager manager = KernelApi.getKernel().getDataCollector();
        manager.taskDispatcher.injectAll(tasks, true);
        List<JobInfo> jobs = ((JobScheduler) manager.context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        // what SchedulerJobService does with the job once its kernel has started
        List<Boolean> done = new CopyOnWriteArrayList<>();
        manager.runAndNotify(jobs.get(0).getId(), done::add);
        long end = System.currentTimeMillis() + 60000;
        while (done.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(List.of(true), done);
        assertEquals(List.of("GET /a.bin", "GET /b.bin"), requests);
    }
}
