package com.v3d.equalcore.internal.kpi.part;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Represents percentiles of video quality. The array contains fixed number of values representing %
 * of time in video session spent in each quality range.
 *
 */
@DatabaseTable(tableName = VideoQualityPercentile.TABLE_NAME)
public class VideoQualityPercentile implements EQPercentileInterface, Serializable {

    /**
     * Default VUID
     */
    public static final long serialVersionUID = 1L;

    /**
     * get Table name
     */
    public static final String TABLE_NAME = "video_quality_percentiles";

    /**
     * Size of the percentiles array
     */
    public final int SIZE_PERCENTILE = 6;

    /**
     * Id POJO in database
     */
    public static final String FIELD_ID = "percentile_id";

    /**
     * unique id for the POJO
     */
    @DatabaseField(columnName = "video_quality_percentile_id", generatedId = true)
    public int mId;

    /**
     * An array of integer values representing % of time fixed time range was spent by video quality
     * level.
     */
    @DatabaseField(columnName = "videlo_quality_percentile_array", dataType = DataType.SERIALIZABLE)
    public int[] mPercentile = new int[SIZE_PERCENTILE];

    /**
     * An structure that contains percentiles of video quality.
     */
    public VideoQualityPercentile() {
    }

    /**
     * Create a quality percentile from a String.
     *
     * @param pQualityPercentile the video quality percentile in a String.
     */
    public VideoQualityPercentile(String pQualityPercentile) {

        // If pQualityPercentile is null, move out without assigning percentile value.
        if (pQualityPercentile != null) {
            // If it is a valid String send as a argument, split it
            String[] pMosPercentileStringArray = pQualityPercentile.split(";");

            // Check if the string array contains the correct number of integer elements for a
            // percentile
            if (pMosPercentileStringArray.length > 0 && pMosPercentileStringArray.length <= SIZE_PERCENTILE) {

                // Position in the split input; it moves on for every field, even a skipped one, so
                // each value keeps its own slot.
                int index = 0;

                // Populate the array with the percentile
                for (String string : pMosPercentileStringArray) {
                    // A field with anything but digits leaves its slot at 0. Example: "10;x;30"
                    // gives [10, 0, 30, 0, 0, 0].
                    if (!TextUtils.isEmpty(string) && TextUtils.isDigitsOnly(string)) {
                        mPercentile[index] = Integer.parseInt(string);
                    }
                    ++index;
                }
            }
        }
    }

    /**
     * Add a value to specified percentile.
     *
     * @param pPercentileNumber Percentile number greater than 0 and at most {@value #SIZE_PERCENTILE}, 0 is ignored
     * @param pTime Time that is added to the percentile.
     */
    public void addVideoQualityPercentile(int pPercentileNumber, long pTime) {
        if ((pPercentileNumber > 0) && (pPercentileNumber <= SIZE_PERCENTILE) && (pTime > 0)) {
            // Numbers start at 1, so number n goes to slot n - 1. The += narrows the long sum
            // back to int.
            mPercentile[pPercentileNumber - 1] += pTime;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void computeNewPercentile(VideoQualityPercentile pPercentile) {
        // A null argument changes nothing; otherwise the other object's values are added slot by
        // slot.
        if (pPercentile != null) {
            for (int i = 0; i < SIZE_PERCENTILE; i++) {
                mPercentile[i] += pPercentile.getPercentile(i);
            }
        }
    }

    /**
     * Returns array of percentiles. The array always contains {@value #SIZE_PERCENTILE} values.
     */
    public int[] getPercentile() {
        return mPercentile;
    }

    /**
     * Return percentile.
     *
     * @note access the percentile array, return -1 when there is no array.
     */
    public int getPercentile(int i) {
        if (mPercentile != null) {
            return mPercentile[i];
        } else {
            return -1;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Integer getProtoPercentile(int pIndex) {
        // An index past the end gives null here, where getPercentile(int) would throw.
        if (mPercentile != null && mPercentile.length > pIndex) {
            return mPercentile[pIndex];
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void populate(long[] pValues) {
        // Adds into the caller's totals rather than overwriting them; an array shorter than six is
        // left unchanged.
        if (pValues.length >= SIZE_PERCENTILE) {
            for (int i = 0; i < SIZE_PERCENTILE; i++) {
                pValues[i] += mPercentile[i];
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        if (mPercentile != null) {
            for (int i = 0; i < SIZE_PERCENTILE; i++) {
                stringBuilder.append(mPercentile[i]);
                if (i < SIZE_PERCENTILE - 1) {
                    stringBuilder.append(";");
                }
            }
        } else {
            // With no array, still emits five separators so the output always has six fields, the
            // format the String constructor reads. Example: [1,2,3,4,5,6] becomes "1;2;3;4;5;6".
            for (int i = 0; i < SIZE_PERCENTILE - 1; i++) {
                stringBuilder.append(";");
            }
        }

        return stringBuilder.toString();
    }
}
