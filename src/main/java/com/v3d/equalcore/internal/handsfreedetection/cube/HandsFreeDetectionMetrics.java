/*
 * Defines the two metrics registered on the cube, both combined with ColumnFormatters.ADD. COUNT
 * contributes 1 per inserted model, and USE_DURATION contributes the model's duration. For
 * anything that is not a HandsFreeDetectionModel, select returns null, whereas the dimension
 * columns return an empty list.
 */
package com.v3d.equalcore.internal.handsfreedetection.cube;

import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;

import java.util.ArrayList;
import java.util.List;

public class HandsFreeDetectionMetrics {

    public static final FormattedColumn<Long> USE_DURATION = new FormattedColumn<Long>("USE_DURATION", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> values = new ArrayList<>(1);
            if (data instanceof HandsFreeDetectionModel) {
                // The duration is the model's value in milliseconds, the unit its toString labels.
                values.add(((HandsFreeDetectionModel) data).getDuration());
            }

            if (values.size() == 0)
                return null;
            return values;
        }

        @Override
        public String formatValue(Long value) {
            return super.formatValue(value);
        }
    };

    public static final FormattedColumn<Long> COUNT = new FormattedColumn<Long>("COUNT", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> values = new ArrayList<>(1);
            if (data instanceof HandsFreeDetectionModel) {
                // A constant 1 per model, so adding these values counts how many samples went into
                // a row.
                values.add(1L);
            }
            if (values.size() == 0)
                return null;
            return values;
        }

        @Override
        public String formatValue(Long value) {
            return super.formatValue(value);
        }
    };
}
