/*
 * Passes each hands-free detection model to the cube store, keyed on "DATE". A model whose call
 * status is DURING_VOICE_CALL is first rebuilt through its builder, with the radio bearer
 * generation set to the value it already carried. Any other model is stored unchanged. The
 * constructor keeps only the store and does not use the cube configuration.
 */
package com.v3d.equalcore.internal.handsfreedetection.cube.aggregation;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeVoiceStatus;
import com.v3d.equalcore.internal.configuration.model.rule.CubeConfiguration;
import com.v3d.equalcore.internal.handsfreedetection.cube.HandsFreeDetectionModel;

public class HandsFreeCubeAggregator {

    public final HandsFreeCubeStore store;

    public HandsFreeCubeAggregator(CubeConfiguration data, HandsFreeCubeStore store) {
        this.store = store;
    }

    public void insert(HandsFreeDetectionModel model) {
        EQLog.v("HandsFreeCubeAggregator", "Cube Insertion status : " + model.toString());
        if(model.getCallStatus() == HandsFreeVoiceStatus.DURING_VOICE_CALL)
        {
            EQNetworkGeneration eqNetworkGeneration=model.getRadioBearerGeneration();
            store.insertData(model.newBuilder().setRadioBearerGeneration(eqNetworkGeneration).build(), "DATE");

        }
        else {
            store.insertData(model, "DATE");
        }
    }
}
