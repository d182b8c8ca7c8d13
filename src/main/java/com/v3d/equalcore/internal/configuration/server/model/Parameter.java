package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Represent a parameter.
 */
public class Parameter implements Serializable{

	/**
	 * Key string
	 */
	@Expose
    @SerializedName("key")
    public String mKey = "";

	/**
	 * Value string
	 */
	@Expose
    @SerializedName("content")
    public String mValue = "";

    /**
     * Create a Parameter to hold the current key and value for this test
     *
     * @param key String
     * @param value String
     */
    public Parameter(String key, String value) {
        // Overwrites the empty-string initializers, so a null argument leaves the field null.
        this.mKey = key;
        this.mValue = value;
    }

	/**
	 * Retrieves the specified key
	 *
	 * @return String
	 */
	public String getKey() {
		return mKey;
	}
	
	 /**
	 * Retrieves the specified value
	 *
	 * @return String
	 */
	public String getValue() {
		return mValue;
	}

	@Override
	public boolean equals(Object o) {
		// Equal only when both key and value match by String.equals; any other type, including
		// null, gives false. Requires a non-null mKey and mValue on this instance.
		if (o instanceof Parameter) {
			Parameter targetParam = (Parameter) o;
			if (!this.mKey.equals(targetParam.mKey)) {
				return false;
			}
			return this.mValue.equals(targetParam.mValue);
		}
		return false;
	}
}
