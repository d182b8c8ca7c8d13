/*
 * Gson model pairing a networkType string with its bearer service entries; the list starts empty,
 * so JSON lacking that key yields no entries.
 */
package app.usages.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ServiceStatus {
    @SerializedName("networkType")
    @Expose
    public String networkType;

    @SerializedName("bearerServicesStatus")
    @Expose
    public List<BearerServiceStatus> bearerServicesStatus = new ArrayList<>();
}
