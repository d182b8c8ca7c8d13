package com.v3d.equalcore.internal.utils.preferences;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Read-only access to a legacy preferences file written in the Android shared-preferences XML
 * format ({@code <map><string name="k">v</string><int name="k" value="1"/>...</map>}).
 * The file is {@code <dir>/<name>} looked up first in the app's private directory
 * {@code app_<dir>} (Context.getDir), then under the files directory, then as
 * {@code shared_prefs/<name>.xml}. Nothing is created.
 */
public class XmlSharedPreferences {

    private final File file;
    private Map<String, Object> values;

    public XmlSharedPreferences(Context context, String dir, String name) {
        File dataDir = context.getFilesDir().getParentFile();
        File[] candidates = new File[]{
                new File(new File(dataDir, "app_" + dir), name),
                new File(new File(context.getFilesDir(), dir), name),
                new File(new File(dataDir, "shared_prefs"), name + ".xml")
        };
        File found = candidates[0];
        for (File f : candidates) {
            if (f.isFile()) {
                found = f;
                break;
            }
        }
        this.file = found;
    }

    public boolean fileExists() {
        return file.isFile();
    }

    public String getString(String key, String defValue) {
        Object v = load().get(key);
        return v != null ? String.valueOf(v) : defValue;
    }

    public int getInt(String key, int defValue) {
        Object v = load().get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defValue;
    }

    public long getLong(String key, long defValue) {
        Object v = load().get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object v = load().get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            return Boolean.parseBoolean(((String) v).trim());
        }
        return defValue;
    }

    private synchronized Map<String, Object> load() {
        if (values != null) {
            return values;
        }
        values = new HashMap<>();
        if (!file.isFile()) {
            return values;
        }
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    String key = parser.getAttributeValue(null, "name");
                    String value = parser.getAttributeValue(null, "value");
                    if (key != null) {
                        switch (tag) {
                            case "string":
                                values.put(key, parser.nextText());
                                break;
                            case "int":
                                values.put(key, value != null ? Integer.valueOf(value) : null);
                                break;
                            case "long":
                                values.put(key, value != null ? Long.valueOf(value) : null);
                                break;
                            case "float":
                                values.put(key, value != null ? Float.valueOf(value) : null);
                                break;
                            case "boolean":
                                values.put(key, value != null ? Boolean.valueOf(value) : null);
                                break;
                            default:
                                break;
                        }
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // A malformed file reads as whatever was parsed before the error.
        }
        return values;
    }
}
