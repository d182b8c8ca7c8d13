package com.v3d.equalcore.internal.configuration.server.model.slm.isho;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * IsHO feature parameters
 *
 */
public class IshoParams {

    @SerializedName("duplicatetime")
    @Expose
    public int duplicatetime;
    /**
     * An absent "duplicate" reads as false. "duplicatetime" defaults to 0 and is returned whatever
     * this flag holds.
     */
    @SerializedName("duplicate")
    @Expose
    public boolean duplicate = false;

    /**
     * Get the duplicate time
     *
     * @return The duplicatetime
     */
    public int getDuplicatetime() {
        return duplicatetime;
    }

    /**
     * Get duplicate state
     *
     * @return The duplicate
     */
    public boolean isDuplicate() {
        return duplicate;
    }

}
