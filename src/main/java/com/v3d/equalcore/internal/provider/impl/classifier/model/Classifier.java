package com.v3d.equalcore.internal.provider.impl.classifier.model;

import com.v3d.equalcore.internal.provider.impl.classifier.EQPrediction;
import com.v3d.equalcore.internal.provider.impl.classifier.SatelliteFeatures;

/**
 * Indoor/outdoor model: predicts a label with its probability from normalized satellite
 * features.
 */
public interface Classifier {

    EQPrediction classify(SatelliteFeatures features);
}
