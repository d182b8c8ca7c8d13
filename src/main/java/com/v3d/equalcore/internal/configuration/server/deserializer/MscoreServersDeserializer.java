package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.steps.MscoreServer;
import com.v3d.equalcore.internal.configuration.server.model.steps.MscoreServers;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads the "mscoreserver" entry as one server object or an array of them; anything else gives an empty list.
 */
public class MscoreServersDeserializer implements JsonDeserializer<MscoreServers> {

    @Override
    public MscoreServers deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        MscoreServers servers = new MscoreServers();
        ArrayList<MscoreServer> list = new ArrayList<>();
        JsonElement element = json.isJsonObject() ? ((JsonObject) json).get("mscoreserver") : null;
        if (element instanceof JsonArray) {
            for (JsonElement server : (JsonArray) element) {
                list.add((MscoreServer) context.deserialize(server, MscoreServer.class));
            }
        } else if (element instanceof JsonObject) {
            list.add((MscoreServer) context.deserialize(element, MscoreServer.class));
        }
        servers.setServers(list);
        return servers;
    }
}
