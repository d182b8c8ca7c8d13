/*
 * Gson model for the usages array read by UsageRepository; an absent key leaves an empty list.
 */
package app.usages.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.labs.mrusagequality.model.Usage;

import java.util.ArrayList;
import java.util.List;

public class UsagesResponse {
    @SerializedName("usages")
    @Expose
    public List<Usage> usages = new ArrayList<>();
}
