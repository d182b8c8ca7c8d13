/*
 * Builds an Ftptest step from its JSON object by collecting its URL entries and the user-activity
 * flag. A single "ftptesturl" object becomes a one-element list. Any other value is read as an
 * array, and each of its entries goes through the context's Ftptesturl deserialization.
 */
package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.steps.Ftptest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Ftptesturl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FtptestDeserializer implements JsonDeserializer<Ftptest> {


    @Override
    public Ftptest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Ftptest ftptest = new Ftptest();
        List<Ftptesturl> ftptestURLs = new ArrayList<Ftptesturl>();
        JsonObject jsonObject = (JsonObject) json;
        JsonElement ftptestElement = jsonObject.get("ftptesturl");
        // The flag defaults to false when "useractivity" is absent and is otherwise taken from
        // getAsBoolean on the present value.
        boolean isUserActivity = false;
        if (jsonObject.has("useractivity")) {
            isUserActivity = jsonObject.get("useractivity").getAsBoolean();
        }

        if (ftptestElement instanceof JsonObject) {
            ftptestURLs.add((Ftptesturl) context.deserialize(ftptestElement, Ftptesturl.class));

        } else {

            // Any element that is not an object is treated as an array here. An array of two
            // entries gives a two-element list in the same order.
            JsonArray ftptesturlArray = (JsonArray) ftptestElement;
            for (int i = 0; i < ftptesturlArray.size(); i++) {
                ftptestURLs.add((Ftptesturl) context.deserialize(ftptesturlArray.get(i), Ftptesturl.class));
            }

        }
        ftptest.setFtptesturl(ftptestURLs);
        ftptest.setUseractivity(isUserActivity);

        return ftptest;
    }
}
