/*
 * Feeds hands-free detection samples into a HandsFreeDetectionCube and reads them back. Insertions
 * go through insert: during a voice call it first swaps the network generation for the radio
 * bearer generation, then makes an asynchronous write whose outcome InsertionCallback logs. Reads
 * go through the cube's queryRange, which runs on the cube's executor. queryUntil wraps the
 * caller's predicate so results first pass through normalizeGenerations, whose behaviour depends
 * on the configuration's techno detail. Deletions are also handed to the cube without waiting for
 * a result.
 */
package com.v3d.equalcore.internal.handsfreedetection.cube;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeVoiceStatus;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.configuration.model.rule.CubeConfiguration;
import com.v3d.equalcore.internal.database.cube.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * Main aggregator used to insert data in the {@link HandsFreeDetectionCube}.
 * It also used to query the {@link HandsFreeDetectionCube}.
 */
public class HandsFreeCubeAggregator {

    public final HandsFreeDetectionCube cube;
    /**
     * One listener instance is shared by every insertion made through this aggregator.
     */
    public final InsertionCallback insertionCallback = new InsertionCallback();

    public final CubeConfiguration configuration;

    /**
     * Constructor
     *
     * @param configuration The cube configuration
     * @param cube          The cube receiving insertions and queries
     */
    public HandsFreeCubeAggregator(CubeConfiguration configuration,
                                   HandsFreeDetectionCube cube) {
        this.configuration = configuration;
        this.cube = cube;
    }

    public void insert(HandsFreeDetectionModel model) {
        EQLog.v("HandsFreeCubeAggregator", "Cube Insertion status :" + model.toString());

        // While a call is active, the stored generation is the radio bearer generation, so the
        // AGGREGATE_BEARER tag reflects the bearer used by the call. Any other status keeps the
        // model's own network generation. The incoming model is never modified, because a copy is
        // built.
        if (model.getCallStatus() == HandsFreeVoiceStatus.DURING_VOICE_CALL) {
            EQNetworkGeneration networkGeneration = model.getRadioBearerGeneration();

            HandsFreeDetectionModel networkModel = model.newBuilder()
                    .setNetworkGeneration(networkGeneration)
                    .build();

            // "DATE" matches the column name used by DATE_HOUR. The insertion result arrives later
            // on insertionCallback, not as a return value.
            cube.insertDataAsync(networkModel, "DATE", insertionCallback);
        } else {
            cube.insertDataAsync(model, "DATE", insertionCallback);
        }
    }

    public void queryUntil(Long endTime, final Predicate<List<HandsFreeDetectionModel>> callback) {
        // Starting at 0 covers every row up to endTime. The wrapper runs on the cube's executor
        // thread, and the value returned by the caller's predicate is ignored.
        queryRange(0L, endTime, new Predicate<List<HandsFreeDetectionModel>>() {
            @Override
            public boolean accept(List<HandsFreeDetectionModel> entry) {
                // We normalize the generations in the output
                List<HandsFreeDetectionModel> models = normalizeGenerations(entry);

                callback.accept(models);
                return false;
            }
        });

    }

    private List<HandsFreeDetectionModel> normalizeGenerations(List<HandsFreeDetectionModel> entry) {
        // With techno detail 1, each NORM_2G, NORM_3G, NORM_4G, NORM_5G or NORM_GSM row is rebuilt
        // as NORM_GSM into a new list, so [NORM_4G, NORM_3G] becomes [NORM_GSM, NORM_GSM]. Other
        // generations are kept as they are. Any other setting returns the input list itself.
        if (configuration.getTechnoDetail() == 1) {
            // We need to normalize all mobile generations into NORM_GSM
            List<HandsFreeDetectionModel> models = new ArrayList<>();
            for (HandsFreeDetectionModel handsFreeDetectionModel : entry) {
                HandsFreeDetectionModel model = handsFreeDetectionModel;
                EQNetworkGeneration netWorkGeneration = model.getNetworkGeneration();
                switch (netWorkGeneration) {
                    case NORM_5G:
                    case NORM_2G:
                    case NORM_GSM:
                    case NORM_3G:
                    case NORM_4G:
                        EQNetworkGeneration generation = EQNetworkGeneration.NORM_GSM;
                        model = model.newBuilder().setNetworkGeneration(generation).build();
                        break;
                }
                models.add(model);
            }
            return models;
        }
        return entry;
    }

    public void queryRange(Long startTime, Long endTime, Predicate<List<HandsFreeDetectionModel>> callback) {
        cube.queryRange(startTime, endTime, callback);
    }

    public void deleteBefore(Long eventTimeTreshold) {
        // A null callback is passed, so the caller learns neither whether rows were removed nor
        // when the deletion ran.
        cube.deleteBefore(eventTimeTreshold, null);
    }

    /**
     * Listener logging the result of insertions into the {@link HandsFreeDetectionCube}.
     */
    public class InsertionCallback extends CubeCache.InsertListener {

        @Override
        public void onInserted(Criteria data, long rowId) {
            // The parent listener runs first. Success is then logged only for a positive row id,
            // so non-positive ids produce no log line here.
            super.onInserted(data, rowId);

            if (rowId > 0)
                EQLog.d("HandsFreeCubeAggregator", "Insertion succeeded into " + cube.getTable() + " of " + data);
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            EQLog.w("HandsFreeCubeAggregator", error);
        }
    }
}
