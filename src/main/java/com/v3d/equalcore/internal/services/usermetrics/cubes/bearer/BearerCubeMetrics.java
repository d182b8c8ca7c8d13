/*
 * Defines the bearer cube's one metric column. It turns a RadioBearerSample into its generation as
 * a long, is aggregated with the MAX formatter, and defaults to 0.
 */
package com.v3d.equalcore.internal.services.usermetrics.cubes.bearer;

import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;

import java.util.ArrayList;
import java.util.List;

public class BearerCubeMetrics {

    public static final FormattedColumn<Long> RAD_BEARER_METRIC = new FormattedColumn<Long>("BEST_CUSTOMER_RAD_BEARER", ColumnFormatters.MAX, 0l) {
        @Override
        public List<Long> select(Criteria criteria) {
            List<Long> vals = new ArrayList<>(1);
            if (criteria instanceof RadioBearerSample) {
                RadioBearerSample bearerEntry = (RadioBearerSample) criteria;
                vals.add((long)bearerEntry.getGeneration());
            }
            // Any criteria that is not a RadioBearerSample gives null rather than an empty list.
            if (vals.size() == 0) {
                return null;
            }
            return vals;
        }
    };

}
