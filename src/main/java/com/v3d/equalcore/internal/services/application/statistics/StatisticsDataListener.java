/*
 * Callback through which batches of collected timed entries are delivered for storage.
 */
package com.v3d.equalcore.internal.services.application.statistics;

import com.v3d.equalcore.internal.provider.EventHistory;

import java.util.ArrayList;

public interface StatisticsDataListener {
    void onNewData(ArrayList<EventHistory.TimedEntry> timedEntries);
}
