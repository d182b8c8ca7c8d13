/*
 * Turns a timed history entry into a CubeInsertionModel by checking its runtime type. A volume
 * bucket record goes through fromUsageRecord, and a usage bucket goes through fromUsageBucket;
 * each is seeded with its own subscriber id. Any other type, including null, returns null, so
 * callers must check the result.
 */
package com.v3d.equalcore.internal.services.application.statistics.cube.write;

import com.v3d.equalcore.internal.provider.EventHistory;
import com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.ApplicationUsageBucket;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.bucket.ApplicationVolumeBucketRecord;

public class CubeInsertionModelMapper {

    public CubeInsertionModel toInsertionModel(EventHistory.TimedEntry bucketRecord){
        CubeInsertionModel model = null;
        if(bucketRecord instanceof ApplicationVolumeBucketRecord){
            ApplicationVolumeBucketRecord record = (ApplicationVolumeBucketRecord) bucketRecord;
            model = new CubeInsertionModel.Builder(record.getSubscriberId()).fromUsageRecord(record).build();
        }else if(bucketRecord instanceof ApplicationUsageBucket){
            ApplicationUsageBucket bucket = (ApplicationUsageBucket) bucketRecord;
            model = new CubeInsertionModel.Builder(bucket.getSubscriberId()).fromUsageBucket(bucket).build();
        }
        return model;
    }
}
