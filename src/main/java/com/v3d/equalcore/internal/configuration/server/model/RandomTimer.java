/*
 * Maps the JSON key "tests" onto testsPerWeek, a plain int that reads 0 when the key is absent.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * Random tests parameters
 * 
 */
public class RandomTimer {

	@Expose
    @SerializedName("tests")
    public int testsPerWeek;


    /**
     * @return the testsPerWeek
     */
    public int getTestsPerWeek() {
        return testsPerWeek;
    }
}
