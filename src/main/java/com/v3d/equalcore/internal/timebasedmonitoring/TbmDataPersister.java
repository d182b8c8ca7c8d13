package com.v3d.equalcore.internal.timebasedmonitoring;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.utils.ObjectCache;

/**
 * Persists the {@link EQTbmKpi} of a TBM session in a file.
 */
public class TbmDataPersister {

    private static final String TAG = "TbmDataPersister";

    //application context
    public final Context context;
    //The file name used to persist the data
    public final String fileName;

    /**
     * Constructor
     *
     * @param context           the context object
     * @param tbmSessionToken token, used for naming serialization file
     */
    public TbmDataPersister(Context context, String tbmSessionToken) {
        this.context = context;
        // One file per session token, so sessions with different tokens never overwrite each
        // other's saved kpi.
        this.fileName = "com.v3d.eqcore.tbm_provider_session_" + tbmSessionToken + ".save";
    }

    /**
     * Save a TBM kpi in a file
     *
     * @param kpi the kpi passed
     */
    public void saveCurrentData(EQTbmKpi kpi) {
        EQLog.v(TAG, "saveCurrentData(" + kpi + ")");
        ObjectCache.save(context, fileName, kpi, false);
    }

    /**
     * Retrieve a TBM kpi from a file, if it was persisted less than 48 hours ago.
     *
     * @return the last TBM kpi persisted
     */
    public EQTbmKpi loadRecentData() {
        // 172800000 ms is 48 h (48 × 3600 × 1000).
        return loadCurrentData(172800000L);
    }

    /**
     * Retrieve a TBM kpi from a file.
     *
     * @return the last TBM kpi persisted
     */
    public EQTbmKpi loadData() {
       // No age check here, unlike loadCurrentData; callers that need freshness must check the
       // session id themselves.
       if (ObjectCache.isCached(context, fileName)) {
            return (EQTbmKpi) ObjectCache.load(context, fileName);
       }
       EQLog.d(TAG, "Didn't find existing file");
       return null;
    }

    /**
     * Retrieve the persisted TBM kpi with no elapsed time allowed
     *
     * @return the persisted TBM kpi if still valid, else {@code null}
     */
    public EQTbmKpi loadLatestData() {
        return loadCurrentData(0L);
    }

    public EQTbmKpi loadCurrentData(long maxAllowedElapsedTime) {
        EQLog.d(TAG, "loadCurrentData()");
        if (ObjectCache.isCached(context, fileName)) {
            EQTbmKpi tbmKpi = (EQTbmKpi) ObjectCache.load(context, fileName);
            if (isValid(tbmKpi, System.currentTimeMillis(), maxAllowedElapsedTime)) {
                return tbmKpi;
            } else {
                return null;
            }
        } else {
            EQLog.d(TAG, "Didn't find existing file");
            return null;
        }
    }

    /**
     * Delete the save file
     */
    public void deleteCurrentData() {
        EQLog.d(TAG, "deleteCurrentData()");
        ObjectCache.deleteCache(context, fileName);
    }

    /**
     * Check if a previous {@link EQTbmKpi}
     * is "fresh" or not
     *
     * @return true if the kpi is more recent than the given maximum elapsed time, false otherwise.
     */
    public boolean isValid(EQTbmKpi tbmKpi, long currentTime, long maxAllowedElapsedTime) {
        boolean valid = false;
        if (tbmKpi != null) {
            // The session id is used as the persistence time in epoch milliseconds. Elapsed time
            // must be strictly positive, so a session id equal to or later than currentTime is
            // never valid.
            long elapsedTime = currentTime - tbmKpi.getSessionId();
            EQLog.v(TAG, "Time elapsed since last persisted event : " + elapsedTime);
            // A kpi without its device information part is rejected whatever its age.
            if (tbmKpi.getDeviceInformationKpiPart() == null) {
                return false;
            } else if (elapsedTime > 0 && elapsedTime <= maxAllowedElapsedTime) {
                valid = true;
            }
        }
        return valid;
    }


}
