/*
 * Gson model of a survey test reference. It holds an integer id, 0 when absent, and a status
 * string, empty when absent.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SurveyTest {
    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("status")
    public String status = "";

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
