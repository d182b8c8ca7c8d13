package com.v3d.equalcore.internal.provider.impl.classifier.model;

import com.v3d.equalcore.internal.provider.impl.classifier.EQPrediction;
import com.v3d.equalcore.internal.provider.impl.classifier.SatelliteFeatures;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logistic regression classifier
 */
public class LogisticRegressionClassifier extends AttributeClassifier implements Classifier {

    public double[] weights;

    /**
     * Create a new logistic regression classifier
     * @param obj Source object
     * @throws JSONException If the JSON object is invalid
     */
    public LogisticRegressionClassifier(JSONObject obj) throws JSONException {
        super(obj);

        JSONArray weightsArray = obj.getJSONArray("weights");
        // Expects one weight per attribute plus a trailing bias. With 3 attributes, 4 weights and
        // weights[3] is the bias. A shorter array makes predict throw
        // ArrayIndexOutOfBoundsException.
        weights = new double[weightsArray.length()];
        for (int i=0; i<weightsArray.length(); ++i) {
            weights[i] = weightsArray.getDouble(i);
        }
    }

    @Override
    public EQPrediction classify(SatelliteFeatures ft) {
        // Convert to vector
        double[] vec = ft.toVector(getAttributes());

        // Activation is basically the sum of every value (bias is the last value)
        double activation = weights[getAttributes().size()];
        // Classify and calculate the probabilities
        for (int i = 0; i < getAttributes().size(); ++i) {
            activation += weights[i] * vec[i];
        }
        // Generate the EQPrediction
        double[] probabilities = new double[2];
        // The logistic sigmoid of the activation goes in slot 0 and its complement in slot 1.
        // Activation 0 gives 0.5/0.5; activation 2 gives about 0.881/0.119.
        probabilities[0] = 1.0 / (1.0 + Math.exp(-activation));
        probabilities[1] = 1.0 - probabilities[0];
        return new EQPrediction(probabilities);
    }
}
