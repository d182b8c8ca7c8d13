package com.orange.evdalor.speedtest.model.test;

import com.orange.labs.speedtestcore.model.test.TestResult;

import app.settings.SettingsConfigManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * History of {@link TestResult}.
 */
public class TestResultHistory implements Serializable
{
    public static final long serialVersionUID = 1L;

    /**
     * addTestResult keeps this list sorted newest first, and both pruning checks rely on that
     * order. A list passed to setHistory is pruned correctly only if it is already in that order.
     */
    public List<TestResult> history;

    /**
     * These transient fields are not written by Java serialization. A deserialized instance holds
     * 0 and null here, because neither these initializers nor the constructor run.
     */
    public transient int maxItems = 15;
    public transient int maxDays = 90;
    public transient long timeStamp = -1;
    public transient TestResultComparator comparator;

    /**
     * Constructor
     */
    public TestResultHistory()
    {
        super();
        comparator = new TestResultComparator();
        // Both limits come from the speed test config and always replace the initial values above.
        maxItems = SettingsConfigManager.getInstance().getConfig().getSpeedTestConfig().getHistoMaxSize();
        maxDays = SettingsConfigManager.getInstance().getConfig().getSpeedTestConfig().getHistoMaxDays();

    }

    /**
     * Adds a {@link TestResult} to the history, sorts it by date and removes excess items if needed.
     *
     * @param testResult {@link TestResult}
     */
    public void addTestResult(TestResult testResult)
    {
        if (history == null)
        {
            history = new ArrayList<>();
        }
        history.add(testResult);
        // Sorting must come first so the oldest entries sit at the tail, which is where both
        // checks remove from.
        Collections.sort(history, comparator);
        checkForNbMaxItems();
        checkForDate();
    }

    /**
     * If the history contains more items than maxItems then the oldest items are removed
     *
     * @return true if some items were removed
     */
    public boolean checkForNbMaxItems()
    {
        boolean cleaned = false;
        if (history != null)
        {
            if (history.size() > 0)
            {
                // Index maxItems is always the first entry past the limit, so removing it
                // repeatedly trims the oldest tail. Example: 17 items with maxItems 15 removes
                // index 15 twice.
                while (history.size() > maxItems)
                {
                    history.remove(maxItems);
                    cleaned = true;
                }
            }
        }
        return cleaned;
    }

    /**
     * remove test results older than maxDays
     *
     * @return true if some items were removed
     */
    public boolean checkForDate()
    {
        boolean cleaned = false;
        if (history != null)
        {
            if (history.size() > 0)
            {
                boolean isStillValid = true;
                // Scans from the oldest end and stops at the first entry still within maxDays, or
                // at the first null. Only a run of expired tail entries is removed.
                for (int i = history.size() - 1; i >= 0; i--)
                {
                    if (isStillValid)
                    {
                        TestResult testResult = history.get(i);
                        if (testResult != null)
                        {
                            // This is 86,400,000 ms. With maxDays 90 the limit is 7,776,000,000
                            // ms, computed as a long because dayInMillis is a long.
                            long dayInMillis = 24 * 60 * 60 * 1000L;
                            // A maxDays of 0 or less disables age pruning.
                            if (maxDays > 0 && System.currentTimeMillis() - testResult.date > (maxDays * dayInMillis))
                            {
                                // Removes the first entry equal to testResult. The loop then
                                // continues at i - 1.
                                removeTestResult(testResult);
                                cleaned = true;
                            }
                            else
                            {
                                isStillValid = false;
                            }
                        }
                        else
                        {
                            isStillValid = false;
                        }
                    }
                    else
                    {
                        break;
                    }
                }

            }
        }

        return cleaned;
    }


    /**
     * get history
     *
     * @return list of {@link TestResult}
     */
    public List<TestResult> getHistory()
    {
        return history;
    }

    /**
     * @return the number of items that are checked
     */
    public int getNumberOfCheckedTestResult()
    {
        int checked = 0;

        if (history != null)
        {
            for (TestResult testResult : history)
            {
                // checked is a nullable Boolean, and null counts as unchecked.
                if (testResult.checked != null && testResult.checked)
                {
                    checked++;
                }
            }
        }

        return checked;
    }

    /**
     * Get {@link TestResult} at index
     *
     * @param index index of {@link TestResult}
     *
     * @return {@link TestResult} at specified index or null if none
     */
    public TestResult getTestResult(int index)
    {
        if (history != null && index >= 0 && index < history.size())
        {
            return history.get(index);
        }
        return null;
    }

    /**
     * Get {@link TestResult} with specified date
     *
     * @param date date to use to look for matching {@link TestResult}
     *
     * @return {@link TestResult} with specified date or null if none
     */
    public TestResult getTestResultByDate(long date)
    {
        if (history != null)
        {
            for (TestResult testResult : history)
            {
                // Returns the first match, since several results can share a date.
                if (date == testResult.date)
                {
                    return testResult;
                }
            }
        }
        return null;
    }

    /**
     * @return the timeStamp
     */
    public long getTimeStamp()
    {
        return timeStamp;
    }


    /**
     * Remove {@link TestResult} from the list
     *
     * @param testResult {@link TestResult} to remove
     */
    public void removeTestResult(TestResult testResult)
    {
        if (history != null)
        {
            // Matches by equals and removes only the first equal entry. Does nothing if the entry
            // is absent.
            history.remove(testResult);
        }
    }

    /**
     * remove {@link TestResult} from the list
     *
     * @param index index of item to remove
     */
    public void removeTestResult(int index)
    {
        // Unlike the overload above, this requires history to be non-null and index to be in
        // range, or it throws.
        history.remove(index);
    }

    /**
     * Reset all the state of the checkboxes
     */
    public void resetCheckBoxesValues()
    {
        if (history != null)
        {
            for (TestResult testResult : history)
            {
                if (testResult.checked != null)
                {
                    // The reset uses null rather than false, so it matches the never-set state.
                    testResult.checked = null;
                }
            }
        }
    }

    /**
     * Set history
     *
     * @param history to set
     */
    public void setHistory(List<TestResult> history)
    {
        this.history = history;
    }

    /**
     * @param timeStamp timeStamp to set
     */
    public void setTimeStamp(long timeStamp)
    {
        this.timeStamp = timeStamp;
    }
}
