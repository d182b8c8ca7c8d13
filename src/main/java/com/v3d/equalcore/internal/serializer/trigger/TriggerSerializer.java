package com.v3d.equalcore.internal.serializer.trigger;

import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.CellMatch;

/**
 * Handles the different implementation of a {@link CellMatch}.
 */
public interface TriggerSerializer<T extends CellMatch>{

    /**
     * Converts a trigger to a json string.
     *
     * @param trigger the trigger to convert.
     * @return the trigger as a json string.
     */
    String toJson(T trigger);

    /**
     * Converts a string json to a trigger object.
     *
     * @param json the string json.
     * @return the trigger model.
     */
    T fromJson(String json);
}
