package com.v3d.equalcore.internal.eventquestionnaire.handler;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.CellMatch;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.NamedCell;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.TaggedCell;
import com.v3d.equalcore.internal.eventquestionnaire.QuestionnaireTimes;
import com.v3d.equalcore.internal.eventquestionnaire.usage.AppUsage;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.ApplicationUsageBucket;

import java.util.List;

/**
 * Matches usage triggers
 */
public class UsageTriggerMatcher {

    /** Application usage provider */
    public final ProviderService usageProvider;

    /**
     * UsageTriggerMatcher constructor
     * 
     * @param usageProvider
     *            Application usage provider
     */
    public UsageTriggerMatcher(ProviderService usageProvider) {
        super();
        this.usageProvider = usageProvider;
    }

    /**
     * Matches All triggers for given cellset
     * @param cellset
     * @return Whether all triggers match or not
     */
    public boolean matchesTriggers(CellSet cellset) {
        
        // May be null; queryUsageRecords then falls back to the 30 day window.
        Long launchDate = QuestionnaireTimes.getLaunchDate(cellset);
        // Starts true, so a cellset with no cells matches; cells of other types neither match nor
        // fail.
        boolean matchAllTriggers = true;
        
        // No early exit: every cell is queried and logged even after one fails.
        for(CellMatch cellMatch: cellset.getTriggers()) {
            if (cellMatch instanceof NamedCell) {
                NamedCell namedCell = (NamedCell) cellMatch;
                // Records are fetched again for each cell, so each cell may use its own window.
                List<ApplicationUsageBucket> stats = queryUsageRecords(namedCell.isActive(), launchDate);
                if (!matchesUsageDuration((namedCell), stats)) {
                    matchAllTriggers = false;
                }
            }

            if (cellMatch instanceof TaggedCell) {
                TaggedCell taggedCell = (TaggedCell) cellMatch;
                List<ApplicationUsageBucket> stats = queryUsageRecords(taggedCell.isActive(), launchDate);
                if (!matchesUsageLaunches(taggedCell, stats)) {
                    matchAllTriggers = false;
                }
            }
        }
        
        return matchAllTriggers;
    }

    /**
     * Checks whether usage duration trigger matches
     * @param namedCell
     * @param usageRecords list of usage records
     * @return Whether usage duration trigger matches or not
     */
    public boolean matchesUsageDuration(NamedCell namedCell, List<ApplicationUsageBucket> usageRecords) {

        AppUsage appUsage = aggregateUsage(namedCell.getName(), usageRecords);
               
        EQLog.v("V3D-EQ-EVENT-QUEST", "isTriggerApplicationUsageDurationMatch(Package name: " + namedCell.getName() + ", usage: "
                + appUsage.getUsageSeconds() + ", minimum usage: " + namedCell.getRank() + ")");

        // Inclusive threshold: a minimum of 0 matches even when no records exist.
        return appUsage.getUsageSeconds() >= namedCell.getRank();
    }

    /**
     * Checks whether usage launches trigger matches
     * @param taggedCell
     * @param usageRecords list of usage records
     * @return Whether usage launches trigger matches or not
     */
    public boolean matchesUsageLaunches(TaggedCell taggedCell, List<ApplicationUsageBucket> usageRecords) {
        
        AppUsage appUsage = aggregateUsage(taggedCell.getName(), usageRecords);
        
        EQLog.v("V3D-EQ-EVENT-QUEST", "isTriggerApplicationUsageLaunchesMatch(Package name: " + taggedCell.getName() + ", lauches: "
                + appUsage.getLaunches() + ", minimum launches: " + taggedCell.getRank() + ")");

        // Inclusive threshold, as for duration: reaching exactly the minimum launches counts as a
        // match.
        return appUsage.getLaunches() >= taggedCell.getRank();
    }

    /**
     * Fetch application usage records for specific duration from store
     * @param findNewData Whether to ignore the launch date and use the default 30 days range
     * @param launchDate event questionnaire launch date
     * @return list of app usage records
     */
    private List<ApplicationUsageBucket> queryUsageRecords(boolean findNewData, Long launchDate) {

        long currentTimeMillis = System.currentTimeMillis();

        // For Default 30 days scenarios
        long lastMatchCheckDateMillis = currentTimeMillis - 2592000000L;

        // The launch date is used only when it is set and new data is not requested; otherwise the
        // 30 day window applies.
        long startDate = launchDate != null && !findNewData ? launchDate : lastMatchCheckDateMillis;


        return usageProvider.getStoredRecords("19_APP-STATS-USAGE-PROVIDER", startDate, currentTimeMillis);
    }

    /**
     * Aggregates app usage stats for given list of usage records
     * @param packageName
     * @param usageRecords
     * @return application usage stats
     */
    private AppUsage aggregateUsage(String packageName, List<ApplicationUsageBucket> usageRecords) {
        int aggregatedUsageSeconds = 0;
        int aggregatedLaunches = 0;

        for (ApplicationUsageBucket record : usageRecords) {
            // Records must carry a package name; a null configured name simply matches nothing.
            if (record.getPackageName().equals(packageName)) {

                // Truncates per record before summing, so two records of 1500 ms give 1 + 1 = 2
                // seconds, not 3.
                aggregatedUsageSeconds += record.getUseDuration() / 1000;
                aggregatedLaunches += record.getLaunches();

            }
        }
        return new AppUsage(packageName, aggregatedUsageSeconds, aggregatedLaunches);
    }
}
