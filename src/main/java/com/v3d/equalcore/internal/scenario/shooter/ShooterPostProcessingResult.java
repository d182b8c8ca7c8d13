package com.v3d.equalcore.internal.scenario.shooter;

import com.v3d.equalcore.internal.kpi.part.ShooterKpiPart;

/**
 * Result of the shooter post-processing: the KPI part, and when the mScore results could not be
 * fetched yet, what is needed to fetch them later (the serialized samples and the results URL).
 */
public class ShooterPostProcessingResult {

    private final ShooterKpiPart kpiPart;
    private final boolean postProcessingRequired;
    private final String sampleText;
    private final String mscoreUrl;

    public ShooterPostProcessingResult(ShooterKpiPart kpiPart, boolean postProcessingRequired,
                                       String sampleText, String mscoreUrl) {
        this.kpiPart = kpiPart;
        this.postProcessingRequired = postProcessingRequired;
        this.sampleText = sampleText;
        this.mscoreUrl = mscoreUrl;
    }

    public ShooterPostProcessingResult(ShooterKpiPart kpiPart) {
        this(kpiPart, false, null, null);
    }

    public ShooterKpiPart getKpiPart() {
        return kpiPart;
    }

    /** True when the KPI must be saved in a post-processing tracker and completed later. */
    public boolean isPostProcessingRequired() {
        return postProcessingRequired;
    }

    /** Same as {@link #isPostProcessingRequired()}. */
    public boolean shouldKeepForPostProcessing() {
        return postProcessingRequired;
    }

    /** The samples in SampleSerializer text form (may be empty). */
    public String getSampleText() {
        return sampleText != null ? sampleText : "";
    }

    /** The URL to request the results from later. */
    public String getMscoreUrl() {
        return mscoreUrl != null ? mscoreUrl : "";
    }

    @Override
    public String toString() {
        return "ShooterPostProcessingResult{postProcessingRequired=" + postProcessingRequired
                + ", mscoreUrl=" + mscoreUrl + ", kpiPart=" + kpiPart + '}';
    }
}
