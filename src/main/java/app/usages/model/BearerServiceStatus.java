package app.usages.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One service of a network type: "data" is the one the usage-quality banner shows.
 */
public class BearerServiceStatus {
    @SerializedName("service")
    @Expose
    public String service;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("message")
    @Expose
    public String message;
}
