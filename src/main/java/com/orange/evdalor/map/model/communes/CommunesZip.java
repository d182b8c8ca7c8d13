/*
 * Unpacks a bundled commune archive, reads the JSON file it yields and passes the text to
 * CommuneParser to fill communeList. It also turns picto files in app storage into cached map
 * marker icons. initCommuneList must run first, or getCommuneList returns null or an earlier list.
 */
package com.orange.evdalor.map.model.communes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import app.diag.ota.DeviceUtils;
import app.map.parser.CommuneParser;
import app.network.tiles.ZipManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;

public class CommunesZip extends ZipManager {

    /**
     * Static, so the icons are shared by every instance and kept for the life of the process,
     * keyed by file name only.
     */
    public static HashMap<String, BitmapDescriptor> bitmapDescriptorCache = new HashMap<String, BitmapDescriptor>();
    public List<Commune>                            communeList;

    private boolean dezipData(Context context) {
        return dezipData(context, "communes4gplus.zip");
    }

    public List<Commune> getCommuneList() {
        return communeList;
    }

    public void initCommuneList(Context context) {
        dezipData(context);

        // The gate is the list of unpacked names from ZipManager, not the result of dezipData; if
        // the JSON entry is absent, communeList keeps its previous value.
        if (getDezipFiles() != null && getDezipFiles().contains("communes4g.json")) {
            InputStream inputStream = DeviceUtils.openInternalFileInput(context, "communes4g.json");
            String content = null;
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                boolean continueRead = true;
                // Reads 128 chars at a time until read returns -1; an IOException ends the loop
                // and keeps whatever was read so far.
                char[] inputBuffer = new char[128];
                while (continueRead) {
                    try {
                        int charRead = inputStreamReader.read(inputBuffer);
                        if (charRead != -1) {
                            stringBuilder.append(inputBuffer, 0, charRead);
                        } else {
                            continueRead = false;
                        }
                    } catch (IOException e) {
                        String message = e.getMessage();
                        break;
                    }
                }
                content = stringBuilder.toString();
            }
            // If the internal file could not be opened, content is still null here, and that null
            // is what the parser receives.
            setCommuneList(CommuneParser.parseCommunes(content));
        }
    }

    public static BitmapDescriptor getFromName(Context context, String fileName) {

        // The file is checked on disk before the cache, so a missing file yields the default
        // marker and nothing is cached for it.
        File file = new File(context.getFilesDir(), fileName);

        if (file.exists()) {
            BitmapDescriptor result = bitmapDescriptorCache.get(fileName);
            if (result == null) {
                Bitmap bmImg = BitmapFactory.decodeFile(file.getAbsolutePath());
                // 160 dpi is Android's baseline density, so a 20x20 bitmap reporting 240 dpi gives
                // a factor of 1.5 and becomes 30x30; the int cast truncates, so a width of 21
                // becomes 31.
                float density = bmImg.getDensity() / 160f;
                int newCx = (int) (bmImg.getWidth() * density);
                int newCy = (int) (bmImg.getHeight() * density);
                bmImg = Bitmap.createScaledBitmap(bmImg, newCx, newCy, false);
                result = BitmapDescriptorFactory.fromBitmap(bmImg);
                bitmapDescriptorCache.put(fileName, result);
            }
            return result;
        } else {
            return BitmapDescriptorFactory.defaultMarker();
        }
    }

    public void setCommuneList(List<Commune> communeList) {
        this.communeList = communeList;
    }

}
