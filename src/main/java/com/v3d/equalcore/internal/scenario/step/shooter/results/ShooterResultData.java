package com.v3d.equalcore.internal.scenario.step.shooter.results;

import android.text.TextUtils;

import com.v3d.equalcore.internal.scenario.step.shooter.results.parser.abstracts.ShooterResultMapper;

import java.util.Map;

/**
 * The class contains the data produce by shooter API
 *
 */
public class ShooterResultData {

    /**
     * Raw string values keyed by field name. The map is kept by reference, so later changes made
     * by the caller show through every getter.
     */
    public final Map<String, String> values;
    /**
     * ShooterKpiBuilder calls this mapper only when values is non-empty.
     */
    public final ShooterResultMapper mapper;

    public ShooterResultData(Map<String, String> values, ShooterResultMapper mapper) {
        this.values = values;
        this.mapper = mapper;
    }

    /**
     * Getter to the trimmed value of the key, parsed as a Double
     *
     * @param key the key of the element
     * @return the parsed value, or null if it is missing or not a number
     */
    public Double getDouble(String key) {
        try {
            // A missing key throws on trim() and unparseable text throws NumberFormatException.
            // Both become null, so callers must handle null rather than zero.
            return Double.valueOf(values.get(key).trim());
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Getter to the trimmed value of the key, parsed as a Float
     *
     * @param key the key of the element
     * @return the parsed value, or null if it is missing or not a number
     */
    public Float getFloat(String key) {
        try {
            return Float.valueOf(values.get(key).trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Method used to know if the map is empty.
     *
     * @return The Boolean true if the map is empty.
     */
    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Getter to the trimmed value of the key, parsed as a Long
     *
     * @param key the key of the element
     * @return the parsed value, or null if it is missing or not a number
     */
    public Long getLong(String key) {
        try {
            // Decimal text such as "1.5" is rejected by Long.valueOf and gives null.
            return Long.valueOf(values.get(key).trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Getter to the trimmed value of the key
     *
     * @param key the key of the element
     * @return the trimmed value, or null if it is missing or empty
     */
    public String getString(String key) {
        String value = values.get(key);
        // A whitespace-only value is not empty for TextUtils, so "  " comes back as an empty
        // string, not null.
        return TextUtils.isEmpty(value) ? null : value.trim();
    }

    /**
     * getter of values
     * @return the result values
     */
    public Map<String, String> getValues() {
        return values;
    }

    /**
     * getter of mapper
     * @return the result mapper
     */
    public ShooterResultMapper getMapper() {
        return mapper;
    }

    /**
     * Getter to the trimmed value of the key, parsed as an Integer
     *
     * @param key the key of the element
     * @return the parsed value, or null if it is missing or not a number
     */
    public Integer getInteger(String key) {
        try {
            // Text outside the int range, such as "3000000000", gives null instead of wrapping.
            return Integer.valueOf(values.get(key).trim());
        } catch (Exception e) {
            return null;
        }
    }
}
