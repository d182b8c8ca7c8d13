/*
 * Gson adapter that turns a JSON value into a VersionType by passing its string form to
 * VersionType.parse; the EventCenter given to the constructor is not kept.
 */
package app.profile.init;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.orange.evdalor.common.model.version.VersionType;

import java.lang.reflect.Type;

public class VersionTypeDeserializer implements JsonDeserializer<VersionType> {
    public VersionTypeDeserializer(EventCenter eventCenter) {
    }

    @Override
    public VersionType deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        return VersionType.parse(element.getAsString());
    }
}
