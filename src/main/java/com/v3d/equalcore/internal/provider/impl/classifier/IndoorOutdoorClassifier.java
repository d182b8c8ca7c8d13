/*
 * Combines three pre-trained models into one indoor/outdoor guess from GPS satellite data. load
 * must run first: it reads a JSON resource and builds a min-max normalizer, two
 * logistic-regression models and an SVM. predict then builds SatelliteFeatures, normalizes them
 * and calls classify. classify sorts the votes into an outdoor bin (index 0) and an indoor bin
 * (index 1) and wraps the result in an EQPrediction. The instance and the parsed config live in
 * static fields.
 */
package com.v3d.equalcore.internal.provider.impl.classifier;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.Location;

import com.v3d.equalcore.internal.provider.impl.classifier.model.Classifier;
import com.v3d.equalcore.internal.provider.impl.classifier.model.LogisticRegressionClassifier;
import com.v3d.equalcore.internal.provider.impl.classifier.model.MinMaxNormalizer;
import com.v3d.equalcore.internal.provider.impl.classifier.model.SvmClassifier;
import com.v3d.equalcore.internal.provider.impl.classifier.exception.EQMalformedAssetsException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Try to guess if the terminal is indoor or not
 */
public class IndoorOutdoorClassifier implements Classifier {

    public static IndoorOutdoorClassifier instance = null;

    /**
     * A HashMap gives no iteration order, but classify only sums values and takes a minimum, so
     * the order does not change the result.
     */
    public static final Short LOGISTIC_KEY = (short)0;
    public static final Short SVM_KEY = (short)1;
    public static final Short SNR_KEY = (short)2;

    public HashMap<Short, Classifier> models = new HashMap<>();
    public MinMaxNormalizer normalizer = null;
    public static JSONObject modelConfig = null;

    public static IndoorOutdoorClassifier getInstance()
    {
        if(instance == null)
            instance = new IndoorOutdoorClassifier();

        return instance;
    }

    public static JSONObject readRawJson(Context context, int resId)
            throws JSONException, IOException {
        InputStream is = context.getResources().openRawResource(resId);
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        is.close();

        String json = new String(buffer, "UTF-8");
        return new JSONObject(json);
    }

    /**
     * Load JSON config. from raw assets and initialize classifier (models and normalizer)
     * @param context
     * @param resId Resource raw file
     * @throws EQMalformedAssetsException
     */
    public void load(Context context, int resId) throws EQMalformedAssetsException
    {
        try
        {
            // Load models and normalizer
            if(models.isEmpty())
            {
                modelConfig = readRawJson(context, resId);
                // A missing "normalization", "logistic", "svm" or "snr" key throws JSONException,
                // reported as EQMalformedAssetsException; models put before the failing key stay
                // in the map.
                normalizer = new MinMaxNormalizer(modelConfig.getJSONObject("normalization"));
                models.put(LOGISTIC_KEY, new LogisticRegressionClassifier(modelConfig.getJSONObject("logistic")));
                models.put(SVM_KEY, new SvmClassifier(modelConfig.getJSONObject("svm")));
                models.put(SNR_KEY, new LogisticRegressionClassifier(modelConfig.getJSONObject("snr")));
            }
        }
        catch (JSONException e)
        {
            throw new EQMalformedAssetsException(e.getMessage());
        }
        catch (IOException e)
        {
            throw new EQMalformedAssetsException(e.getMessage());
        }
    }

    /**
     *
     * @param satellites
     * @param lastLocation
     * @return An {@link EQPrediction} made with normalized {@link SatelliteFeatures} extracted from {@param satellites} and {@param lastLocation}
     */
    public EQPrediction predict(Iterable<GpsSatellite> satellites, Location lastLocation)
    {
        SatelliteFeatures sf = new SatelliteFeatures(satellites, lastLocation);
        // normalizer is null until load succeeds.
        return classify(normalizer.normalize(sf));
    }

    @Override
    public EQPrediction classify(SatelliteFeatures sf)
    {
        double indoorOutdoorSum[] = {0, 0};
        int indoorOutdoorCount[] = {0, 0};
        double minimumProba = 1;

        for(Map.Entry<Short, Classifier> pair : models.entrySet())
        {
            // Get models prediction
            EQPrediction p = models.get(pair.getKey()).classify(sf);

            // Add prediction in corresponding label bin
            if(p.getLabel() == EQPrediction.Label.INDOOR)
            {
                indoorOutdoorCount[1] += 1;
                indoorOutdoorSum[1] += p.getProbability();
            }
            else
            {
                indoorOutdoorCount[0] += 1;
                indoorOutdoorSum[0] += p.getProbability();
            }

            // This is the lowest probability over all models, whichever label they voted for.
            minimumProba = (p.getProbability() < minimumProba) ? p.getProbability() : minimumProba;
        }

        // exclude the lowest probability when a label has more than 2 models
        indoorOutdoorSum[0] = indoorOutdoorSum[0] - ((indoorOutdoorCount[0] > 2) ? minimumProba : 0);
        // For example, three indoor votes of 0.9, 0.8 and 0.6 sum to 2.3 and drop to 1.7; a bin
        // with two or fewer votes keeps its full sum.
        indoorOutdoorSum[1] = indoorOutdoorSum[1] - ((indoorOutdoorCount[1] > 2) ? minimumProba : 0);

        // Divide by a fixed count of 2
        indoorOutdoorSum[0] /= 2;
        // Continuing the example gives 0.85 indoor against 0 outdoor; a split of indoor 0.9 + 0.7
        // and outdoor 0.8 gives 0.8 against 0.4.
        indoorOutdoorSum[1] /= 2;
        // EQPrediction picks OUTDOOR only when index 0 is strictly greater, so a tie goes to
        // INDOOR.
        return new EQPrediction(indoorOutdoorSum);
    }
}
