/*
 * Orders test results newest first by date and puts null results after non-null ones.
 */
package com.orange.evdalor.speedtest.model.test;

import com.orange.labs.speedtestcore.model.test.TestResult;

import java.util.Comparator;

/**
 * Comparator to sort test results, newest first
 */
public class TestResultComparator implements Comparator<TestResult>
{
    /**
     * Constructor
     */
    public TestResultComparator()
    {
    }

    @Override
    public int compare(TestResult testResult1, TestResult testResult2)
    {
        int result = -1;

        if (testResult2 == null)
        {
            result = -1;
        }
        else if (testResult1 == null)
        {
            result = 1;
        }
        else
        {
            // Equal dates leave the result at -1, and no branch returns 0. For example, comparing
            // a result dated 100 with one dated 200 returns 1, so the one dated 200 sorts first.
            if (testResult2.date > testResult1.date)
            {
                result = 1;
            }
        }

        return result;
    }
}
