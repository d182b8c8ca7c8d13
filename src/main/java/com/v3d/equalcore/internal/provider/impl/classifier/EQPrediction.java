package com.v3d.equalcore.internal.provider.impl.classifier;

import java.io.Serializable;

/**
 * Object prediction  {@link IndoorOutdoorClassifier#classify(SatelliteFeatures)}
 */
public class EQPrediction implements Serializable {

    public enum Label
    {
        INDOOR, OUTDOOR;
    }

    public Label mLabel = null;
    public double mProba = 1;
    public int mLabelCode = 0;

    /**
     * probas needs at least two entries: index 0 scores outdoor and index 1 scores indoor. A tie
     * goes to INDOOR.
     */
    public EQPrediction(double [] probas)
    {
        if(probas[0] > probas[1])
        {
            mLabel = Label.OUTDOOR;
            mProba = probas[0];
            // OUTDOOR has code 2 and INDOOR code 1. mProba keeps the winning score unchanged.
            mLabelCode = 2;
        }
        else
        {
            mLabel = Label.INDOOR;
            mProba = probas[1];
            mLabelCode = 1;
        }
    }

    /**
     *
     * @return A label corresponding to the prediction
     */
    public Label getLabel()
    {
        return mLabel;
    }

    /**
     *
     * @return A label corresponding to the prediction as an integer
     */
    public int getLabelCode()
    {
        return mLabelCode;
    }

    /**
     *
     * @return The probability of the prediction
     */
    public double getProbability()
    {
        return mProba;
    }
}
