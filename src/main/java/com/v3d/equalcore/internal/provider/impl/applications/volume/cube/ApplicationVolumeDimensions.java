/*
 * Turns an ApplicationVolumeSample into its eleven dimension keys. Each public field is an
 * anonymous SelectableColumn holding a column name and a default value, and its select reads one
 * sample field and converts it: the start time is cut to the hour, ints and an enum ordinal become
 * Long, booleans become fixed codes, and null subscriber or subscription ids become the column
 * defaults. The fields share no state and can be called in any order.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.cube;

import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Dimension columns of the ApplicationVolume cube. Each select returns a one-element list for an
 * ApplicationVolumeSample and null for any other Criteria.
 */
public  class ApplicationVolumeDimensions {
    /**
     * Keys a sample by the start of its hour in the default time zone: a start of 10:47:23.512
     * becomes 10:00:00.000, so every sample begun within that hour shares one DATE value.
     */
    public static final SelectableColumn<Long> dateDimension = new SelectableColumn<Long>("DATE", 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTimeInMillis(((ApplicationVolumeSample) pData).getStartTime());
                // Subtracting the current minute count, e.g. 47 from 10:47, lands on minute zero
                // of the same hour; seconds and milliseconds are then zeroed separately.
                calendar.add(Calendar.MINUTE, -calendar.get(Calendar.MINUTE)); // set MINUTE to 0
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return new ArrayList<Long>(1) {{
                    add(calendar.getTimeInMillis());
                }};
            } else {
                // Any Criteria that is not an ApplicationVolumeSample yields null rather than an
                // empty list, as in every column below.
                return null;
            }
        }
    };

    public static final SelectableColumn<Long> roamingDimension = new SelectableColumn<Long>("ROAMING", 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<Long>(1) {{
                    // The int roaming value is widened to long unchanged.
                    add((long) ((ApplicationVolumeSample) pData).getRoaming());
                }};
            } else {
                return null;
            }
        }
    };

    public static final SelectableColumn<Long> foregroundDimension = new SelectableColumn<Long>("FOREGROUND", 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<Long>(1) {{
                    // FOREGROUND stores the value of getState as is, widened to long.
                    add((long) ((ApplicationVolumeSample) pData).getState());
                }};
            } else {
                return null;
            }
        }
    };

    public static final SelectableColumn<Long> aggregateBearerDimension = new SelectableColumn<Long>("AGGREGATE_BEARER", 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<Long>(1) {{
                    // Stores the enum's ordinal, so reordering the constants of that enum would
                    // change the meaning of codes already written.
                    add((long) ((ApplicationVolumeSample) pData).getGeneration().ordinal());
                }};
            } else {
                return null;
            }
        }
    };

    public static final SelectableColumn<String> appVersionDimension = new SelectableColumn<String>("APP_VERSION", "") {
        @Override
        public List<String> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<String>(1) {{
                    // The version string is stored as returned, with no null replacement, unlike
                    // subscriberIdDimension.
                    add(((ApplicationVolumeSample) pData).getAppVersion());
                }};
            } else {
                return null;
            }
        }
    };

    public static final SelectableColumn<String> appNameDimension = new SelectableColumn<String>("APP_NAME", "") {
        @Override
        public List<String> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<String>(1) {{
                    // Stored as returned; no null substitution is made here.
                    add(((ApplicationVolumeSample) pData).getAppName());
                }};
            } else {
                return null;
            }
        }
    };

    public static final SelectableColumn<String> packageNameDimension = new SelectableColumn<String>("PACKAGE_NAME", "") {
        @Override
        public List<String> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<String>(1) {{
                    // Stored as returned; no null substitution is made here.
                    add(((ApplicationVolumeSample) pData).getPackageName());
                }};
            } else {
                return null;
            }
        }
    };

    public static final SelectableColumn<Long> dataActivityDimension = new SelectableColumn<Long>("DATA_ACTIVITY", -1L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<Long>(1) {{
                    // True maps to 2 and false to 1, which keeps both apart from the column
                    // default of -1.
                    add(((ApplicationVolumeSample) pData).isDataActivity() ? 2L : 1L);
                }};
            } else {
                return null;
            }
        }
    };

    public static final SelectableColumn<Long> screenOnDimension = new SelectableColumn<Long>("SCREEN_ON", 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<Long>(1) {{
                    // Unlike DATA_ACTIVITY, false here is 0, the same value as the column default.
                    add(((ApplicationVolumeSample) pData).isScreenOn() ? 1L : 0L);
                }};
            } else {
                return null;
            }
        }
    };
    public static final SelectableColumn<String> subscriberIdDimension = new SelectableColumn<String>("SUBSCRIBER_ID", "") {
        @Override
        public List<String> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                final ApplicationVolumeSample data = (ApplicationVolumeSample) pData;

                return new ArrayList<String>(1) {{
                    String result = data.getSubscriberId();
                    // A null subscriber id is stored as the empty string, which equals this
                    // column's default.
                    if (result != null){
                        add(result);
                    }else{
                        add("");
                    }

                }};
            } else {
                return null;
            }
        }
    };
    public static final SelectableColumn<Long> subscriptionIdDimension = new SelectableColumn<Long>("SUBSCRIPTION_ID", -1L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<Long>(1) {{
                    Integer result = ((ApplicationVolumeSample) pData).getSubscriptionId();
                    // A null subscription id becomes -1, the column default;
                    // ApplicationVolumeQuery keys durations by this column, so samples without an
                    // id share the -1 entry.
                    if (result != null){
                        add(result.longValue());
                    }else{
                        add(-1L);
                    }

                }};
            } else {
                return null;
            }
        }
    };
}
