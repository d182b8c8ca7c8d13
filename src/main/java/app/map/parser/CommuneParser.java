/*
 * Turns JSON into map model objects with one shared Gson. parseCommunes unwraps the list from a
 * CommuneList. parseCoverageConfig first reads the whole Reader into a string. Both return null
 * instead of throwing when parsing fails.
 */
package app.map.parser;

import com.google.gson.Gson;
import com.orange.evdalor.map.model.communes.Commune;
import com.orange.evdalor.map.model.communes.CommuneList;
import com.orange.evdalor.map.model.coverage.CoverageConfig;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

public final class CommuneParser {

    public static Gson gson = new Gson();

    public static List<Commune> parseCommunes(String json) {
        List<Commune> result = null;

        try {
            // Null or empty json makes fromJson return null, so getCommunes throws a
            // NullPointerException that is caught and yields null.
            result = gson.fromJson(json, CommuneList.class).getCommunes();
        } catch (RuntimeException e) {
            // Invalid JSON yields null
        }

        return result;
    }


    public static CoverageConfig parseCoverageConfig(Reader r) {
        CoverageConfig result = null;

        try {
            StringBuilder sb = new StringBuilder();
            // Reads in chunks of 128 chars until read returns -1.
            char[] buffer = new char[128];
            int charRead;
            boolean isReading = true;
            while (isReading) {
                try {
                    if ((charRead = r.read(buffer)) != -1) {
                        sb.append(buffer, 0, charRead);
                    } else {
                        isReading = false;
                    }
                } catch (IOException e) {
                    String message = "IOException " + e;
                    // A read error stops reading and parses whatever text arrived, which may be
                    // partial JSON.
                    break;
                }
            }
            String json = sb.toString();
            // Empty input gives null, as a parse failure does. The reader is left open for the
            // caller to close.
            result = gson.fromJson(json, CoverageConfig.class);
        } catch (RuntimeException e) {
            // Invalid JSON yields null
        }

        return result;
    }

}
