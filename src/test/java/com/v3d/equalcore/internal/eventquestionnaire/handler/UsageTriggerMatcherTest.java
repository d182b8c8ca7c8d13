package com.v3d.equalcore.internal.eventquestionnaire.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.NamedCell;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.TaggedCell;
import com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.ApplicationUsageBucket;

import org.junit.Test;

import java.util.List;

/** Event questionnaire triggers: the app's usage time (whole seconds per record) and launches reach the configured minimum. */
public class UsageTriggerMatcherTest {

    private static ApplicationUsageBucket usage(String pkg, int launches, int millis) {
        return new ApplicationUsageBucket(pkg, pkg, "1", 0, null, 0, 0, launches, millis, new int[6], null);
    }

    @Test
    public void usageAndLaunchesOfThePackageAreSummedAgainstInclusiveMinimums() {
        UsageTriggerMatcher matcher = new UsageTriggerMatcher(null);
        List<ApplicationUsageBucket> records = List.of(usage("com.app", 2, 1500), usage("com.app", 1, 1500), usage("com.other", 9, 60000));
        // 1500 ms twice counts 2 s, not 3
        assertTrue(matcher.matchesUsageDuration(new NamedCell("com.app", false, 2), records));
        assertFalse(matcher.matchesUsageDuration(new NamedCell("com.app", false, 3), records));
        assertTrue(matcher.matchesUsageLaunches(new TaggedCell("com.app", false, 3), records));
        assertFalse(matcher.matchesUsageLaunches(new TaggedCell("com.app", false, 4), records));
        assertFalse(matcher.matchesUsageLaunches(new TaggedCell("com.none", false, 1), records));
        assertTrue(matcher.matchesUsageDuration(new NamedCell("com.none", false, 0), records));
    }
}
