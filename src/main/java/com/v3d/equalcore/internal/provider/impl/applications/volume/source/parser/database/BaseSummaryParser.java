package com.v3d.equalcore.internal.provider.impl.applications.volume.source.parser.database;

import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.SnapshotParser;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.SnapshotRequest;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.Snapshot;

/**
 * Base snapshot parser mapping the NetworkStats bucket values.
 */
public abstract class BaseSummaryParser implements SnapshotParser
{

    @Override
    public abstract int getParsingMethod();

    /**
     * Creates a DataSummary instance.
     */
    @Override
    public abstract Snapshot parse(SnapshotRequest snapshotRequest) throws Exception;

    // mobile (0) and Wi-Fi (1) keep their values, anything else is -1
    public int mapNetworkType(int nwType)
    {
        // Any other type reaches GlobalData and ApplicationVolume as -1.
        switch(nwType)
        {
            case 0:
                return 0;

            case 1:
                return 1;

        }
        return -1;
    }

    // values 1 and 2 keep their values, anything else is -1
    public int mapRoaming(int roaming)
    {
        // 1 and 2 match NetworkStats.Bucket ROAMING_NO and ROAMING_YES. The -1 fallback matches
        // ROAMING_ALL.
        switch(roaming)
        {
            case 1:
                return 1;

            case 2:
                return 2;
        }
        return -1;
    }

    // values 1 and 2 keep their values, anything else is -1
    public int mapState(int val)
    {
        // 1 and 2 match NetworkStats.Bucket STATE_DEFAULT and STATE_FOREGROUND. The -1 fallback
        // matches STATE_ALL.
        switch(val)
        {
            case 1:
                return 1;

            case 2:
                return 2;

        }
        return -1;
    }
}
