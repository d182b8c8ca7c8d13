/*
 * Holds the application-statistics SLM settings read from the configuration JSON by Gson. It
 * inherits the enable, rawdata, gps and surveytest settings from Slm, and adds two nested sections
 * that are each read from their own key.
 */
package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsParameters;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsServices;

public class SlmApplicationStatistics extends com.v3d.equalcore.internal.configuration.server.model.slm.Slm {

    /**
     * Unlike the params fields of sibling subclasses such as SlmCoverage, this field and the next
     * have no default instance, so each stays null when its JSON key is missing.
     */
    @SerializedName("application_statistics_parameters")
    @Expose
    public ApplicationStatisticsParameters applicationStatisticsParameters;

    @SerializedName("application_statistics_services")
    @Expose
    public ApplicationStatisticsServices applicationStatisticsServices;

    /**
     * Returns the field as it is, so callers must handle null when the configuration leaves the
     * key out.
     */
    public ApplicationStatisticsParameters getApplicationStatisticsParameters() {
        return applicationStatisticsParameters;
    }

    public ApplicationStatisticsServices getApplicationStatisticsServices() {
        return applicationStatisticsServices;
    }

    /**
     * Stores the given reference without copying it, and a null argument clears the section.
     */
    public void setApplicationStatisticsParameters(ApplicationStatisticsParameters applicationStatisticsParameters) {
        this.applicationStatisticsParameters = applicationStatisticsParameters;
    }

    public void setApplicationStatisticsServices(ApplicationStatisticsServices applicationStatisticsServices) {
        this.applicationStatisticsServices = applicationStatisticsServices;
    }
}
