package com.v3d.equalcore.internal.services.usermetrics.cubes.bearer;

import com.v3d.equalcore.internal.cube.Criteria;

/**
 * Input row for the bearer cube. Both cube columns accept only this type and skip other criteria.
 */
public class RadioBearerSample implements Criteria {

    /** Timestamp of metric */
    public final long timestamp;

    /** Generation of radio bearer */
    public int generation;

    /**
     * Public constructor
     *
     * @param timestamp : timestamp of event
     * @param generation : the generation
     */
    public RadioBearerSample(long timestamp, int generation) {
        // timestamp is final, but generation is public and can still be reassigned.
        this.timestamp = timestamp;
        this.generation = generation;
    }

    /**
     * @return Gets generation
     */
    public int getGeneration() {
        return generation;
    }

    /**
     * @return the timestamp of sample
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return String describing the sample
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        // Produces text such as "[ Timestamp: 1000, RadioBearer generation value: 4 ]".
        strBuilder.append("[ Timestamp: ")
                .append(timestamp).append(", RadioBearer generation value: ").append(generation)
                .append(" ]");
        return strBuilder.toString();
    }
}
