/*
 * Turns a time window of usage events into per-session usage buckets. buildSessions walks the
 * events in list order and holds at most one open ApplicationSessionBuilder: start events open a
 * session, end events close it, and network generation or roaming changes split it. A session
 * still open after the last event is closed at the window end. buildBuckets maps each session
 * through toBucket, which derives the launch count, use duration and duration histogram, and no
 * state is kept between calls.
 */
package com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.session;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.ApplicationUsageBucket;
import com.v3d.equalcore.internal.provider.impl.applications.usage.event.UsageEvent;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.ArrayList;
import java.util.Locale;

public class UsageBucketBuilder {

    private static final String TAG = "V3D-APP-STATS";

    /**
     * Builds one usage bucket for each session found between timeStart and timeEnd.
     */
    public ArrayList<ApplicationUsageBucket> buildBuckets(long timeStart, long timeEnd, UsageEvent lastKnownState, ArrayList<UsageEvent> usageEvents) {
        EQLog.v(TAG,"Ask to create buckets from " + DateUtils.formatTimestamp(timeStart, Locale.FRENCH) + " to " + DateUtils.formatTimestamp(timeEnd, Locale.FRENCH));
        ArrayList<ApplicationUsageBucket> usageBuckets = new ArrayList<>();
        // Each session yields exactly one bucket, in the order buildSessions produced them.
        for(ApplicationSession session : buildSessions(timeStart, timeEnd, lastKnownState, usageEvents)) {
            ApplicationUsageBucket usageBucket = toBucket(session);
            EQLog.d(TAG,"New usage bucket: " + usageBucket);
            usageBuckets.add(usageBucket);
        }
        return usageBuckets;
    }


    /**
     * Launches is 1 when a start event opened the session and 0 otherwise. Use duration is end
     * minus begin, so begin 1000 and end 61000 give 60000, narrowed to int.
     */
    public ApplicationUsageBucket toBucket(ApplicationSession session) {
        return new ApplicationUsageBucket(session.getApplication().getPackageName(),
                                          session.getApplication().getApplicationName(),
                                          session.getApplication().getApplicationVersion(),
                session.getRoaming(),
                session.getNetworkGeneration(),
                session.getBeginTimestamp(),
                session.getEndTimestamp(),
                session.isSessionStart() ? 1 : 0,
                (int)(session.getEndTimestamp() - session.getBeginTimestamp()),
                sessionHistogram(session),
                session.getSubscriberId());
    }

    /**
     * Only sessions closed by an end event get a histogram, measured from eventTimestamp.
     * toBuilder carries eventTimestamp across splits, so take a launch at 0, a generation change
     * at 20000 and an end at 45000. The first segment gets all zeros, and the second has a diff of
     * 45000, which lands in slot 2.
     */
    private int[] sessionHistogram(ApplicationSession session) {
        if(session.hasBeenLaunched()) {
            return durationHistogram(session.getEndTimestamp() - session.getEventTimestamp());
        } else {
            int[] emptyHistogram = new int[6];
            for (int i = 0; i < 6; i++) emptyHistogram[i] = 0;
            return  emptyHistogram;
        }
    }

    /**
     * Counts the duration in one of six ranges: under 10s, 30s, 1min, 5min, 15min, and 15min or more.
     */
    public int[] durationHistogram(long diff) {
        int[] result = new int[6];
        for(int i = 0; i < 6; i++)
            result[i] = 0;
        // Each range includes its lower bound and excludes its upper one. A negative diff matches
        // no branch and leaves all six slots at zero.
        if(diff >=0 && diff < 10000) {
            result[0]++;
        } else if(diff >= 10000 && diff < 30 * 1000) {
            result[1]++;
        } else if(diff >= 30 * 1000 && diff < 60 * 1000) {
            result[2]++;
        } else if(diff >= 60 * 1000 && diff < 5 * 60 * 1000) {
            result[3]++;
        } else if(diff >= 5 * 60 * 1000 && diff < 15 * 60 * 1000) {
            result[4]++;
        } else if(diff >= 15 * 60 * 1000) {
            result[5]++;
        }
        return result;
    }

    /**
     * lastEvent is read on every path, so it must not be null. It stands for the state before the
     * window.
     */
    public ArrayList<ApplicationSession> buildSessions(long timeStart, long timeEnd, UsageEvent lastEvent, ArrayList<UsageEvent> events) {
        EQLog.d(TAG,"Build with last event: " + lastEvent);
        ArrayList<ApplicationSession> sessionBuilder = new ArrayList<>();

        if(events.size() == 0) {
            // With no events, the application is taken as running for the whole window unless the
            // last known event closed it. That gives one session from timeStart to timeEnd with no
            // launch and an all-zero histogram. Here the last event's timestamp is not compared
            // with timeStart.
            if(lastEvent.getEventType() != 2
                    && lastEvent.getEventType() != 5) {

                    sessionBuilder.add(new ApplicationSession.ApplicationSessionBuilder(lastEvent.getApplication(), lastEvent.getSubscriberId())
                        .setBeginTimestamp(timeStart)
                        .setNetworkGeneration(lastEvent.getNetworkGeneration())
                        .setRoaming(lastEvent.getRoaming())
                        .setEndTimestamp(timeEnd).
                        build()
                );
            }
            return sessionBuilder;
        }


        ApplicationSession.ApplicationSessionBuilder builder = null;
        // A session that was open before the window is carried in, clipped to timeStart. It keeps
        // the earlier event time, so its histogram still measures from that point.
        if(lastEvent.getTimestamp() < timeStart && lastEvent.getEventType() != 2
                && lastEvent.getEventType() != 5) {
            builder = new ApplicationSession.ApplicationSessionBuilder(lastEvent.getApplication(), lastEvent.getSubscriberId())
                    .setBeginTimestamp(timeStart)
                    .setEventTimestamp(lastEvent.getTimestamp())
                    .setNetworkGeneration(lastEvent.getNetworkGeneration())
                    .setRoaming(lastEvent.getRoaming());
        }


        for(UsageEvent event : events) {
            EQLog.d(TAG,"Compute event: " + event);
            switch(event.getEventType()) {
                // network generation change: split the running session
                case 3:
                    if(builder != null) {
                        builder.setEndTimestamp(event.getTimestamp());
                        sessionBuilder.add(builder.build());

                        // The continuation segment starts at the change time. Generation or
                        // roaming events that arrive with no open session are ignored.
                        builder = builder.build().toBuilder()
                                .setBeginTimestamp(event.getTimestamp())
                                .setNetworkGeneration(event.getNetworkGeneration());
                    }
                    break;

                // roaming change: split the running session
                case 4:
                    if(builder != null) {
                        builder.setEndTimestamp(event.getTimestamp());
                        sessionBuilder.add(builder.build());

                        builder = builder.build().toBuilder()
                                .setBeginTimestamp(event.getTimestamp())
                                .setRoaming(event.getRoaming());
                    }
                    break;

                // session end; sessions opened by event 6 and shorter than 2s are dropped
                case 2:
                case 5:

                    // An end event with no open session is ignored.
                    if(builder != null) {
                        builder.setEndTimestamp(event.getTimestamp());
                        builder.setHasBeenLaunched(true);
                        // A session opened by type 6 is discarded when shorter than 2000, as with
                        // begin 1000 and end 2500. Sessions opened by type 1, carried in, or split
                        // off are always kept.
                        if(!(builder.getLastEventType() == 6 && builder.getDuration() < 2 * 1000))
                            sessionBuilder.add(builder.build());
                        builder = null;
                    }

                    break;
                // session start: close the running session and open a new one
                case 1:
                case 6:
                    if(builder != null) {
                        builder.setEndTimestamp(event.getTimestamp());
                        sessionBuilder.add(builder.build());
                    }
                    // The new session takes the event's application, so a start for another
                    // application first closes the running one.
                    builder = new ApplicationSession.ApplicationSessionBuilder(event.getApplication(), event.getSubscriberId())
                            .setBeginTimestamp(event.getTimestamp())
                            .setRoaming(event.getRoaming())
                            .setNetworkGeneration(event.getNetworkGeneration())
                            .setSessionStart(true)
                            .setLastEventType(event.getEventType())
                            .setEventTimestamp(event.getTimestamp());

                    break;
            }
        }


        if(builder != null) {
            // A session never closed by an end event ends at timeEnd without hasBeenLaunched, so
            // its histogram stays all zero.
            sessionBuilder.add(builder.setEndTimestamp(timeEnd).build());
        }

        return sessionBuilder;
    }
}
