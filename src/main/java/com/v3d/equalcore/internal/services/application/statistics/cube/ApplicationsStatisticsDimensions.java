/*
 * Declares the dimension columns of the application statistics cube. Each is a SelectableColumn
 * with a column name and default value, whose select extracts one value from a CubeInsertionModel.
 * Every select returns a one-element list for a CubeInsertionModel and null for any other
 * Criteria. HOUR and DAY share the column name "DATE" and differ only in how far the begin
 * timestamp is truncated, in the default time zone given by GregorianCalendar.getInstance.
 */
package com.v3d.equalcore.internal.services.application.statistics.cube;

import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.services.application.statistics.cube.write.CubeInsertionModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ApplicationsStatisticsDimensions {
    /**
     * Truncates the begin timestamp to the start of its hour in the default time zone. Example:
     * 14:37:12.500 becomes 14:00:00.000, because 37 minutes are subtracted and seconds and
     * milliseconds are zeroed.
     */
    public static final SelectableColumn<Long> HOUR = new SelectableColumn<Long>("DATE", 0l) {
        @Override
        public List<Long> select(final Criteria criteria) {
            if (criteria instanceof CubeInsertionModel) {
                final Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTimeInMillis(((CubeInsertionModel) criteria).getBeginTimestamp());
                calendar.add(Calendar.MINUTE, -calendar.get(Calendar.MINUTE));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return new ArrayList<Long>(1) {
                    {
                        add(calendar.getTimeInMillis());
                    }
                };
            }
            return null;
        }
    };

    /**
     * Truncates the begin timestamp to local midnight of its day. Example: 14:37:12.500 becomes
     * 00:00:00.000 of the same date.
     */
    public static final SelectableColumn<Long> DAY = new SelectableColumn<Long>("DATE", 0l) {
        @Override
        public List<Long> select(final Criteria criteria) {
            if (criteria instanceof CubeInsertionModel) {
                final Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTimeInMillis(((CubeInsertionModel) criteria).getBeginTimestamp());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return new ArrayList<Long>(1) {
                    {
                        add(calendar.getTimeInMillis());
                    }
                };
            }
            return null;
        }
    };

    /**
     * Widens the model's roaming value to long to match the column type.
     */
    public static final SelectableColumn<Long> ROAMING = new SelectableColumn<Long>("ROAMING", 0l) {
        @Override
        public List<Long> select(final Criteria criteria) {
            if (criteria instanceof CubeInsertionModel) {
                return new ArrayList<Long>(1) {{
                    add((long) ((CubeInsertionModel) criteria).getRoaming());
                }};
            }
            return null;
        }
    };

    /**
     * Stores the ordinal of the generation, so the stored numbers depend on the enum's declaration
     * order.
     */
    public static final SelectableColumn<Long> AGGREGATE_BEARER = new SelectableColumn<Long>("AGGREGATE_BEARER", 0l) {
        @Override
        public List<Long> select(final Criteria criteria) {
            if (criteria instanceof CubeInsertionModel) {
                return new ArrayList<Long>(1) {{
                    add((long) ((CubeInsertionModel)criteria).getGeneration().ordinal());
                }};
            }
            return null;
        }
    };

    /**
     * A null version is added as is; unlike SUBSCRIBER_ID, it is not replaced with the column
     * default.
     */
    public static final SelectableColumn<String> PACKAGE_VERSION = new SelectableColumn<String>("PACKAGE_VERSION", "") {
        @Override
        public List<String> select(final Criteria criteria) {
            if (criteria instanceof CubeInsertionModel) {
                return new ArrayList<String>(1) {{
                    final String version = ((CubeInsertionModel) criteria).getAppVersion();
                    add(version);
                }};
            }
            return null;
        }
    };

    /**
     * Adds the application name unchanged, including null.
     */
    public static final SelectableColumn<String> APP_NAME = new SelectableColumn<String>("APP_NAME", "") {
        @Override
        public List<String> select(final Criteria criteria) {
            if (criteria instanceof CubeInsertionModel) {
                return new ArrayList<String>(1) {{
                    final String version = ((CubeInsertionModel) criteria).getAppName();
                    add(version);
                }};
            }
            return null;
        }
    };

    /**
     * Adds the package name unchanged, including null.
     */
    public static final SelectableColumn<String> PACKAGE_NAME = new SelectableColumn<String>("PACKAGE_NAME", "") {
        @Override
        public List<String> select(final Criteria criteria) {
            if (criteria instanceof CubeInsertionModel) {
                return new ArrayList<String>(1) {{
                    final String packageName = ((CubeInsertionModel) criteria).getPackageName();
                    add(packageName);
                }};
            }
            return null;
        }
    };

    /**
     * A null subscriber id is stored as "", the same as the column default, so null and empty ids
     * land in the same row group.
     */
    public static final SelectableColumn<String> SUBSCRIBER_ID = new SelectableColumn<String>("SUBSCRIBER_ID", "") {
        @Override
        public List<String> select(Criteria criteria) {
            if (criteria instanceof CubeInsertionModel) {

                // Held in a local so the anonymous list initializer can read it; it is effectively
                // final.
                CubeInsertionModel cubeInsertionModel = (CubeInsertionModel) criteria;
                return new ArrayList<String>(1) {{
                    String subscriberId = cubeInsertionModel.getSubscriberId();
                    if (subscriberId != null) {
                        add(subscriberId);
                    } else {
                        add("");
                    }

                }};
            }
            return null;
        }
    };

    /**
     * A null subscription id is stored as -1, matching the column default of -1L.
     */
    public static final SelectableColumn<Long> SUBSCRIPTION_ID = new SelectableColumn<Long>("SUBSCRIPTION_ID", -1L) {
        @Override
        public List<Long> select(final Criteria criteria) {
            if (criteria instanceof CubeInsertionModel) {
                return new ArrayList<Long>(1) {
                    {
                        Integer subscriptionId = ((CubeInsertionModel) criteria).getSubscriptionId();
                        if (subscriptionId != null) {
                            add(subscriptionId.longValue());
                        } else {
                            add(-1L);
                        }
                    }
                };
            }

            return null;
        }
    };
}
