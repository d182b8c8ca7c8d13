/*
 * Defines the where columns for the application volume cube. Each column returns three values for
 * every interval from Column.splitIntoIntervals, one each for mobile, roaming and wifi, so a
 * sample becomes three rows per interval. DATE holds each interval's start truncated to UTC
 * midnight, TECHNO the ordinal 0, 1 or 2, PACKAGE the package name, and SUBSCRIPTION_ID the
 * event's subscription or -1. The three leading columns skip samples whose package name ends in
 * ".*".
 */
package com.v3d.equalcore.internal.alerting.cube.volume;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.data.light.EQApplicationVolumeDataLight;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.Column;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.provider.events.EQVolumePerApplicationChanged;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class VolumeAlertingDimensions {

    /**
     * Ordinals are stored in TECHNO and used in queries: Mobile is 0, Roaming 1 and Wifi 2.
     * Reordering these constants would change the meaning of stored rows.
     */
    public enum TechnoType {
        Mobile,
        Roaming,
        Wifi
    }

    public static final SelectableColumn<Long> dateDimension = new SelectableColumn<Long>("DATE", 0L) {
        @Override
        public List<Long> select(Criteria criteria) {
            EQApplicationVolumeDataLight data = (EQApplicationVolumeDataLight) criteria;

            if(data.getPackageName().endsWith(".*")) {
                EQLog.d("CubeHelper", String.format(Locale.US, "[%s] Ignoring %s event due to %s aggregated package name. %s",
                        this.getSqlName(),
                        criteria.getClass().getSimpleName(),
                        data.getPackageName(),
                        criteria));
                return null;
            }

            ArrayList<Long> result = new ArrayList<>();
            // Iterates the keys of the same interval map whose values the volume columns iterate.
            // Rows line up only while that map gives the same iteration order for the same inputs.
            Map<Date, Long> dates = Column.splitIntoIntervals(new Date(data.getDate()), data.getDuration(), 5);

            for(Date date: dates.keySet()) {
                final Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(date);
                // The time zone is switched after setTime, so the instant is kept and the field
                // sets below act in UTC. For example, an interval starting at 15:30 UTC is stored
                // as 00:00 UTC of that same UTC day.
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                // The same midnight is emitted three times, one for each techno row of the
                // interval.
                result.add(cal.getTimeInMillis());
                result.add(cal.getTimeInMillis());
                result.add(cal.getTimeInMillis());
            }

            return result;
        }
    };

    public static final SelectableColumn<Long> technoDimension = new SelectableColumn<Long>("TECHNO", 0L) {
        @Override
        public List<Long> select(Criteria criteria) {
            EQApplicationVolumeDataLight data = (EQApplicationVolumeDataLight) criteria;

            if(data.getPackageName().endsWith(".*")) {
                EQLog.d("CubeHelper", String.format(Locale.US, "[%s] Ignoring %s event due to %s aggregated package name. %s",
                        this.getSqlName(),
                        criteria.getClass().getSimpleName(),
                        data.getPackageName(),
                        criteria));
                return null;
            }

            ArrayList<Long> result = new ArrayList<>();
            Map<Date, Long> dates = Column.splitIntoIntervals(new Date(data.getDate()), data.getDuration(), 5);

            for(Date date: dates.keySet()) {
                // Fixed order Mobile, Roaming, Wifi, matching the order in which the volume
                // columns emit their three shares.
                result.add((long) TechnoType.Mobile.ordinal());
                result.add((long) TechnoType.Roaming.ordinal());
                result.add((long) TechnoType.Wifi.ordinal());
            }

            return result;
        }
    };

    public static final SelectableColumn<String> packageDimension = new SelectableColumn<String>("PACKAGE", "") {
        @Override
        public List<String> select(Criteria criteria) {
            EQApplicationVolumeDataLight data = (EQApplicationVolumeDataLight) criteria;

            if(data.getPackageName().endsWith(".*")) {
                EQLog.d("CubeHelper", String.format(Locale.US, "[%s] Ignoring %s event due to %s aggregated package name. %s",
                        this.getSqlName(),
                        criteria.getClass().getSimpleName(),
                        data.getPackageName(),
                        criteria));
                return null;
            }

            ArrayList<String> result = new ArrayList<>();
            Map<Date, Long> dates = Column.splitIntoIntervals(new Date(data.getDate()), data.getDuration(), 5);

            for (Date date : dates.keySet()) {
                // The package name is repeated for each techno row so that all columns have the
                // same length.
                result.add(data.getPackageName());
                result.add(data.getPackageName());
                result.add(data.getPackageName());
            }

            return result;
        }
    };

    /**
     * Select Subscription ID dimension.
     */
    public static final SelectableColumn subscriptionIdDimension = new SelectableColumn<Long>("SUBSCRIPTION_ID", -1L) {
        @Override
        public List<Long> select(Criteria criteria) {
            // Only EQVolumePerApplicationChanged carries a subscription id. Any other criteria,
            // or a null id, is stored as -1, the column default.
            ArrayList<Long> value = new ArrayList<>(1);
            // -1 is the same default the query uses when no subscription resolves, so those rows
            // match it.
            long subscription = -1L;

            if(criteria instanceof EQVolumePerApplicationChanged) {
                EQVolumePerApplicationChanged evt = (EQVolumePerApplicationChanged) criteria;

                final Integer subscriptionId = evt.getSubscriptionId();

                if (subscriptionId != null) {
                    // The id is widened from int to long to fit the column type.
                    subscription = (long) subscriptionId.intValue();
                }
            }

            // Any criteria must still be an EQApplicationVolumeDataLight, because it is cast here
            // to get the intervals. Another type throws ClassCastException.
            EQApplicationVolumeDataLight data = (EQApplicationVolumeDataLight) criteria;
            Map<Date, Long> dates = Column.splitIntoIntervals(new Date(data.getDate()), data.getDuration(), 5);

            for (Date date : dates.keySet()) {
                // Three values, one for each techno row of every interval.
                value.add(subscription);
                value.add(subscription);
                value.add(subscription);
            }

            return value;

        }
    };
}
