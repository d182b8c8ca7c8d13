package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.internal.cube.CubeCache;

/**
 * Listener registration, data checks and clearing of cube data for each data category: coverage,
 * voice, technology, data performance, battery and hands free.
 */
public interface DataClearService extends Component {
    /**
     * Register a listener to get callback on availability of cube data
     */
    void addSessionListener(CubeCache.DataListener listener);

    /**
     * Unregister a listener
     *
     * @see #addListener(CubeCache.DataListener)
     */
    void removeSessionListener(CubeCache.DataListener listener);

    /**
     * Check if cache has some data for a given source
     */
    boolean hasData(long source);

    /**
     * Coverage counterpart of the other per-category add methods; it is paired with
     * removeCoverageListener, not with removeListener.
     */
    void addCoverageListener(CubeCache.DataListener coverageCacheListener);

    /**
     * Each clear method takes a long mask and returns a boolean outcome for that category only.
     */
    boolean clearBatteryData(long mask);

    boolean clearCoverageData(long mask);

    boolean clearDataPerformanceData(long mask);

    boolean clearHandsFreeData(long mask);

    boolean clearTechnologyData(long mask);

    /**
     * Delete voice data
     */
    boolean clearVoiceData(long mask);

    /**
     * Acts on the whole service rather than on one category and takes no mask.
     */
    void reset();

    /**
     * Register a listener to get callback on availability of voice data
     */
    void addVoiceListener(CubeCache.DataListener voiceCacheListener);

    /**
     * Register a listener to get callback on availability of technology data
     */
    void addTechnologyListener(CubeCache.DataListener technologyCacheListener);

    /**
     * Register a listener to get callback on availability of data performance data
     */
    void addDataPerformanceListener(CubeCache.DataListener dataPerformanceCacheListener);

    /**
     * Register a listener to get callback on availability of battery data
     */
    void addBatteryListener(CubeCache.DataListener batteryCacheListener);

    /**
     * Register a listener to get callback on availability of hands free detection data
     */
    void addHandsFreeListener(CubeCache.DataListener handsFreeCacheListener);

    /**
     * Unregister a listener to get callback on availability of coverage data
     */
    void removeCoverageListener(CubeCache.DataListener coverageCacheListener);

    /**
     * Unregister a listener to get callback on availability of voice data
     */
    void removeVoiceListener(CubeCache.DataListener voiceCacheListener);

    /**
     * Unregister a listener to get callback on availability of technology data
     */
    void removeTechnologyListener(CubeCache.DataListener technologyCacheListener);

    /**
     * Unregister a listener to get callback on availability of data performance data
     */
    void removeDataPerformanceListener(CubeCache.DataListener dataPerformanceCacheListener);

    /**
     * Unregister a listener to get callback on availability of battery data
     */
    void removeBatteryListener(CubeCache.DataListener batteryCacheListener);

    /**
     * Unregister a listener to get callback on availability of hands free detection data
     */
    void removeHandsFreeListener(CubeCache.DataListener handsFreeCacheListener);
}
