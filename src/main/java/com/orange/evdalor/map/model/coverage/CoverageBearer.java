/*
 * Holds one coverage bearer read from JSON: its endpoint URL, legend colour and name, each bound
 * by Gson to the snake_case key in its annotation.
 */
package com.orange.evdalor.map.model.coverage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoverageBearer {

    @Expose
    @SerializedName("bearer_endpoint_url")
    public String bearerEndpointUrl;

    @Expose
    @SerializedName("bearer_legend_color")
    public String bearerLegendColor;

    @Expose
    @SerializedName("bearer_name")
    public String bearerName;

    public String getBearerEndpointUrl() {
        if (bearerEndpointUrl.startsWith("http:")) {
            bearerEndpointUrl = bearerEndpointUrl.replace("http:", "https:");
        }
        return bearerEndpointUrl;
    }

    public String getBearerLegendColor() {
        return bearerLegendColor;
    }

    public String getBearerName() {
        return bearerName;
    }

    public void setBearerEndpointUrl(String bearerEndpointUrl) {
        this.bearerEndpointUrl = bearerEndpointUrl;
    }

    public void setBearerLegendColor(String bearerLegendColor) {
        this.bearerLegendColor = bearerLegendColor;
    }

    public void setBearerName(String bearerName) {
        this.bearerName = bearerName;
    }
}
