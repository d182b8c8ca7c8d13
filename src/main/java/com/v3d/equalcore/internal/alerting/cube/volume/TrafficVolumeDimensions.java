/*
 * Defines the two summed columns, up and down volume, for the application volume cube. For each
 * sample, the time span is split into intervals, and each interval contributes three values in the
 * order mobile, roaming, wifi. Only the network the sample was taken on gets a non-zero value,
 * scaled to the interval's part of the sample duration. Samples whose package name ends in ".*"
 * produce null. That order and that filter are the same as in the where columns, which keeps the
 * rows aligned.
 */
package com.v3d.equalcore.internal.alerting.cube.volume;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.data.light.EQApplicationVolumeDataLight;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.Column;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dimensions for traffic volume
 */
public final class TrafficVolumeDimensions
{

    /**
     * Select Up Traffic Volume Dimension
     */
    public static final FormattedColumn<Long> upVolumeDimension = new FormattedColumn<Long>("UP_VOLUME", ColumnFormatters.ADD, 0L)
    {
        @Override
        public List<Long> select(Criteria criteria)
        {
            EQApplicationVolumeDataLight data = (EQApplicationVolumeDataLight) criteria;

            // Returning null skips this sample. The where columns apply the same test, so no
            // column yields values for it.
            if (data.getPackageName().endsWith(".*"))
            {
                EQLog.d("CubeHelper", String.format(Locale.US, "[%s] Ignoring %s event due to %s aggregated package name. %s",
                        this.getSqlName(), data.getClass().getSimpleName(), data.getPackageName(), data));
                return null;
            }

            final List<Long> up = new ArrayList<Long>();

            Map<Date, Long> dates = Column.splitIntoIntervals(new Date(data.getDate()), data.getDuration(), 5);
            long mobile = 0L;
            long roaming = 0L;
            long wifi = 0L;

            // Wi-Fi is tested before roaming, so a Wi-Fi sample flagged as roaming is still
            // counted as Wi-Fi. Roaming is tested before mobile.
            if (data.getGeneration() == EQNetworkGeneration.WIFI)
            {
                wifi = data.getUploadVolume();
            }
            else if (data.isRoaming())
            {
                roaming = data.getUploadVolume();
            }
            else
            {
                mobile = data.getUploadVolume();
            }

            // Each interval takes its share of the volume: a 1500-byte mobile upload over 36 h gives
            // 1000, 0, 0 for the first 24 h and 500, 0, 0 for the last 12 h.
            for (Long length : dates.values())
            {
                // These three adds must stay in this order to match technoDimension, which emits
                // Mobile, Roaming, Wifi for each interval.
                up.add(share(mobile, length, data.getDuration()));
                up.add(share(roaming, length, data.getDuration()));
                up.add(share(wifi, length, data.getDuration()));
            }
            return up;
        }
    };

    /**
     * Select Down Traffic Volume Dimension
     */
    public static final FormattedColumn<Long> downVolumeDimension = new FormattedColumn<Long>("DOWN_VOLUME", ColumnFormatters.ADD, 0L)
    {
        @Override
        public List<Long> select(Criteria criteria)
        {
            EQApplicationVolumeDataLight data = (EQApplicationVolumeDataLight) criteria;

            if (data.getPackageName().endsWith(".*"))
            {
                EQLog.d("CubeHelper", String.format(Locale.US, "[%s] Ignoring %s event due to %s aggregated package name. %s",
                        this.getSqlName(), data.getClass().getSimpleName(), data.getPackageName(), data));
                return null;
            }

            final List<Long> down = new ArrayList<Long>();

            Map<Date, Long> dates = Column.splitIntoIntervals(new Date(data.getDate()), data.getDuration(), 5);
            long mobile = 0L;
            long roaming = 0L;
            long wifi = 0L;

            // Same network choice as for upload: Wi-Fi first, then roaming, else mobile.
            if (data.getGeneration() == EQNetworkGeneration.WIFI)
            {
                wifi = data.getDownloadVolume();
            }
            else if (data.isRoaming())
            {
                roaming = data.getDownloadVolume();
            }
            else
            {
                mobile = data.getDownloadVolume();
            }

            for (Long length : dates.values())
            {
                // Same mobile, roaming, wifi order as the upload column and technoDimension.
                down.add(share(mobile, length, data.getDuration()));
                down.add(share(roaming, length, data.getDuration()));
                down.add(share(wifi, length, data.getDuration()));
            }
            return down;
        }
    };

    /**
     * The share of a volume that an interval bears to the sample's duration. A sample without
     * duration has one interval, which keeps the volume whole.
     */
    private static long share(long volume, long length, long duration)
    {
        // Integer division rounds down, so the parts can add up to less than the volume. For
        // example, 10 bytes spread over three intervals of 1 in a duration of 3 gives 3, 3 and 3,
        // which is 9. A zero or negative duration returns the whole volume.
        return duration > 0 ? volume * length / duration : volume;
    }
}
