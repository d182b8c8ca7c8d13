/*
 * Classifies a feature vector with a support vector model using an RBF kernel, loaded from a JSON
 * definition holding per-class support vector counts, coefficients, the support vectors, rho,
 * gamma and two sigmoid parameters. classify turns the features into a vector in attribute order,
 * voteClass computes one decision value per class pair from kernel values against every support
 * vector, and predictWithCoupling maps each decision value through a sigmoid to a pairwise
 * probability. solveCoupling then combines the pairwise probabilities into one probability per
 * class, which is wrapped in an EQPrediction. With numClasses fixed at 2 there is exactly one
 * pair, one decision value and one rho.
 */
package com.v3d.equalcore.internal.provider.impl.classifier.model;

import com.v3d.equalcore.internal.provider.impl.classifier.EQPrediction;
import com.v3d.equalcore.internal.provider.impl.classifier.SatelliteFeatures;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SVM Classifier
 */
public class SvmClassifier extends AttributeClassifier implements Classifier {


    /**
     * Offset subtracted from each pairwise weighted kernel sum to give the decision value.
     */
    public double rho;

    /**
     * Number of support vectors per class; each class's vectors and coefficients sit contiguously
     * in supportVectors and coefs, in class order.
     */
    public int[] supportVectorCounts;
    public double[] coefs;
    public double[] labels;
    public double[][] supportVectors;

    public int numClasses = 2;
    /**
     * Slope and offset of the sigmoid that turns a decision value into a pairwise probability.
     */
    public double probA, probB;
    /**
     * Kernel width: larger values make the kernel fall off faster with distance.
     */
    public double gamma;

    /**
     * Create a new classifier
     * @param obj Source object
     * @throws JSONException If an error in the file format is encountered
     */
    public SvmClassifier(JSONObject obj) throws JSONException {
        super(obj);

        rho = obj.getDouble("rho");
        probA = obj.getDouble("probA");
        probB = obj.getDouble("probB");
        gamma = obj.getDouble("gamma");

        // NSV Array
        JSONArray nsvs = obj.getJSONArray("nSV");
        supportVectorCounts = new int[nsvs.length()];
        for (int i=0; i<nsvs.length(); ++i) {
            supportVectorCounts[i] = nsvs.getInt(i);
        }

        // Coefs Array
        JSONArray coefsArray = obj.getJSONArray("coefs");
        coefs = new double[coefsArray.length()];
        for (int i=0; i<coefsArray.length(); ++i) {
            coefs[i] = coefsArray.getDouble(i);
        }

        // Labels array
        JSONArray labelsArr = obj.getJSONArray("labels");
        labels = new double[labelsArr.length()];
        for (int i=0; i<labelsArr.length(); ++i) {
            labels[i] = labelsArr.getDouble(i);
        }

        // Vectors array
        JSONArray vectorsArr = obj.getJSONArray("values");
        supportVectors = new double[vectorsArr.length()][];
        for (int i=0; i<vectorsArr.length(); ++i) {
            JSONArray r2 = vectorsArr.getJSONArray(i);
            supportVectors[i] = new double[r2.length()];
            for (int j=0; j<r2.length(); ++j) {
                supportVectors[i][j] = r2.getDouble(j);
            }
        }
    }


    /**
     * Fills probabilities in place with one entry per class and returns the index of the most
     * probable class; ties keep the lower index.
     */
    private double predictWithCoupling(double[] input, double[] probabilities)
    {
        // Probability bounds
        final double MIN_PROB = 1e-7;
        final double MAX_PROB = 1.0 - 1e-7;

        // Compute votes
        double[] dec = new double[(numClasses * (numClasses -1)/2)];
        // Fills dec with one decision value per class pair, in the order (0,1), (0,2), ..., (1,2),
        // ...; the pairwise loop below reads them back in the same order through k.
        int voted = voteClass(input, dec);

        // Pairwise probabilities
        double[][] R = new double[numClasses][numClasses];
        for (int i = 0, k = 0; i < numClasses; ++i) {
            for (int j = i + 1; j < numClasses; ++j, ++k) {
                double p = sigmoid(dec[k], probA, probB);
                // Clamping to [1e-7, 1 - 1e-7] keeps both R[i][j] and its complement away from
                // exactly 0 or 1 before the coupling step.
                R[i][j] = Math.min(Math.max(p, MIN_PROB), MAX_PROB);
                R[j][i] = 1 - R[i][j];
            }
        }

        // Runs after R is complete because the solver reads both triangles of the matrix.
        solveCoupling(numClasses, R, probabilities);

        // Highest probability
        int maxCls = 0;
        for (int i = 1; i < numClasses; ++i) {
            if (probabilities[i]  > probabilities[maxCls]) {
                maxCls = i;
            }
        }
        return maxCls;
    }

    private int voteClass(double[] input, double[] dec)
    {
        // One kernel value per support vector, counted by labels.length, so labels must not be
        // longer than supportVectors.
        double[] kValues = new double[labels.length];
        for (int i = 0; i < labels.length; ++i) {
            kValues[i] = rbfKernel(input, supportVectors[i]);
        }

        // Calculate start indices
        int[] start = new int[numClasses];
        start[0] = 0;
        for (int i = 1; i < numClasses; ++i) {
            // Prefix sums of the per-class counts give each class's first index; counts [3, 4]
            // give starts [0, 3].
            start[i] = start[i - 1] + supportVectorCounts[i - 1];
        }

        // Prepare votes
        int[] votes = new int[numClasses];
        for (int i = 0; i < numClasses; ++i) {
            votes[i] = 0;
        }

        // Calc votes
        int p = 0;
        for (int i = 0; i < numClasses; ++i) {
            for (int j = i + 1; j < numClasses; ++j) {
                int si = start[i];
                int sj = start[j];
                int ci = supportVectorCounts[i];
                int cj = supportVectorCounts[j];
                double sum = 0;
                for (int k = 0; k < ci; ++k) {
                    sum = sum + coefs[si + k] * kValues[si + k];
                }
                for (int k = 0; k < cj; ++k) {
                    sum = sum + coefs[sj + k] * kValues[sj + k];
                }
                // A positive value favours the first class of the pair, zero or below the second.
                dec[p] = sum - rho;
                if (dec[p] > 0) {
                    votes[i] = votes[i] + 1;
                } else {
                    votes[j] = votes[j] + 1;
                }
                ++p;
            }
        }

        // Class with the most votes
        int voted = 0;
        // Strict comparison means a tie in votes goes to the lower class index.
        for (int i = 1; i < numClasses; ++i) {
            if (votes[i] > votes[voted]) {
                voted = i;
            }
        }
        return voted;
    }

    @Override
    public EQPrediction classify(SatelliteFeatures ft) {

        // Vector entries follow the order of the attribute list, matching the layout of the
        // support vectors.
        double[] vec = ft.toVector(getAttributes());
        double[] probabilities = new double[numClasses];
        // The returned class index is not needed here; only the filled probabilities are kept.
        predictWithCoupling(vec, probabilities);
        return new EQPrediction(probabilities);
    }

    /**
     * Both indices start at zero and advance together, so elements at equal positions are paired
     * and any leftover tail of the longer array counts as if the other held zero. For u = [1, 2],
     * v = [1] and gamma 0.5, dist is 0 + 4 = 4 and the result is exp(-2), about 0.135.
     */
    private double rbfKernel(double[] u, double[] v) {
        final int uLen = u.length;
        final int vLen = v.length;
        int ui = 0, vi = 0;
        double dist = 0.0;

        while(ui < uLen && vi < vLen) {
            if (ui == vi) {
                double diff = u[ui] - v[vi];
                dist += diff * diff;
                ++ui; ++vi;
            } else if (ui > vi) {
                dist += v[vi] * v[vi];
                ++vi;
            } else {
                dist += u[ui] * u[ui];
                ++ui;
            }
        }

        while(ui < uLen) {
            dist += u[ui] * u[ui];
            ++ui;
        }

        while(vi < vLen) {
            dist += v[vi] * v[vi];
            ++vi;
        }
        return Math.exp(-gamma * dist);
    }

    /**
     * The two branches compute the same value 1 / (1 + exp(expo)) while only ever calling exp on a
     * non-positive argument, which keeps it from overflowing. With A = -1, B = 0 and a decision
     * value of 2, expo is -2 and the result is 1 / (1 + e^-2), about 0.88.
     */
    private double sigmoid(double decisionValue, double A, double B) {
        double expo = A * decisionValue + B;
        if (expo >= 0)
            return Math.exp(-expo) / (1 + Math.exp(-expo));
        else
            return 1 / (1 + Math.exp(expo));
    }

    /**
     * Iteratively solves for class probabilities r that best agree with the pairwise matrix R. The
     * tolerance is 0.005 / n and at least 100 iterations are allowed; for n = 2 that is 0.0025 and
     * 100.
     */
    private void solveCoupling(int n, double[][] R, double[] r)
    {
        final double pEps = 0.005 / n;
        final int maxIt = Math.max(100, n);
        double[][] Q = new double[n][n];
        double[] Qp = new double[n];

        // r starts uniform; Q's diagonal sums the squared probabilities against class t, and the
        // off-diagonal holds the negated products, filled symmetrically.
        for (int t = 0; t < n; ++t) {
            r[t] = 1.0 / n;
            Q[t][t] = 0;
            for (int j = 0; j < t; ++j) {
                Q[t][t] = Q[t][t] + R[j][t] * R[j][t];
                Q[t][j] = Q[j][t];
            }
            for (int j = t + 1; j < n; ++j) {
                Q[t][t] = Q[t][t] + R[j][t] * R[j][t];
                Q[t][j] = -R[j][t] * R[t][j];
            }
        }

        // Start iteration
        double pQp = 0.0;
        // Recomputes Q·r and r·Q·r at the start of each pass, because the updates below only
        // approximate them.
        for (int it = 0; it < maxIt; ++it) {
            // Compute Qp and pQp
            pQp = 0.0;
            for (int t = 0; t < n; ++t) {
                Qp[t] = 0.0;
                for (int j = 0; j < n; ++j) {
                    Qp[t] = Qp[t] + Q[t][j] * r[j];
                }
                pQp = pQp + r[t] * Qp[t];
            }

            // Check error
            double error = 0.0;
            for (int t = 0; t < n; ++t) {
                double eo = Math.abs(Qp[t] - pQp);
                if (eo > error) {
                    error = eo;
                }
            }
            // Stops once every component of Q·r is within tolerance of r·Q·r, which is the
            // optimality condition.
            if (error < pEps) {
                break;
            }
            for (int t = 0; t < n; ++t) {
                // Calculate Difference
                double diff = (-Qp[t] + pQp) / Q[t][t];
                r[t] += diff;
                // Keeps pQp and Qp consistent with the change to r[t] and with the division by (1
                // + diff) that brings r back to summing to 1.
                pQp = (pQp + diff * (diff * Q[t][t] + 2 * Qp[t])) / (1 + diff) / (1 + diff);
                for (int z = 0; z < n; ++z) {
                    Qp[z] = (Qp[z] + diff * Q[t][z]) / (1 + diff);
                    r[z] /= (1 + diff);
                }
            }
        }
    }
}
