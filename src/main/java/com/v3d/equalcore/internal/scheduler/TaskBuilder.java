/*
 * Turns an engine snapshot into the ordered list of schedule parameters for every internal task
 * the snapshot configures. Each section looks up one configuration key, casts the result to the
 * type expected for that key, and, when the lookup is not null, converts it with one or more
 * mappers or converters. Each output is appended in a fixed section order. The update and boot
 * configurations fetched early are reused later to build one combined entry, so those lookups must
 * stay ahead of that section. If a key holds an object of another type, the cast throws
 * ClassCastException and no list is returned.
 */
package com.v3d.equalcore.internal.scheduler;

import android.app.job.JobInfo;

import com.v3d.equalcore.internal.configuration.model.rule.ClusterSettings;
import com.v3d.equalcore.internal.configuration.model.rule.CubeConfiguration;
import com.v3d.equalcore.internal.configuration.model.rule.EndpointRule;
import com.v3d.equalcore.internal.configuration.model.rule.GpsScanRule;
import com.v3d.equalcore.internal.configuration.model.rule.KpiGpsConfig;
import com.v3d.equalcore.internal.configuration.model.rule.MutableTbmGpsRule;
import com.v3d.equalcore.internal.configuration.model.rule.ProbeConfig;
import com.v3d.equalcore.internal.configuration.model.rule.RoamingConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScanProfile;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioListConfig;
import com.v3d.equalcore.internal.configuration.model.rule.TbmGpsRule;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.configuration.model.polling.PollingConfig;
import com.v3d.equalcore.internal.engine.EngineSnapshot;
import com.v3d.equalcore.internal.schedule.params.ScheduleParams;
import com.v3d.equalcore.internal.schedule.params.SimpleScheduleParams;
import com.v3d.equalcore.internal.scheduling.mapper.BaseScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.DelayedScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.ExactScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.ExtendedScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.LatencyScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.NextDayScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.PeriodicScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.ProbeScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.RoundedScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.ScenarioScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.SimpleScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.ThresholdScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.ThrottledScheduleMapper;
import com.v3d.equalcore.internal.scheduling.mapper.WindowScheduleMapper;
import com.v3d.equalcore.internal.scheduling.converter.DailyScheduleConverter;
import com.v3d.equalcore.internal.scheduling.converter.DelayedScheduleConverter;
import com.v3d.equalcore.internal.scheduling.converter.legacy.LegacyDailyScheduleConverter;
import com.v3d.equalcore.internal.scheduling.converter.legacy.LegacyDelayedScheduleConverter;
import com.v3d.equalcore.internal.scheduling.converter.current.CurrentDailyScheduleConverter;
import com.v3d.equalcore.internal.scheduling.converter.current.CurrentDelayedScheduleConverter;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * A component in charge of extracting {@link ScheduleParams} array from an {@link EngineSnapshot}
 * configuration.
 *
 */
public class TaskBuilder {

    /**
     * Will create an array of {@link ScheduleParams} from {@link EngineSnapshot}.
     * @param pSnapshot snapshot of the configurations
     * @return resulting array
     */
    public List<ScheduleParams> buildTasks(EngineSnapshot pSnapshot) {
        // Entries are appended in section order, so a section's position decides where its tasks
        // appear in the result.
        List<ScheduleParams> mResultArray = new ArrayList<>();

        // DEBUG MANAGER
        EndpointRule mDebugConfigurationSet = (EndpointRule)pSnapshot.findConfig("debug_manager");
        // A missing configuration returns null here, and the whole section is skipped without
        // adding anything.
        if(mDebugConfigurationSet!=null) {
            ThresholdScheduleMapper mDebugParamsMapper = new ThresholdScheduleMapper();
            mResultArray.add(mDebugParamsMapper.toTask(mDebugConfigurationSet));
        }

        // SPOOLER MANAGER
        ProbeConfig mSpoolerSettings = (ProbeConfig) pSnapshot.findConfig("spooler_manager");
        if(mSpoolerSettings!=null) {
            // The spooler section adds two entries. This first one is built directly from the
            // enabled flag, the interval and criteria computed by createCriteria. The
            // window-mapped entry follows it.
            mResultArray.add(new SimpleScheduleParams(
                    mSpoolerSettings.isEnabled(),
                    mSpoolerSettings.getInterval(),
                    createCriteria(mSpoolerSettings)));

            WindowScheduleMapper mSpoolerParamsMapper = new WindowScheduleMapper();
            mResultArray.add(mSpoolerParamsMapper.toTask(mSpoolerSettings));
        }

        // UPDATE MANAGER
        ClusterSettings mUpdateSettings = (ClusterSettings)pSnapshot.findConfig("update_configuration_manager");
        if(mUpdateSettings!=null) {
            BaseScheduleMapper mUpdateParamsMapper = new BaseScheduleMapper();
            mResultArray.add(mUpdateParamsMapper.toTask(mUpdateSettings));
        }


        // SCENARIOS MANAGER
        ScenarioConfig mScenarioSet = (ScenarioConfig)pSnapshot.findConfig("scenario_manager");
        // Each scenario produces one entry, all from the same mapper instance. An empty scenario
        // list adds nothing.
        if(mScenarioSet!=null) {
            ScenarioScheduleMapper mScenarioParamsMapper = new ScenarioScheduleMapper();
            for(com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig mScenarioSettings : mScenarioSet.getScenarios()) {
                mResultArray.add(mScenarioParamsMapper.toTask(mScenarioSettings));
            }
        }


        // BOOT MANAGER
        GpsScanRule mBootConfig = (GpsScanRule)pSnapshot.findConfig("boot_manager");
        if(mBootConfig!=null) {
            SimpleScheduleMapper mBootScheduleMapper = new SimpleScheduleMapper();
            mResultArray.add(mBootScheduleMapper.toTask(mBootConfig));
        }


        // COMLINK MANAGER
        RoamingConfig mRoamingConfig = (RoamingConfig)pSnapshot.findConfig("comlink_manager");
        if(mRoamingConfig!=null) {
            ProbeScheduleMapper mBootScheduleMapper = new ProbeScheduleMapper();
            mResultArray.add(mBootScheduleMapper.toTask(mRoamingConfig));
        }

        // TICKET MANAGER
        ScanProfile mVolumeConfig = (ScanProfile)pSnapshot.findConfig("ticket_manager");
        if(mVolumeConfig!=null) {
            ThrottledScheduleMapper mBootScheduleMapper = new ThrottledScheduleMapper();
            mResultArray.add(mBootScheduleMapper.toTask(mVolumeConfig));
        }
        
        // UPDATE + BOOT MANAGER

        if(mUpdateSettings!=null && mBootConfig!=null) {
            // The combined entry takes its enabled flag and interval from the boot configuration
            // and every other field from the update configuration. It is only built when both
            // lookups above returned non-null.
            ClusterSettings mUpdateBootSettings =
                    new ClusterSettings(
                            mBootConfig.isEnabled(),
                            mBootConfig.getInterval(),
                            mUpdateSettings.getName(), mUpdateSettings.getUrl(), mUpdateSettings.getTransitions(),
                            mUpdateSettings.getVersion(), mUpdateSettings.getLogLevel(), mUpdateSettings.getCampaignId(),
                            mUpdateSettings.isWifiOnly(), mUpdateSettings.isForceHttp(), mUpdateSettings.isWifiModeEnabled(),
                            mUpdateSettings.getStatus(), mUpdateSettings.getRoamingMode(), mUpdateSettings.getGroupId(), mUpdateSettings.getConfigurationVersion());

            // This entry is in addition to the separate update and boot entries already added, so
            // both present yields three entries touching these two configurations.
            ExtendedScheduleMapper mBootPlusParamsMapper = new ExtendedScheduleMapper();
            mResultArray.add(mBootPlusParamsMapper.toTask(mUpdateBootSettings));
        }

        // EVENT QUESTIONNAIRE MANAGER
        ScenarioListConfig mCellsets = (ScenarioListConfig)pSnapshot.findConfig("event_questionnaire_manager");
        if(mCellsets!=null) {
            PeriodicScheduleMapper mPeriodicScheduleMapper = new PeriodicScheduleMapper();
            // Each cell set adds one entry, and an empty list adds none.
            for(CellSet mCellSet : mCellsets.getScenarios()) {
                mResultArray.add(mPeriodicScheduleMapper.toTask(mCellSet));
            }
        }

        // HANDS FREE DETECTION SERVICE
        CubeConfiguration mCubeConfiguration = (CubeConfiguration)pSnapshot.findConfig("hands_free_detection_service");
        // This is the only section that also checks an enabled flag. A disabled configuration adds
        // neither the latency entry nor the exact entry.
        if(mCubeConfiguration!=null && mCubeConfiguration.isEnabled()) {
            LatencyScheduleMapper mLatencyParamsMapper = new LatencyScheduleMapper();
            mResultArray.add(mLatencyParamsMapper.toTask(mCubeConfiguration));

            ExactScheduleMapper mExactParamsMapper = new ExactScheduleMapper();
            mResultArray.add(mExactParamsMapper.toTask(mCubeConfiguration));
        }

        // APPLICATION MANAGER
        PollingConfig mAppConfig = (PollingConfig)pSnapshot.findConfig("applications_statistics_manager");
        if(mAppConfig!=null) {
            // 1440 * 60 = 86,400, so the delayed entry is added only when the interval differs
            // from that value. An interval of 3,600 gives delayed, rounded and next-day entries
            // (three). An interval of exactly 86,400 gives only the rounded and next-day entries
            // (two).
            if(mAppConfig.getIntervalSeconds() != 1440 * 60) {
                DelayedScheduleMapper mDelayedScheduleMapper = new DelayedScheduleMapper();
                // These application-statistics mappers are called through toModel rather than
                // toTask.
                mResultArray.add(mDelayedScheduleMapper.toModel(mAppConfig));
            }

            RoundedScheduleMapper mRoundedScheduleMapper = new RoundedScheduleMapper();
            mResultArray.add(mRoundedScheduleMapper.toModel(mAppConfig));

            NextDayScheduleMapper mNextDayScheduleMapper = new NextDayScheduleMapper();
            mResultArray.add(mNextDayScheduleMapper.toModel(mAppConfig));
        }

        // TBM MANAGER (BATTERY)
        KpiGpsConfig mSGlobalKpiConfig = (KpiGpsConfig)pSnapshot.findConfig("tbm_manager_battery");
        // Each of the three tbm sections adds a delayed entry followed by a daily entry. This one
        // uses the legacy converter pair.
        if(mSGlobalKpiConfig != null){
            LegacyDelayedScheduleConverter mDelayedScheduleParamsMapper = new LegacyDelayedScheduleConverter();
            mResultArray.add(mDelayedScheduleParamsMapper.toTask(mSGlobalKpiConfig));

            LegacyDailyScheduleConverter mDailyScheduleParamsMapper = new LegacyDailyScheduleConverter();
            mResultArray.add(mDailyScheduleParamsMapper.toTask(mSGlobalKpiConfig));
        }

        // TBM MANAGER (RAT)
        MutableTbmGpsRule mRatConfig = (MutableTbmGpsRule)pSnapshot.findConfig("tbm_manager_rat");
        // The rat section uses the current converter pair, again delayed first and daily second.
        if(mRatConfig!=null) {
            CurrentDelayedScheduleConverter mDelayedScheduleParamsMapper = new CurrentDelayedScheduleConverter();
            mResultArray.add(mDelayedScheduleParamsMapper.toTask(mRatConfig));

            CurrentDailyScheduleConverter mDailyScheduleParamsMapper = new CurrentDailyScheduleConverter();
            mResultArray.add(mDailyScheduleParamsMapper.toTask(mRatConfig));
        }

        // TBM MANAGER (DAT)
        TbmGpsRule mDatConfig = (TbmGpsRule)pSnapshot.findConfig("tbm_manager_dat");
        // The dat section uses the plain converter pair, in the same delayed-then-daily order.
        if(mDatConfig!=null) {
            DelayedScheduleConverter mDelayedScheduleParamsMapper = new DelayedScheduleConverter();
            mResultArray.add(mDelayedScheduleParamsMapper.toTask(mDatConfig));

            DailyScheduleConverter mDailyScheduleParamsMapper = new DailyScheduleConverter();
            mResultArray.add(mDailyScheduleParamsMapper.toTask(mDatConfig));
        }

        // The list is created at the start and never replaced, so a snapshot with none of these
        // keys yields an empty list rather than null.
        return mResultArray;
    }

    /**
     * Builds non-exact criteria whose first start and minimum latency are both one interval away
     * from the current time.
     */
    private ScheduleCriteria createCriteria(ProbeConfig pConfigurationSet) {

        ScheduleCriteria mBundle = new ScheduleCriteria();
        // A null configuration falls back to 3600 * 1000 = 3,600,000 ms. Otherwise the interval is
        // multiplied by 1000, so an interval of 900 gives 900,000 ms.
        long mMinDurationMillis = pConfigurationSet == null ? 3600 * 1000 : pConfigurationSet.getInterval() * 1000;

        // The start is the current time plus that duration. For a current time T and an interval
        // of 900, the start is T + 900,000.
        mBundle.setStartTimestamp(System.currentTimeMillis() + mMinDurationMillis);
        // The minimum latency repeats the same duration, so the job should not run before the
        // computed start.
        mBundle.setMinimumLatency(mMinDurationMillis);
        mBundle.setIsExactTimeRequired(false);
        // NETWORK_TYPE_ANY requires some network connection but does not restrict its type.
        mBundle.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        return mBundle;
    }
}
