package com.v3d.equalcore.external.manager.user;

import static com.v3d.equalcore.external.manager.user.EQBillingPeriod.BillingPeriodRenewal.BILLING_PERIOD_RENEWAL_MONTHLY;
import static com.v3d.equalcore.external.manager.user.EQBillingPeriod.BillingPeriodRenewal.BILLING_PERIOD_RENEWAL_WEEKLY;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class EQBillingPeriodTest {

    private static Calendar day(int year, int month, int dayOfMonth) {
        return new GregorianCalendar(year, month, dayOfMonth);
    }

    @Test
    public void periodStartsOnTheLastRenewalDay() {
        EQBillingPeriod monthly = new EQBillingPeriod(BILLING_PERIOD_RENEWAL_MONTHLY, (short) 5);
        assertEquals(day(2024, Calendar.FEBRUARY, 5).getTime(), monthly.getStartDate(day(2024, Calendar.MARCH, 3)));
        assertEquals(day(2024, Calendar.MARCH, 5).getTime(), monthly.getStartDate(day(2024, Calendar.MARCH, 5)));
        assertEquals(day(2023, Calendar.DECEMBER, 5).getTime(), monthly.getStartDate(day(2024, Calendar.JANUARY, 4)));
        // renewal on Mondays (Calendar.MONDAY = 2); 2024-03-13 is a Wednesday, 2024-03-10 a Sunday
        EQBillingPeriod weekly = new EQBillingPeriod(BILLING_PERIOD_RENEWAL_WEEKLY, (short) Calendar.MONDAY);
        assertEquals(day(2024, Calendar.MARCH, 11).getTime(), weekly.getStartDate(day(2024, Calendar.MARCH, 13)));
        assertEquals(day(2024, Calendar.MARCH, 4).getTime(), weekly.getStartDate(day(2024, Calendar.MARCH, 10)));
    }
}
