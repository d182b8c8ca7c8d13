/*
 * Defines the TIMESTAMP dimension column, with one value per data item: its date as epoch
 * milliseconds, which the battery queries compare against millisecond bounds.
 */
package com.v3d.equalcore.internal.alerting.battery;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import java.util.ArrayList;
import java.util.List;

public final class TimestampColumns {

    public static final SelectableColumn<Long> timestampColumn = new SelectableColumn<Long>("TIMESTAMP", 0l) {
        @Override
        public List<Long> select(Criteria criteria) {
            ArrayList<Long> caches = new ArrayList<>(1);
            caches.add(((EQCommonData) criteria).getDate().getTime());
            return caches;
        }
    };
}
