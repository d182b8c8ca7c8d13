package com.v3d.equalcore.external.manager.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A billing period anchored on one configured day, repeating weekly or monthly.
 */
public class EQBillingPeriod implements Parcelable, Serializable {

    public enum BillingPeriodRenewal {
        BILLING_PERIOD_RENEWAL_WEEKLY,
        BILLING_PERIOD_RENEWAL_MONTHLY
    }

    public final BillingPeriodRenewal mRenewal;

    /**
     * For weekly renewal this is compared with Calendar.DAY_OF_WEEK, where Sunday is 1 and
     * Saturday is 7. For monthly renewal it is a day of the month.
     */
    public short mDay;

    public EQBillingPeriod(BillingPeriodRenewal renewal, short day) {
        mRenewal = renewal;
        mDay = day;
    }

    public short getDay() {
        return mDay;
    }

    public BillingPeriodRenewal getRenewal() {
        return mRenewal;
    }

    /**
     * Gets the date of the first day for a the billing period containing the current date
     * @return First day of billing period for current date
     */
    public Date getStartDate() {

        // Uses the default time zone, so the start falls at local midnight.
        Calendar c = GregorianCalendar.getInstance();

        // reset hour, minutes, seconds and millis
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return getStartDate(c);
    }

    /**
     * Gets the date of the first day for a the billing period containing the date passed as argument
     *
     * @param cal A Calendar with the day set when we need the start date
     * @return First day of billing period to which calendar day belongs
     */
    public Date getStartDate(Calendar cal) {

        // Modifies cal in place. A null mRenewal makes this switch throw NullPointerException.
        switch (mRenewal) {
            case BILLING_PERIOD_RENEWAL_WEEKLY:

                // Compute day difference between parameter day and configured day
                int daysToSubtract = (cal.get(Calendar.DAY_OF_WEEK) - mDay) % 7;

                // A negative difference means the configured day falls in the previous week
                if (daysToSubtract < 0) {
                    // Java's % keeps the sign of the dividend, hence this correction. Example:
                    // Tuesday (3) with mDay 5 gives -2, corrected to 5, so the start is the
                    // previous Thursday.
                    daysToSubtract += 7;
                }

                // Subtract difference days
                cal.add(Calendar.DAY_OF_MONTH, -daysToSubtract);
                break;

            case BILLING_PERIOD_RENEWAL_MONTHLY:

                if (cal.get(Calendar.DAY_OF_MONTH) < mDay) {
                    // The period started in the previous month
                    cal.add(Calendar.MONTH, -1);
                }

                // With the default lenient calendar, a day beyond the month's length rolls over
                // into the following month.
                cal.set(Calendar.DAY_OF_MONTH, mDay);
                break;

            default:
                break;
        }

        return cal.getTime();
    }

    /**
     * Gets the date of last day for a the billing period containing the current date
     * @return Last day of billing period for current date
     */
    public Date getEndDate() {
        Calendar c = GregorianCalendar.getInstance();
        // Days and months are added in local time, like the local-midnight start.
        c.setTime(getStartDate());

        switch (mRenewal) {
            case BILLING_PERIOD_RENEWAL_WEEKLY:
                c.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case BILLING_PERIOD_RENEWAL_MONTHLY:
                c.add(Calendar.MONTH, 1);
                break;
            default:
                break;
        }

        // Ends one second before the next period begins. For weekly renewal, that is seven days
        // minus one second after the start.
        c.add(Calendar.SECOND, -1);

        return c.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor reads: renewal first, then day.
        dest.writeValue(mRenewal);
        dest.writeValue(mDay);
    }


    /**
     * Constructor to create a new instance from a {@link android.os.Parcel}.
     * The fields must be read in the order they were write.
     *
     * @param src the <code>Parcel</code> to read.
     */
    public EQBillingPeriod(Parcel src) {
        mRenewal = (BillingPeriodRenewal) src.readValue(BillingPeriodRenewal.class.getClassLoader());
        // readValue returns a boxed Short and the cast unboxes it, so a null value would throw.
        mDay = (Short) src.readValue(Short.TYPE.getClassLoader());
    }

    /**
     * The {@link android.os.Parcelable.Creator} for {@link EQBillingPeriod}.
     */
    public static final Creator<EQBillingPeriod> CREATOR = new Creator<EQBillingPeriod>() {
        @Override
        public EQBillingPeriod createFromParcel(final Parcel source) {
            return new EQBillingPeriod(source);
        }

        @Override
        public EQBillingPeriod[] newArray(final int size) {
            return new EQBillingPeriod[size];
        }
    };

}
