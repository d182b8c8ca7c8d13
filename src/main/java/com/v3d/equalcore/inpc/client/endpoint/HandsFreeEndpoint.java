/*
 * Answers hands-free usage queries from a local repository built in the constructor, each one
 * counting or listing records over a start-to-end window for a subscriber id. Every method wraps
 * one repository call in the inherited callWithRetry with the HANDS_FREE_MANAGER and LIST tags, so
 * the tags do not show which query ran.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.external.manager.result.data.full.EQHandsFreeData;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeVoiceStatus;
import com.v3d.equalcore.external.manager.result.enums.ProximityType;
import com.v3d.equalcore.internal.database.HandsFreeCubeRepository;
import com.v3d.equalcore.service.binding.RetryingCaller;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no state besides the repository, so each query is independent of the others and of the
 * order of calls.
 */
public class HandsFreeEndpoint extends RetryingCaller {

    /**
     * Built with the context only, unlike the cube stores of the other endpoints, which also take
     * a store name.
     */
    private final HandsFreeCubeRepository handsFreeCube;

    public HandsFreeEndpoint(Context context, NoOpTracker dqaProcessTracker, Tracker nodqaProcessTracker) {
        super(context, dqaProcessTracker, nodqaProcessTracker);
        handsFreeCube = new HandsFreeCubeRepository(context);
    }

    // DATI DI SINTESI HANDS-FREE
    public HashMap<HandsFreeType, Long> getHandsFreeTypeMap(final Long start, final Long end, final Integer subscriberId) {

        return callWithRetry("HANDS_FREE_MANAGER", "LIST", new Callable<HashMap<HandsFreeType, Long>>() {

            @Override
            public HashMap<HandsFreeType, Long> call() {
                // start, end and subscriberId are boxed and forwarded unchanged, so nulls from the
                // caller reach the repository as they are; the result maps each hands-free type to
                // a Long value.
                return handsFreeCube.countByHandsFreeType(start, end, subscriberId);
            }

        });
    }


    public HashMap<EQNetworkStatus, Long> getNetworkStatusMap(final Long start, final Long end, final Integer subscriberId) {

        return callWithRetry("HANDS_FREE_MANAGER", "LIST", new Callable<HashMap<EQNetworkStatus, Long>>() {

            @Override
            public HashMap<EQNetworkStatus, Long> call() {
                // Calls countByNetworkStatus, while getNetworkStatusSummary below returns the same
                // map type from countByNetworkStatusDistribution; they are separate repository
                // queries despite the shared signature and tags.
                return handsFreeCube.countByNetworkStatus(start, end, subscriberId);
            }

        });
    }

    public List<EQHandsFreeData> getHandsFreeDataList(final Long start, final Long end, final Integer subscriberId) {

        return callWithRetry("HANDS_FREE_MANAGER", "LIST", new Callable<List<EQHandsFreeData>>() {

            @Override
            public List<EQHandsFreeData> call() {
                // The only query here that returns records rather than a map keyed by a category.
                return handsFreeCube.getHandsFreeData(start, end, subscriberId);
            }

        });
    }

    public HashMap<HandsFreeVoiceStatus, Long> getVoiceStatusMap(final Long start, final Long end, final Integer subscriberId) {

        return callWithRetry("HANDS_FREE_MANAGER", "LIST", new Callable<HashMap<HandsFreeVoiceStatus, Long>>() {

            @Override
            public HashMap<HandsFreeVoiceStatus, Long> call() {
                return handsFreeCube.countByHandsFreeVoiceStatus(start, end, subscriberId);
            }

        });
    }

    public HashMap<ProximityType, Long> getProximityMap(final Long start, final Long end, final Integer subscriberId) {

        return callWithRetry("HANDS_FREE_MANAGER", "LIST", new Callable<HashMap<ProximityType, Long>>() {

            @Override
            public HashMap<ProximityType, Long> call() {
                return handsFreeCube.countByProximityType(start, end, subscriberId);
            }

        });
    }

    public HashMap<EQNetworkStatus, Long> getNetworkStatusSummary(final Long start, final Long end, final Integer subscriberId) {

        return callWithRetry("HANDS_FREE_MANAGER", "LIST", new Callable<HashMap<EQNetworkStatus, Long>>() {

            @Override
            public HashMap<EQNetworkStatus, Long> call() {
                // Same signature and tags as getNetworkStatusMap but a different repository
                // method, so choose between them by the repository call, not by the return type.
                return handsFreeCube.countByNetworkStatusDistribution(start, end, subscriberId);
            }

        });
    }

    public HashMap<Integer, Long> getIdMap(final Long start, final Long end, final Integer subscriberId) {

        return callWithRetry("HANDS_FREE_MANAGER", "LIST", new Callable<HashMap<Integer, Long>>() {

            @Override
            public HashMap<Integer, Long> call() {
                // Keyed by plain Integer values taken straight from countByIntegerKey rather than
                // by an enum.
                return handsFreeCube.countByIntegerKey(start, end, subscriberId);
            }

        });
    }

    public HashMap<EQWiFiStatus, Long> getWiFiStatusMap(final Long start, final Long end, final Integer subscriberId) {

        return callWithRetry("HANDS_FREE_MANAGER", "LIST", new Callable<HashMap<EQWiFiStatus, Long>>() {

            @Override
            public HashMap<EQWiFiStatus, Long> call() {
                return handsFreeCube.countByWiFiStatus(start, end, subscriberId);
            }

        });
    }

    public HashMap<EQNetworkGeneration, Long> getNetworkGenerationMap(final Long start, final Long end, final Integer subscriberId) {
        return callWithRetry("HANDS_FREE_MANAGER", "LIST", new Callable<HashMap<EQNetworkGeneration, Long>>() {

            @Override
            public HashMap<EQNetworkGeneration, Long> call() {
                // As with the other maps, whatever the repository returns, null or empty included,
                // is passed back as it is, since nothing here checks it.
                return handsFreeCube.countByNetworkGeneration(start, end, subscriberId);
            }

        });
    }

}
