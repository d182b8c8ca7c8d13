/*
 * Process-wide holder of commune and coverage data, shared by the download callbacks and
 * ZipExtractTask. getInstance creates it lazily under the class lock.
 */
package app.map.data;

import app.analytics.AbstractAnalytics;

import com.orange.evdalor.map.model.communes.Commune;
import com.orange.evdalor.map.model.coverage.CoverageConfig;

import java.util.List;

/**
 * Holds the communes and coverage data.
 */
public final class MapDataStore extends AbstractAnalytics {

    public static MapDataStore instance;

    public List<Commune> communes = null;
    public String coverageDate = null;
    public CoverageConfig coverageConfig = null;
    /**
     * Set by ZipExtractTask after a pass over the archive; CommuneArchiveCallback then skips 304
     * replies.
     */
    public boolean communesReady = false;

    public static synchronized MapDataStore getInstance() {
        if (instance == null) {
            instance = new MapDataStore();
        }
        return instance;
    }
}
