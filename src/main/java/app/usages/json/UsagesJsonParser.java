/*
 * Reads all text from a Reader and maps it with a shared Gson instance to a UsagesResponse,
 * returning null when Gson rejects the text.
 */
package app.usages.json;

import com.google.gson.Gson;

import app.usages.model.UsagesResponse;

import java.io.IOException;
import java.io.Reader;

public final class UsagesJsonParser {

    public static Gson gson = new Gson();

    public static UsagesResponse parse(Reader json) {
        UsagesResponse usagesResponse = null;
        try {
            Gson gson = UsagesJsonParser.gson;
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[0x80];
            int read;
            // Reads 128 chars per pass until read returns -1; an IOException stops the loop, and
            // the text gathered so far is still parsed.
            for (boolean cont = true; cont; ) {
                try {
                    read = json.read(buf);
                    if (read != -1) {
                        sb.append(buf, 0, read);
                    }
                    else {
                        cont = false;
                    }
                } catch (IOException ex) {
                    String msg = "IOException " + ex;
                    break;
                }
            }
            String jsonStr = sb.toString();
            usagesResponse = gson.fromJson(jsonStr, UsagesResponse.class);
        } catch (RuntimeException ex) {
            return null;
        }
        return usagesResponse;
    }

}
